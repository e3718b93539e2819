/*
 * Shows a full-screen list of categories parsed from a JSON argument and returns the one the user
 * picks. onCreate reads the "categories", "from" and "usage" arguments and parses the list once.
 * onCreateView binds that list to a ListView through ForumCategoryAdapter and picks the header
 * text by usage. With usage "filter" the choice goes to the host activity, which must implement
 * ForumCategoryListener; any other usage sends it as string extras to the target fragment's
 * onActivityResult.
 */
package ir.renrevex.main.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import ir.renrevex.main.R;
import ir.renrevex.main.adapters.ForumCategoryAdapter;
import ir.renrevex.main.models.FreelanceCategory;
import ir.renrevex.main.parsers.FreelanceCategoriesParser;

import java.util.ArrayList;
import java.util.Objects;

public class ForumCategoryDialogFragment extends DialogFragment
{

	/**
	 * Hold the latest pick; the item click handler sets them just before reporting it.
	 */
	long selectedForumCategoryId;
	String selectedForumCategoryTitle;
	String selectedForumCategoryCode;

	/**
	 * Raw argument strings; a usage of "filter" switches both the header text and where the result
	 * is delivered.
	 */
	String forumCategories, from, usage;

	/**
	 * Parsed once in onCreate, shared with the adapter, and read back per row through
	 * getItemAtPosition.
	 */
	ArrayList<FreelanceCategory> forumCategoryList;

	private final String TAG = "ForumCategoryDF";

	@Override
	public int getTheme()
	{
		Log.i(TAG, "getTheme method");
		return R.style.MyFullScreenDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get categories and options from arguments
		forumCategories = getArguments().getString("categories");
		from = getArguments().getString("from");
		usage = getArguments().getString("usage");
		Log.d(TAG, "forumCategories: "+forumCategories);

		// Get ArrayList with parse method
		FreelanceCategoriesParser categoriesParser = new FreelanceCategoriesParser();
		// Parsing here rather than in onCreateView means the list already exists when the adapter
		// is built and is not reparsed when the view is recreated.
		forumCategoryList = categoriesParser.parseJson(forumCategories);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// When the fragment is instantiated, it must associate itself
		// with a view by returning it from onCreateView().

		// This is where a fragment inflates its layout
// Inflate the layout to use as dialog or embedded fragment
		View root = inflater.inflate(R.layout.dialog_fragment_forum_category, container, false);
		ListView forumCategoryListView = root.findViewById(R.id.lv_forum_categories);
		// The adapter also receives usage, so rows can differ between filter and selection mode.
		ForumCategoryAdapter categoryAdapter = new ForumCategoryAdapter(getContext(), forumCategoryList, usage);
		forumCategoryListView.setAdapter(categoryAdapter);

		ImageView forumCategoryBack = root.findViewById(R.id.iv_forum_category_back);
		TextView forumCategoryTitle = root.findViewById(R.id.tv_forum_category_title);

		// Objects.equals lets a null usage fall into the else branch without a
		// NullPointerException.
		if (Objects.equals(usage, "filter"))
		{
			forumCategoryTitle.setText(getResources().getString(R.string.forum_category_header_for_filter));
		} else
		{
			forumCategoryTitle.setText(getResources().getString(R.string.forum_essential_category_hint));
		}

		// The back arrow reports four nulls to the host activity, meaning no category was chosen;
		// a host that does not implement ForumCategoryListener makes the cast throw
		// ClassCastException.
		forumCategoryBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((ForumCategoryDialogFragment.ForumCategoryListener) getActivity()).onForumCategorySelecting(null, null, null, null);
				dismiss();
			}
		});

//		#	ListView Single item selection **
		forumCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked row's model comes from the adapter bound above.
				FreelanceCategory category = (FreelanceCategory) forumCategoryListView.getItemAtPosition(position);

				selectedForumCategoryId = category.getId();
				selectedForumCategoryCode = category.getCategory_code() ;

				// Filter usage: report the selection to the host activity
				if (Objects.equals(usage, "filter"))
				{
					// In filter mode the title gets a fixed prefix before the category name, while
					// the other branch uses the bare name.
					selectedForumCategoryTitle = " تالارهای " + category.getCategory();
					Log.d(TAG, "selectedForumCategoryId: " + selectedForumCategoryId);
					Log.d(TAG, "selectedForumCategoryCode: " + selectedForumCategoryCode);
					Log.d(TAG, "selectedForumCategoryTitle: " + selectedForumCategoryTitle);

					((ForumCategoryDialogFragment.ForumCategoryListener) getActivity()).onForumCategorySelecting(selectedForumCategoryId, selectedForumCategoryCode, selectedForumCategoryTitle, category);
					dismiss();

				} else  // Otherwise return the selection to the target fragment
				{
					selectedForumCategoryTitle = category.getCategory();
					Log.d(TAG, "selectedForumCategoryId: " + selectedForumCategoryId);
					Log.d(TAG, "selectedForumCategoryCode: " + selectedForumCategoryCode);
					Log.d(TAG, "selectedForumCategoryTitle: " + selectedForumCategoryTitle);

					Bundle args = new Bundle();
					// The id travels as text, for example 42 becomes "42", so the receiver must
					// parse it back.
					args.putString("selectedCategoryId", ""+selectedForumCategoryId);
					args.putString("selectedCategoryTitle", selectedForumCategoryTitle);
					Intent intent = new Intent().putExtras(args);
					// requireNonNull throws when no target fragment was set; the result code is
					// RESULT_OK on every path.
					Objects.requireNonNull(getTargetFragment()).onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
							intent);
				}

				dismiss();
			}
		});
		return root;
	}

	// * Interface for custom dialog
	public interface ForumCategoryListener
	{
		/**
		 * forumCategoryId is a boxed Long so that the back arrow can pass null for no selection.
		 */
		void onForumCategorySelecting(Long forumCategoryId, String forumCategoryCode,
									  String forumCategoryTitle, FreelanceCategory category);
	}

}
