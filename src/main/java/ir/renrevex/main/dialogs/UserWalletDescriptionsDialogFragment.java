/*
 * Shows a full-screen dialog that lists text entries passed in as a JSON array string under the
 * "descriptions_str" argument. onCreate parses that string into a string array once, and
 * onCreateView then binds the array to a ListView through an ArrayAdapter, so the parse must
 * finish before the view is built.
 */
package ir.renrevex.main.dialogs;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import ir.renrevex.main.R;

import org.json.JSONArray;
import org.json.JSONException;

public class UserWalletDescriptionsDialogFragment extends DialogFragment {
    private final String TAG = "UserWalletDescrDF";

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    String descriptions_str;
    String[] description_list;

    public UserWalletDescriptionsDialogFragment() {
    }

    ListView lv_user_wallet_descriptions;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be set before the fragment is shown, because getArguments()
        // returns null otherwise and this line would then throw.
        descriptions_str = getArguments().getString("descriptions_str");
        try {
            JSONArray jsonArray = new JSONArray(descriptions_str);
            description_list = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                // Android's JSONArray.getString turns non-string elements into text, so [1,"a"]
                // gives the rows "1" and "a".
                description_list[i] = jsonArray.getString(i);
            }
        } catch (JSONException e) {
            // Malformed JSON stops creation with an unchecked exception instead of showing an
            // empty list.
            throw new RuntimeException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_user_wallet_descriptions, container, false);
        lv_user_wallet_descriptions = view.findViewById(R.id.lv_user_wallet_descriptions);
        // Each array element becomes one row inflated from the item layout. ArrayAdapter without a
        // field id needs that layout's root to be a TextView.
        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(requireActivity(),
                R.layout.dialog_item_user_wallet_description
                , description_list);
        lv_user_wallet_descriptions.setAdapter(arrayAdapter);
        return view;
    }
}
