/*
 * A full-screen dialog that lists the provinces parsed from the "provinces" argument. Tapping one
 * opens a CityDialogFragment with the raw "cities" string and the province's name, code and id,
 * with this fragment as its target. The city dialog's result arrives in onActivityResult. If it
 * carries selectedCityCode, the city code and name are repackaged into a new Intent and passed on
 * to this dialog's own target fragment, so the caller must set a target before showing it. A
 * result carrying close=true dismisses this dialog.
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

import ir.renrevex.main.R;
import ir.renrevex.main.adapters.ProvinceAdapter;
import ir.renrevex.main.models.Province;
import ir.renrevex.main.parsers.ProvinceParser;

import java.util.ArrayList;
import java.util.Objects;

public class ProvinceDialogFragment extends DialogFragment {

    private final String TAG = "ProvinceDialog";
    /**
     * Sent to the city dialog as the target request code. onActivityResult only logs the request
     * code and does not check it.
     */
    private final int CITY_DIALOG_REQUEST_CODE = 110;
    String provinces, cities, selectedProvinceCode, selectedCityCode, selectedCity;
    long selectedProvinceId;
    ArrayList<Province> provinceList;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        provinces = getArguments().getString("provinces");
        cities = getArguments().getString("cities");
        ProvinceParser provinceParser = new ProvinceParser();
        // Parsed once when the fragment is created, from the "provinces" argument, which the
        // caller must supply. The "cities" string is kept raw and passed on to the city dialog.
        provinceList = provinceParser.parseJson(provinces);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_province, container, false);
        final ListView provinceListView = view.findViewById(R.id.lv_provinces);
        provinceListView.setAdapter(new ProvinceAdapter(getContext(), provinceList));
        ImageView backImage = view.findViewById(R.id.iv_provinceDialogBack);
        TextView textView = view.findViewById(R.id.tv_province_title);
        textView.setText("استان ها");
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Province selectedProvince = (Province) provinceListView.getItemAtPosition(position);
                Log.d(TAG, "selectedProvince id: " + selectedProvince.getId());
                Log.d(TAG, "selectedProvince code: " + selectedProvince.getProvince_code());
                Log.d(TAG, "selectedProvince title: " + selectedProvince.getProvince());
                selectedProvinceId = selectedProvince.getId();
                selectedProvinceCode = selectedProvince.getProvince_code();

                CityDialogFragment cityDialogFragment = new CityDialogFragment();
                // Setting the target routes the city dialog's result to this fragment's
                // onActivityResult.
                cityDialogFragment.setTargetFragment(ProvinceDialogFragment.this, CITY_DIALOG_REQUEST_CODE);
                cityDialogFragment.show(requireActivity().getSupportFragmentManager(), "editCityFragment");
                // The arguments are attached after show(). show() only commits the transaction, so
                // they are already in place when the city dialog's onCreate runs later.
                Bundle bundle = new Bundle();
                bundle.putString("cities", cities);
                bundle.putString("selectedProvince", selectedProvince.getProvince());
                bundle.putString("selectedProvinceCode", selectedProvince.getProvince_code());
                bundle.putLong("selectedProvinceId", selectedProvince.getId());
                cityDialogFragment.setArguments(bundle);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "requestCode: " + requestCode);
        // Expects a non-null Intent with extras; the city dialog is the only source of results
        // here. The province's own id and code are not included in what is passed upward, only the
        // city code and name.
        if (data.getExtras().containsKey("selectedCityCode")) {
            selectedCityCode = data.getExtras().getString("selectedCityCode");
            selectedCity = data.getExtras().getString("selectedCity");

            Bundle bundle = new Bundle();
            bundle.putString("selectedCityCode", selectedCityCode);
            bundle.putString("selectedCity", selectedCity);
            Intent intent = new Intent().putExtras(bundle);
            Log.d(TAG, "getTargetFragment: " + getTargetFragment());
            Log.d(TAG, "getTargetRequestCode: " + getTargetRequestCode());
            // Always passes the result on as RESULT_OK, under the request code this dialog was
            // given by its own target.
            Objects.requireNonNull(getTargetFragment()).onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }

        // This check is separate from the city check, so one result can both pass the city upward
        // and close this dialog.
        if ((data.getExtras().containsKey("close")) && (data.getExtras().getBoolean("close")))
            dismiss();
    }


    public interface ProvinceListener {
        void onProvinceSelecting(String selectedProvince, Long selectedProvinceId, String selectedProvinceCode);
    }
}
