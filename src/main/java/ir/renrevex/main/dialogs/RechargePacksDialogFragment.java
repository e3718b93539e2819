/*
 * Shows a full-screen list of recharge packs for the subject given in the "subject_operation"
 * argument, fetched from the server and shown through a RechargePacksAdapter. onCreate builds the
 * Volley callback and service, and onCreateView inflates the layout and sends the GET_PACKS
 * request. Every reply comes back to that one callback, which picks its branch by the volley tag.
 * When the adapter reports a transaction result of "success", two more requests reload the stored
 * user preferences and user data, and their replies go through the same callback. Any request
 * error dismisses the dialog and shows an error page.
 */
package ir.renrevex.main.dialogs;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.RechargePacksAdapter;
import ir.renrevex.main.models.RechargePack;
import ir.renrevex.main.parsers.RechargePackParser;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyPreferencesPreparer;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class RechargePacksDialogFragment extends DialogFragment {

    private final String TAG = "RechargePacksDialog";

    RecyclerView rechargePackRecycler ;
    RechargePacksAdapter rechargePacksAdapter ;
    /**
     * Packs parsed from the latest GET_PACKS reply; an empty list closes the dialog instead of
     * being shown.
     */
    public ArrayList<RechargePack> rechargePack ;
    Context mContext;
    SharedPreferences pref ;
    ImageView ivRechargePackDialogBack ;
    /**
     * Read from the arguments in onCreate, then sent both as the request parameter and to the
     * adapter.
     */
    String subject_operation ;

    VolleyService mVolleyService;
    /**
     * Built by initVolleyCallback and handed to VolleyService in onCreate; it is null until then.
     */
    MainActivity.VolleyResult mResultCallback = null;
    Resources res ;

    public RechargePacksDialogFragment() {
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG,"onCreate method");
        mContext = getContext();
        // The callback must exist before the service is built, because the service receives the
        // field's value at construction; swapping these two lines would give it null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        // The caller must supply an arguments bundle with a "subject_operation" key; with no
        // bundle this line throws a NullPointerException.
        subject_operation = this.getArguments().getString("subject_operation");
        Log.d(TAG, "subject_operation : " + subject_operation);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        Log.i(TAG,"onCreateView method");
        View view = inflater.inflate(R.layout.dialog_fragment_recharge_packs,container,false);

        // Holds "user_id", which both refresh requests send.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        res = getResources();

        rechargePackRecycler = view.findViewById(R.id.rv_recharge_pack);
        ivRechargePackDialogBack = view.findViewById(R.id.iv_recharge_pack_back);

        ivRechargePackDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Sent only after the views are found, because the success branch attaches the adapter to
        // rechargePackRecycler.
        getPacks(subject_operation);

        return view ;
    }

    private void getPacks(String subject){
        Log.d(TAG,"getPacks() subject_operation : " + subject);
        Map<String, String> packsParams = new HashMap<>();
        packsParams.put("subject_operation",subject);
        String dataUrl = "https://api.example/api/recharge_packs" ;
        // The reply arrives in notifySuccess under the tag GET_PACKS, and a failure arrives in
        // notifyError.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,dataUrl, null, packsParams, "GET_PACKS");
        MyErrorController errorController = new MyErrorController(mContext);
        // Hidden again in the GET_PACKS branch of notifySuccess.
        errorController.showProgressbar();
    }

    private void refreshUserPreferences(){
        Map<String, String> userPreferencesParams = new HashMap<>();
        // A missing "user_id" makes getLong fall back to -1, so the string "-1" is sent.
        userPreferencesParams.put("id",pref.getLong("user_id", -1) + "");
        String dataUrl = "https://api.example/api/user_preferences/get_user_preferences_by_id" ;
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,dataUrl, null, userPreferencesParams, "REFRESH_USER_PREFERENCES");
    }

    private void refreshUserData(){
        Map<String, String> userParams = new HashMap<>();
        userParams.put("id",pref.getLong("user_id", -1) + "");
        String dataUrl = "https://api.example/api/users/get_user_by_id" ;
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,dataUrl, null, userParams, "REFRESH_USER_DATA");
    }

    /**
     * Builds the single listener for all three request tags; the tag string passed with each
     * request chooses the branch below.
     */
    void initVolleyCallback(){
        Log.i(TAG,"initVolleyCallback");
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String volleyTag) {
                switch (volleyTag){
                    case "GET_PACKS" :{
                        Log.d(TAG,"GET_PACKS notifySuccess : " + response);
                        MyErrorController errorController = new MyErrorController(mContext);
                        errorController.hideProgressbar();
                        // The adapter starts with an empty list and is filled by replaceData once
                        // the reply is parsed; its lambda receives a transaction result string
                        // from the adapter.
                        rechargePacksAdapter = new RechargePacksAdapter(getContext(), new ArrayList<>(),subject_operation,result -> {
                            Log.d(TAG,"transaction_result : " + result );
                            // Only the exact string "success" counts as success; Objects.equals
                            // makes any other value, including null, show the failure message.
                            if(Objects.equals(result, "success")){
                                MyCustomBottomSheet.showOkWithHeader(mContext,
                                        null,
                                        null,
                                        res.getString(R.string.recharge_result_header),
                                        res.getString(R.string.recharge_success_message),
                                        res.getString(R.string.ok),
                                        new Callable<Void>() {
                                            @Override
                                            public Void call() throws Exception {
                                                // Pressing OK also dismisses this packs dialog.
                                                RechargePacksDialogFragment.this.dismiss();
                                                return null;
                                            }
                                        });
                                // Both refreshes are sent right after the sheet is shown, without
                                // waiting for OK, so stored user state is reloaded even if the
                                // user never presses OK.
                                refreshUserPreferences();
                                refreshUserData();
                            }else{
                                MyCustomBottomSheet.showOkWithHeader(mContext,
                                        null,
                                        null,
                                        res.getString(R.string.recharge_result_header),
                                        res.getString(R.string.recharge_failed_message),
                                       res.getString(R.string.ok),
                                        new Callable<Void>() {
                                            @Override
                                            public Void call() throws Exception {
                                                RechargePacksDialogFragment.this.dismiss();
                                                return null;
                                            }
                                        });
                            }

                        });
                        rechargePackRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                        rechargePackRecycler.setAdapter(rechargePacksAdapter);
                        rechargePack = new RechargePackParser().parseJson(response);
                        // When the reply parses to zero packs, the dialog closes and a no-item
                        // page tagged with TAG is shown in its place.
                        if (rechargePack.size() == 0) {
                            dismiss();
                            MyErrorController nullPage = new MyErrorController(mContext);
                            nullPage.showNoItemDataPage(TAG);
                        } else {
                            rechargePacksAdapter.replaceData(rechargePack);
                        }
                        break;
                    }
                    case "REFRESH_USER_PREFERENCES" : {
                        Log.d(TAG,"USER_PREFERENCES notifySuccess : " + response);
                        // A reply of exactly "[]" is skipped, so the saved preferences stay
                        // unchanged.
                        if (!response.equals("[]")) {
                            MyPreferencesPreparer.setCurrentUserPreferencesToPref(mContext, response);
                        }
                        break;
                    }
                    case "REFRESH_USER_DATA" : {
                        Log.d(TAG,"USER_DATA notifySuccess : " + response);
                        if (!response.equals("[]")) {
                            // The completion callback is empty; nothing here waits for the data to
                            // be saved.
                            MyPreferencesPreparer.setCurrentUserDataToPref(mContext, response, result -> {

                            });
                        }
                    }
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String volleyTag) {
                Log.i(TAG, "notifyError: " + error);
                // This runs for every tag, so a failed refresh after a successful recharge also
                // closes the dialog and shows the error page.
                dismiss();
                new MyErrorController(mContext).showVolleyErrorPage(error, "RechargePacksDF");
            }

            @Override
            public void deliverImageResponse(Bitmap response, String volleyTag) {

            }
        };

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG,"onActivityCreated()");
        // Set here because the dialog window exists by this point; it makes the dialog use
        // DialogAnimation when it opens and closes.
        Objects.requireNonNull(this.getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
