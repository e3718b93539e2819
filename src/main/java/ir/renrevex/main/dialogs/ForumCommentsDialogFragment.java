/*
 * Shows one forum's comments in a full-screen dialog, fetched from the server and filtered by
 * approval state with a chip group. onCreate builds the Volley callback, hands it to a new
 * VolleyService and reads "forum_id". onCreateView wires the views and fires a POST tagged
 * GET_COMMENTS_BY_TARGET. On success the callback builds a fresh ForumCommentAdapter and fills it
 * from the parsed response, or dismisses with a no-data page when the response holds no items, and
 * then checks the "all" chip. The adapter's result callback re-runs the same request, so each
 * refresh rebuilds the adapter.
 */
package ir.renrevex.main.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.ForumCommentAdapter;
import ir.renrevex.main.models.ForumEvent;
import ir.renrevex.main.parsers.ForumEventParser;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ForumCommentsDialogFragment extends DialogFragment
{

	RecyclerView forumCommentRecycler;
	ForumCommentAdapter forumCommentAdapter;
	VolleyService mVolleyService;
	public Chip cpChecked;
	public ChipGroup cgForumCommentsFilterByApproved;
	public Chip cpForumCommentsFilterByApprovedAll;

	Resources res;
	MainActivity.VolleyResult mResultCallback;
	Context mContext;
	SharedPreferences pref;
	String forumId;
	public ArrayList<ForumEvent> forumEvent;

	ImageView ivForumCommentDialogBack;
	/**
	 * Last filter string chosen by a chip: "refused,approved", "approved" or "refused", and empty
	 * until a chip fires.
	 */
	String adapter_filter_value = "";

	private final String TAG = "ForumCommentsDF";

	@Override
	public int getTheme()
	{
		Log.i(TAG, "getTheme method");
		return R.style.MyFullScreenDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getContext();
		// Must run before the next line, because VolleyService is constructed with mResultCallback
		// and would otherwise receive null.
		initVolleyCallback();
		mVolleyService = new VolleyService(mResultCallback, getContext());
		// Assumes arguments were supplied; without them getArguments() is null and this throws.
		forumId = getArguments().getString("forum_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// When the fragment is instantiated, it must associate itself
		// with a view by returning it from onCreateView().

		// This is where a fragment inflates its layout
// Inflate the layout to use as dialog or embedded fragment
		View view = inflater.inflate(R.layout.dialog_fragment_forum_comments, container, false);

		// Defining
		pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
		// Kept in a field because notifyError uses it for the failure toast.
		res = getResources();

		forumCommentRecycler = view.findViewById(R.id.rv_forum_comments);

		cgForumCommentsFilterByApproved = view.findViewById(R.id.cg_forum_comments_filter_by_seen);
		cpForumCommentsFilterByApprovedAll = view.findViewById(R.id.cp_forum_comments_filter_by_approved_all);
		ivForumCommentDialogBack = view.findViewById(R.id.iv_forum_comments_back);

		// Getting comments list
		getForumCommentsByTarget();

		cgForumCommentsFilterByApproved.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(ChipGroup group, int checkedId)
			{
				cpChecked = view.findViewById(checkedId);
				// Until the first successful response builds the adapter, chip changes are
				// recorded but not applied.
				if (forumCommentAdapter == null)
				{
					return;
				}
				switch (checkedId)
				{
					case R.id.cp_forum_comments_filter_by_approved_all:
						// The "all" filter passes both states comma-separated, for example
						// "refused,approved", for the adapter's filter to interpret.
						adapter_filter_value = "refused,approved";
						forumCommentAdapter.getFilter().filter(adapter_filter_value);
						break;

					case R.id.cp_forum_comments_filter_by_approved_approved:
						adapter_filter_value = "approved";
						forumCommentAdapter.getFilter().filter(adapter_filter_value);
						break;

					case R.id.cp_forum_comments_filter_by_approved_not_approved:
						adapter_filter_value = "refused";
						forumCommentAdapter.getFilter().filter(adapter_filter_value);
						break;
				}
			}
		});

		ivForumCommentDialogBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});

		return view;
	}

	private void getForumCommentsByTarget()
	{
		Map<String, String> form_data = new HashMap<String, String>();
		// The forum id is the only form field; it is null if the "forum_id" argument was missing.
		form_data.put("target_id", forumId);

		// The tag string is what routes the response to the matching case in notifySuccess and
		// notifyError.
		mVolleyService.sendVolleyMultiPartRequest(
				Request.Method.POST,
				"https://forum-app.example/api/events/get_all_forum_comments_by_target_id",
				null,
				form_data,
				"GET_COMMENTS_BY_TARGET");

		// Hidden by the success and error branches for this tag.
		new MyErrorController(mContext).showProgressbar();
	}

	void initVolleyCallback() {
		mResultCallback = new MainActivity.VolleyResult() {
			@Override
			public void notifySuccess(String requestType, String response, String tag) {
				switch (tag)
				{
					case "GET_COMMENTS_BY_TARGET":

						Log.d(tag, "notifySuccess : " + response);
						Log.d(tag, "on_notifySuccess adapter_filter_value : " + adapter_filter_value);
						new MyErrorController(mContext).hideProgressbar();
						// A new adapter with an empty list is made on each response; its lambda
						// re-fetches the whole list, which leads back into this case.
						forumCommentAdapter = new ForumCommentAdapter(getContext(), new ArrayList<ForumEvent>(),
								result -> {
									Log.d("GET_COMMENTS_BY_TARGET", "on_result : " + adapter_filter_value);
									getForumCommentsByTarget();
								});
						forumCommentRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
						forumCommentRecycler.setAdapter(forumCommentAdapter);

						forumEvent = new ForumEventParser().parseJson(response);

						// An empty result closes this dialog first and then shows the no-data page
						// keyed by this fragment's tag.
						if (forumEvent.size() == 0)
						{
							dismiss();
							new MyErrorController(mContext).showNoItemDataPage("ForumCommentsDF");
						} else
						{
							forumCommentAdapter.replaceData(forumEvent);
						}
						// Checking the "all" chip after the adapter exists lets the chip listener
						// apply "refused,approved" instead of returning early.
						cpForumCommentsFilterByApprovedAll.setChecked(true);
						break;
				}
			}

			@Override
			public void notifyError(String requestType, VolleyError error, String tag) {
				Log.i(TAG, "notifyError: " + error);
				// Only this tag hides the progress bar and shows the failure toast; other tags are
				// only logged.
				if ("GET_COMMENTS_BY_TARGET".equals(tag))
				{
					new MyErrorController(mContext).hideProgressbar();
					Toast.makeText(mContext, res.getString(R.string.action_failed), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void deliverImageResponse(Bitmap included_bitmap, String tag) {
			}
		};
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Sets the enter and exit animation style on the dialog window; requireNonNull throws if
		// the fragment is shown without a dialog.
		Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

	}
}
