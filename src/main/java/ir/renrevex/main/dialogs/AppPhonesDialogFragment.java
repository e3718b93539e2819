/*
 * Shows a full-screen list of phone numbers fetched from the server and opens the phone dialler
 * for the one tapped. onCreate reads the "from" argument, builds the Volley callback before the
 * service that takes it, and shows a progress bar. onCreateView sets up the back button and list
 * and starts the request. The callback hides the progress bar on either outcome. A non-empty reply
 * is parsed into AppPhones items for the list and marks the data as received, while an error shows
 * a toast.
 */
package ir.renrevex.main.dialogs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.AppPhonesAdapter;
import ir.renrevex.main.models.AppPhones;
import ir.renrevex.main.parsers.AppPhonesParser;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;

public class AppPhonesDialogFragment extends DialogFragment {

    private final String TAG = "AppPhonesDF";

    String from, appPhones, selectedPhoneCode, selectedPhone;
    AppPhones selectedPhoneItem;
    long selectedPhoneId;
    /**
     * Stays false until a non-empty reply is parsed, so taps on the list before then do nothing.
     */
    boolean phones_received;
    AppPhonesAdapter appPhonesAdapter;
    ArrayList<AppPhones> phoneList;
    ListView phoneListView;
    Returning returning;
    VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback = null;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with an arguments bundle, or this line throws; a bundle
        // without "from" leaves from null.
        from = getArguments().getString("from");
        Log.d("args", "from :  " + from);

        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

        MyErrorController errorController = new MyErrorController(getContext());

        // Hidden again in notifySuccess or notifyError.
        errorController.showProgressbar();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The value from the superclass is not used; the dialog's own layout is inflated below.
        super.onCreateView(inflater, container, savedInstanceState);
        View currentView = inflater.inflate(R.layout.dialog_fragment_app_phones, container, false);

        phoneListView = currentView.findViewById(R.id.lv_app_phones);
        ImageView backBtn = currentView.findViewById(R.id.iv_app_phones_back);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        phoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while the request is pending and after an empty reply;
                // phones_received is never set back to true in either case.
                if (phones_received) {
                    selectedPhoneItem = (AppPhones) phoneListView.getItemAtPosition(position);
                    selectedPhoneCode = selectedPhoneItem.getPhone_code();
                    selectedPhone = selectedPhoneItem.getPhone();
                    dismiss();
                    // The code and number are joined directly; for example, code "021" and phone
                    // "1234567" are dialled as "tel:0211234567".
                    openDialler(selectedPhoneCode, selectedPhone);
                }

            }
        });


        // The request is sent each time the view is created, and phones_received is reset first,
        // so taps wait for the new reply.
        getAppPhones();


        return currentView;
    }

    private void getAppPhones() {
        phones_received = false;
        String url = "https://shop.example/api/app_phones";
        // No parameters are sent; the reply is recognised by the "GET_PHONES" tag in
        // notifySuccess.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, null, "GET_PHONES");
    }

    void initVolleyCallback() {

        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.i(TAG, "notifySuccess " +
                        "  response : " + response);
                MyErrorController errorController = new MyErrorController(getContext());
                errorController.hideProgressbar();
                switch (tag) {
                    case "GET_PHONES":
                        // Only the exact text "[]" counts as empty; any other reply, even one
                        // holding only whitespace, goes to the parser. With an empty reply the
                        // list keeps no adapter and stays blank.
                        if (!response.equals("[]")) {
                            phones_received = true;
                            appPhones = response;
                            phoneList = new AppPhonesParser().parseJson(appPhones);
                            Log.d(TAG, "GET_PHONES   phonesCount : " + phoneList.size());
                            appPhonesAdapter = new AppPhonesAdapter(getContext(), phoneList);
                            phoneListView.setAdapter(appPhonesAdapter);
                        }
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                MyErrorController errorController = new MyErrorController(getContext());
                errorController.hideProgressbar();
                // getContext returns null once the fragment is detached, so the toast is skipped
                // if the error arrives after the dialog has closed.
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.action_failed, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }
        };
    }

    private void openDialler(String code, String phone) {
        // ACTION_DIAL only opens the dialler with the number filled in. The user still has to
        // place the call, so the app needs no call permission for this.
        Intent intent= new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + code + phone));
        startActivity(intent);
    }
}
