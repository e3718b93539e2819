/*
 * Shows a full-screen list of hiring types parsed from the JSON string in the "types" argument and
 * returns the tapped type to the target fragment. onCreate parses the list with HiringTypeParser,
 * and onCreateView binds it through HiringTypeAdapter to the ListView. A tap sends the type name,
 * its code and a "close" flag as an Intent straight to the target fragment's onActivityResult with
 * RESULT_OK. A help button opens NodeBlogsDialogFragment labelled with this dialog's tag.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.R;
import ir.renrevex.main.adapters.HiringTypeAdapter;
import ir.renrevex.main.models.HiringType;
import ir.renrevex.main.parsers.HiringTypeParser;

import java.util.ArrayList;
import java.util.Objects;

public class HiringTypeDialogFragment extends DialogFragment {

    private final String TAG = "HiringTypeDialog";

    String types;
    String selectedType, selectedTypeCode;

    ArrayList<HiringType> typeList;

    public HiringTypeDialogFragment () {
    }
    /**
     * Gives DialogFragment the full-screen style in place of the default dialog theme.
     */
    @Override public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the "types" argument. typeList is used without a null check here and in
        // onCreateView.
        types = getArguments().getString("types");
        Log.d(TAG, "types : "+types);
        HiringTypeParser hiringTypeParser = new HiringTypeParser();
        typeList = hiringTypeParser.parseJson(types);
        Log.d(TAG, "typeList count: "+typeList.size());

    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_hiring_type, container, false);
        ListView typeListView = view.findViewById(R.id.lv_hiring_types);
        HiringTypeAdapter arrayAdapter = new HiringTypeAdapter(getContext(), typeList);
        Log.d(TAG, "arrayAdapter: "+arrayAdapter);
        Log.d(TAG, "typeListView: "+typeList);
        typeListView.setAdapter(arrayAdapter);
        ImageView ivClose = view.findViewById(R.id.iv_hiringTypeDialogBack);
        FloatingActionButton fab = view.findViewById(R.id.fab_hiring_type_help);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNodeBlogDF(TAG);
            }
        });
        // perform setOnItemClickListener event on ListView
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                HiringType type = (HiringType) typeListView.getItemAtPosition(position);
                Log.d("showTypeDialog", "id : "+type.getId());
                Log.d("showTypeDialog", "Type : "+type.getHiring_type());
                Log.d("showTypeDialog", "Type code : "+type.getHiring_type_code());
                dismiss();
                selectedTypeCode = type.getHiring_type_code();
                selectedType = type.getHiring_type();
                Bundle bundle = new Bundle();
                bundle.putBoolean("close", true);
                bundle.putString("selectedType", selectedType);
                bundle.putString("selectedTypeCode", selectedTypeCode);
                Intent intent = new Intent().putExtras(bundle);
                Objects.requireNonNull(getTargetFragment()).onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                dismiss();
            }
        });

        return view;
    }

    /**
     * node_tag carries the caller's TAG, and from names this dialog. The callback given to
     * NodeBlogsDialogFragment ignores its result, and the arguments are attached right after
     * show().
     */
    private void openNodeBlogDF(String from) {
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(result -> {

        });
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        //send arguments to nodeBlogsDF
        Bundle bundle = new Bundle();
        bundle.putString("node_tag", from);
        bundle.putString("from", "HiringTypeDialog");
        nodeBlogsDialogFragment.setArguments(bundle);
    }

}
