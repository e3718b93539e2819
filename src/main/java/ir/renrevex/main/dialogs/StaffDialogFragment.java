/*
 * Shows a full-screen list of the staff members in one group, chosen by the "usage" argument.
 * onCreate builds the Volley callback and service. onCreateView inflates the layout, shows a
 * progress bar and sends one GET_STAFF request whose URL depends on usage. The reply comes back to
 * the callback, which parses the users, appends them to allStaff and shows them through a
 * StaffAdapter. A reply of "[]" leaves the list empty.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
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
import ir.renrevex.main.adapters.StaffAdapter;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.parsers.CurrentUserParser;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.Objects;

public class StaffDialogFragment extends DialogFragment {

    private static final String TAG = "StaffDF";

    String usage ;
    SharedPreferences pref ;
    /**
     * Collects every parsed batch; starting as an empty list lets addAll work on the first reply.
     */
    ArrayList<CurrentUser> allStaff = new ArrayList<>();
    /**
     * Holds only the users from the latest reply.
     */
    ArrayList<CurrentUser> newStaff ;
    Context mContext;

    RecyclerView staffRecycler ;
    StaffAdapter staffAdapter ;
    ImageView ivStaffBack ;

    VolleyService mVolleyService ;
    MainActivity.VolleyResult mResultCallback = null;

    public StaffDialogFragment() {
    }

    @Override
    public int getTheme() {
        Log.i(TAG,"getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback must be built first, because VolleyService receives the field's value when
        // it is constructed; the other order would give it null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback,getContext());
        // Read in onCreate so that getStaff, called later from onCreateView, can choose the
        // endpoint.
        usage = this.getArguments().getString("usage");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The staff list uses the campaign assets layout, so the view ids below come from that
        // layout.
        View view = inflater.inflate(R.layout.dialog_fragment_campaign_assets_show,container,false);
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        mContext = getContext();
        ivStaffBack = view.findViewById(R.id.iv_campaign_assets_show_back);
        staffRecycler = view.findViewById(R.id.rv_campaign_assets_show);

        ivStaffBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        MyErrorController errorController = new MyErrorController(mContext);
        // The progress bar is hidden when the GET_STAFF request succeeds or fails.
        errorController.showProgressbar();
        getStaff();



        return view;
    }

    private void getStaff(){
        Log.i(TAG,"getStaff usage : " + usage);
        // Stays null unless usage matches one of the cases below; for example, "support_staff"
        // selects the support staff endpoint.
        String staff_url = null ;
        switch (usage){
            case "editorial_staff" :{
                staff_url = "https://api.example/api/users/get_editorial_staff" ;
                break;
            }
            case "all_staff" : {
                staff_url = "https://api.example/api/users/get_all_staff" ;
                break;
            }
            case "technical_staff" : {
                staff_url = "https://api.example/api/users/get_technical_staff" ;
                break;
            }
            case "accounting_staff" : {
                staff_url = "https://api.example/api/users/get_accounting_staff" ;
                break;
            }
            case "support_staff" : {
                staff_url = "https://api.example/api/users/get_support_staff" ;
                break;
            }
            case "evaluation_staff" : {
                staff_url = "https://api.example/api/users/get_evaluation_staff" ;
                break;
            }
            case "inspection_staff" : {
                staff_url = "https://api.example/api/users/get_inspection_staff" ;
                break;
            }
        }
        Log.d(TAG,"getStaff staff_url : " + staff_url);
        // No parameters are sent; the endpoint alone decides which group comes back.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,staff_url, null, null, "GET_STAFF");
    }

    void initVolleyCallback(){
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String volleyTag) {
                switch (volleyTag){
                    case "GET_STAFF" :{
                        Log.i("GET_STAFF","notifySuccess : " + response);
                        MyErrorController errorController = new MyErrorController(mContext);
                        errorController.hideProgressbar();
                        // A reply of "[]" leaves the adapter unset, so the recycler stays empty
                        // once the progress bar is hidden.
                        if (!Objects.equals(response, "[]")){
                            // The adapter receives the raw response string as well as an empty
                            // list, which replaceData fills below.
                            staffAdapter = new StaffAdapter(mContext,response,new ArrayList<>());
                            newStaff = new CurrentUserParser().parseJson(response);
                            // New users are appended, not substituted, so each further GET_STAFF
                            // reply would add to the list shown.
                            allStaff.addAll(newStaff);
                            staffRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                            staffRecycler.setAdapter(staffAdapter);
                            staffAdapter.replaceData(allStaff);
                        }
                        break;
                    }
                }
            }

            @Override
            public void deliverImageResponse(Bitmap response, String volleyTag) {

            }

            @Override
            public void notifyError(String requestType, VolleyError error, String volleyTag) {
                // Errors are logged and the progress bar is hidden. The dialog stays open.
                Log.i(TAG, "notifyError: " + error );
                new MyErrorController(mContext).hideProgressbar();
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set once the dialog window exists, so the dialog uses DialogAnimation when it opens and
        // closes.
        Objects.requireNonNull(this.getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }


}
