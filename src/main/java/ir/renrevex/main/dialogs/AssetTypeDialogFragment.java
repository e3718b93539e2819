/*
 * Shows a full-screen list of asset types parsed from the JSON string in the "assetTypes"
 * argument. Tapping one sends its code and title to the target fragment's onActivityResult with
 * RESULT_OK, then dismisses; the back icon dismisses without sending anything.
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

import ir.renrevex.main.R;
import ir.renrevex.main.adapters.AssetTypeAdapter;
import ir.renrevex.main.models.AssetType;
import ir.renrevex.main.parsers.AssetTypeParser;

import java.util.ArrayList;
import java.util.Objects;

public class AssetTypeDialogFragment extends DialogFragment {

    private final String TAG = "AssetTypeDialog";
    
    String selectedAssetTypeCode, selectedAssetTypeTitle;
    String assetTypes, from;
    ArrayList<AssetType> assetTypeList;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    /**
     * The list is parsed here, before onCreateView builds the adapter from it; getArguments() must
     * be non-null or this throws.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        assetTypes = this.getArguments().getString("assetTypes");
        from = this.getArguments().getString("from");

        Log.d(TAG, "assetTypes: " + assetTypes);

        AssetTypeParser assetTypeParser = new AssetTypeParser();
        assetTypeList = assetTypeParser.parseJson(assetTypes);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View dialogFragmentView = inflater.inflate(R.layout.dialog_fragment_asset_type, container, false);

        final ListView lvAssetType = dialogFragmentView.findViewById(R.id.lv_asset_types);
        // The "from" argument is handed to the adapter along with the parsed list.
        AssetTypeAdapter assetTypeAdapter = new AssetTypeAdapter(getContext(), assetTypeList, from);
        
        lvAssetType.setAdapter(assetTypeAdapter);

        ImageView btBack = dialogFragmentView.findViewById(R.id.iv_assetType_DialogBack);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The result travels as extras "selectedAssetTypeCode" and "selectedAssetTypeTitle" under
        // the caller's own request code. A target fragment must have been set, or requireNonNull
        // throws before dismiss runs.
        lvAssetType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AssetType selectedAssetType = (AssetType) lvAssetType.getItemAtPosition(position);
                
                Log.d(TAG, "selectedAssetType code: " + selectedAssetType.getAsset_type_code());
                Log.d(TAG, "selectedAssetType title: " + selectedAssetType.getAsset_type_details());
                
                selectedAssetTypeCode = selectedAssetType.getAsset_type_code();
                selectedAssetTypeTitle = selectedAssetType.getAsset_type_details();
                
                Bundle outBundle = new Bundle();
                outBundle.putString("selectedAssetTypeCode", selectedAssetTypeCode);
                outBundle.putString("selectedAssetTypeTitle", selectedAssetTypeTitle);
                
                Intent intent = new Intent().putExtras(outBundle);
                Objects.requireNonNull(getTargetFragment()).onActivityResult(
                        getTargetRequestCode(), Activity.RESULT_OK, intent);
                
                dismiss();
                
            }
        });
        return dialogFragmentView;
    }
    
}
