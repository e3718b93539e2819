/*
 * Shows a bottom sheet that lists what a user still has to do before their showcase can be
 * promoted, and opens the dialogs that complete each step. When the view is built, the checklist
 * is either drawn straight from the "loginSharePref" preferences or drawn after a Volley request
 * refreshes those preferences from the server, and the request's callback then redraws it. The
 * showcase button opens a status sheet built from the remaining charge. Its promote choice works
 * out a cost plus optional VAT from preferences and opens an invoice sheet. Context, resources and
 * preferences come from the constructor or, for a sheet the system recreated, from onAttach, so
 * they are set before onCreateView reads them.
 */
package ir.renrevex.main.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.LoginDialogFragment;
import ir.renrevex.main.dialogs.ProfileDialogFragment;
import ir.renrevex.main.dialogs.VerificationDialogFragment;
import ir.renrevex.main.volley.VolleyService;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class MyShowcaseBS extends BottomSheetDialogFragment {

    private final String TAG = "MyShowcaseBS";

    /**
     * Shown only while the GET_CURRENT_USER_DATA request is in flight; both of its callbacks hide
     * it.
     */
    ProgressBar pbProgressbar;

    /**
     * llConditionsShow holds the per-step rows and llConditionsDone the all-steps-met message;
     * only checkConditions switches them.
     */
    LinearLayoutCompat llConditionsShow, llConditionsDone;
    TextView tvVerificationDone, tvScCompanyHint, tvVerificationUnfinished, tvPhotoDone, tvIntroductionDone;
    Button btVerification, btPhoto, btIntroduction, btShowcase;

    /**
     * Created in the constructor, or at attach for a sheet the system recreated. The service
     * reports to the callback of this sheet.
     */
    private VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback = null;

    Context mContext;
    AppCompatActivity activity;
    Resources res;
    SharedPreferences pref;

    /**
     * Snapshots read from preferences by checkConditions, where "-1" stands for a value that is
     * not stored.
     */
    String role_code, photo, introduction;
    String stickerCategoriesStr, stickersStr;
    /**
     * user_is_logged_in is read once in onCreateView, and every button listener branches on that
     * stored value.
     */
    boolean user_is_logged_in, verified;
    /**
     * When true and the user is logged in, the checklist waits for a server refresh instead of
     * being drawn at once.
     */
    boolean getUserData;

    /**
     * Used when the system recreates the sheet; onAttach and onCreate then fill the fields that
     * the other constructor sets.
     */
    public MyShowcaseBS() {
    }

    /**
     * The context is cast to AppCompatActivity, so passing any other kind of Context throws
     * ClassCastException here.
     */
    public MyShowcaseBS(Context mContext, boolean getUserData, String stickerCategoriesStr, String stickersStr) {
        Log.d(TAG, "MyShowcaseBS");
        this.mContext = mContext;
        activity = (AppCompatActivity) mContext;
        res = mContext.getResources();
        // The same preferences file name is used in onAttach; both must match or the two paths
        // read different data.
        pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // The values go into the arguments, so a recreated sheet keeps them.
        Bundle args = new Bundle();
        args.putBoolean("getUserData", getUserData);
        args.putString("stickerCategoriesStr", stickerCategoriesStr);
        args.putString("stickersStr", stickersStr);
        setArguments(args);

        // Set the call back for volley request result
        initVolleyCallback();
        // The service takes the callback reference at this point, so initVolleyCallback has to run
        // first or the service would get null.
        mVolleyService = new VolleyService(mResultCallback, mContext);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A sheet recreated by the system has no constructor context, so it takes its host's.
        if (mContext == null) {
            mContext = context;
            activity = (AppCompatActivity) context;
            res = context.getResources();
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
            // Same order as in the constructor: the callback must exist before the service that
            // reports to it is built.
            initVolleyCallback();
            mVolleyService = new VolleyService(mResultCallback, context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle);
        // requireArguments throws IllegalStateException if no bundle was set; the constructor and
        // the system's restore both supply one.
        getUserData = requireArguments().getBoolean("getUserData");
        stickerCategoriesStr = requireArguments().getString("stickerCategoriesStr");
        stickersStr = requireArguments().getString("stickersStr");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Inflate the layout for this fragment
        View bottomSheetLayout = inflater.inflate(R.layout.bottom_sheet_showcase, container, false);

        llConditionsShow = bottomSheetLayout.findViewById(R.id.ll_sc_conditions_show);
        llConditionsDone = bottomSheetLayout.findViewById(R.id.ll_sc_conditions_done);
        tvVerificationDone = bottomSheetLayout.findViewById(R.id.tv_sc_verification_done);
        tvScCompanyHint = bottomSheetLayout.findViewById(R.id.tv_sc_company_hint);
        tvVerificationUnfinished = bottomSheetLayout.findViewById(R.id.tv_sc_verification_unfinished);
        tvPhotoDone = bottomSheetLayout.findViewById(R.id.tv_sc_photo_done);
        tvIntroductionDone = bottomSheetLayout.findViewById(R.id.tv_sc_introduction_done);
        btVerification = bottomSheetLayout.findViewById(R.id.bt_sc_verification);
        btPhoto = bottomSheetLayout.findViewById(R.id.bt_sc_photo);
        btIntroduction = bottomSheetLayout.findViewById(R.id.bt_sc_introduction);
        btShowcase = bottomSheetLayout.findViewById(R.id.bt_sc_showcase);
        pbProgressbar = bottomSheetLayout.findViewById(R.id.pb_sc_progressbar);

        // With a server refresh, checkConditions runs later from the GET_CURRENT_USER_DATA
        // callbacks, after prefs are updated or, on error, from the stored prefs. Otherwise it runs
        // now from whatever prefs hold.
        user_is_logged_in = pref.getBoolean("userIsLoggedIn", false);
        // A logged-out user never triggers the request, even when getUserData is true.
        if (user_is_logged_in && getUserData)
            getCurrentUserData();
        else
            checkConditions();


        // Logged-in users get the verification dialog with usage "melli", and this sheet closes
        // first; everyone else gets the login dialog while this sheet stays open.
        btVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user_is_logged_in) {
                    // user is logged in
                    dismiss();
                    Bundle args = new Bundle();
                    VerificationDialogFragment verificationDF = new VerificationDialogFragment(result -> {
                    });
                    verificationDF.show(requireActivity().getSupportFragmentManager(), "verificationDF");
                    args.putString("usage", "melli");
                    verificationDF.setArguments(args);
                } else {
                    LoginDialogFragment requestCodeDF = new LoginDialogFragment();
                    requestCodeDF.show(requireActivity().getSupportFragmentManager(), "requestCodeDF");
                }
            }
        });

        // The introduction and photo buttons open the same profile editor, handing on the two
        // sticker strings this sheet got as arguments.
        btIntroduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user_is_logged_in) {
                    Bundle args = new Bundle();
                    dismiss();
                    ProfileDialogFragment editProfileFragment = new ProfileDialogFragment();
                    editProfileFragment.show(requireActivity().getSupportFragmentManager(), "editProfileFragment");
                    args.putString("stickersStr", stickersStr);
                    args.putString("stickerCategoriesStr", stickerCategoriesStr);
                    editProfileFragment.setArguments(args);
                } else {
                    LoginDialogFragment requestCodeDF = new LoginDialogFragment();
                    requestCodeDF.show(requireActivity().getSupportFragmentManager(), "requestCodeDF");
                }
            }
        });

        btPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user_is_logged_in) {
                    Bundle args = new Bundle();
                    dismiss();
                    ProfileDialogFragment editProfileFragment = new ProfileDialogFragment();
                    args.putString("stickersStr", stickersStr);
                    args.putString("stickerCategoriesStr", stickerCategoriesStr);
                    editProfileFragment.show(requireActivity().getSupportFragmentManager(), "editProfileFragment");
                    editProfileFragment.setArguments(args);
                } else {
                    LoginDialogFragment requestCodeDF = new LoginDialogFragment();
                    requestCodeDF.show(requireActivity().getSupportFragmentManager(), "requestCodeDF");
                }
            }
        });

        // This sheet stays open under the status sheet and is only dismissed if the user chooses
        // promote there.
        btShowcase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShowcaseStatusBS();
            }
        });

        return bottomSheetLayout;
    }


    /**
     * Redraws the checklist from preferences alone, so it can be called again after the
     * preferences change. Example: role "21", verified true, introduction "hello", photo "-1"
     * shows the list with the verification and introduction done texts and only the photo button.
     */
    private void checkConditions(){
        Log.d(TAG, "checkConditions");
        verified = pref.getBoolean("verified", false);
        photo = pref.getString("profile_photo", "-1");
        introduction = pref.getString("introduction", "-1");
        role_code = pref.getString("role_code", "-1");

        // A missing role falls back to "-1" and is handled like any role other than "21": the rows
        // are hidden and the hint shown. This branch leaves llConditionsDone as it was.
        if (!role_code.equals("21")) {
            // role_code is not company (membership) so this msg should show up
            llConditionsShow.setVisibility(View.GONE);
            tvScCompanyHint.setVisibility(View.VISIBLE);
        }
        else {
            // role_code is company (membership) so this msg should not show up
            tvScCompanyHint.setVisibility(View.GONE);
            // Any stored introduction or photo other than "-1" counts as done; all three steps
            // must be done before the finished message replaces the list.
            if (verified && !Objects.equals(introduction, "-1") && !Objects.equals(photo, "-1")) {
                // all 3 conditions are done
                llConditionsShow.setVisibility(View.GONE);
                llConditionsDone.setVisibility(View.VISIBLE);

            } else {
                // not all of 3 conditions are done, so this view should show up
                llConditionsShow.setVisibility(View.VISIBLE);
                llConditionsDone.setVisibility(View.GONE);

                if (verified) {
                    // user verification is done and the view should show up
                    tvVerificationDone.setVisibility(View.VISIBLE);
                    tvVerificationUnfinished.setVisibility(View.GONE);
                    btVerification.setVisibility(View.GONE);
                } else {
                    // user verification is not done
                    tvVerificationDone.setVisibility(View.GONE);
                    // tvVerificationUnfinished is hidden in both branches, so this method never
                    // shows it.
                    tvVerificationUnfinished.setVisibility(View.GONE);
                    btVerification.setVisibility(View.VISIBLE);
                }
                if (!Objects.equals(introduction, "-1")) {
                    // user introduction is done
                    tvIntroductionDone.setVisibility(View.VISIBLE);
                    btIntroduction.setVisibility(View.GONE);
                } else {
                    // user introduction is not done
                    tvIntroductionDone.setVisibility(View.GONE);
                    btIntroduction.setVisibility(View.VISIBLE);
                }
                if (!Objects.equals(photo, "-1")) {
                    // user profile photo is done
                    tvPhotoDone.setVisibility(View.VISIBLE);
                    btPhoto.setVisibility(View.GONE);
                } else {
                    // photo is not done
                    tvPhotoDone.setVisibility(View.GONE);
                    btPhoto.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Asks the server for the stored user by id. A missing user_id is sent as "-1". The progress
     * bar shown here is hidden in the success or error callback.
     */
    private void getCurrentUserData(){
        Log.d(TAG, "getCurrentUserData");
        // check user data which is in pref again to see if has any change to update pref

        Map<String, String> params = new HashMap<>();
        // The long id becomes its decimal text, for example 42 gives "42".
        params.put("id", "" + pref.getLong("user_id", -1));
        // The tag "GET_CURRENT_USER_DATA" is what routes the reply to the matching case in
        // notifySuccess and notifyError; the two must stay identical.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://app.example/api/users/get_user_by_id",
                null, params, "GET_CURRENT_USER_DATA");
        pbProgressbar.setVisibility(View.VISIBLE);
    }


    /**
     * Builds the charge status sheet. With a charge of 5, message1 holds the charging text and
     * message2 holds "5" plus the day label, passed through MyConvertors.enToFa. With no charge,
     * message1 stays null and only the no-charge text is shown.
     */
    public void showShowcaseStatusBS() {
        Log.d(TAG, "showShowcaseStatusBS");
        String title;
        String message1 = null;
        String message2 = null;
        String message3 = null;
        String button1 = null;
        String button2 = null;

        title = res.getString(R.string.nice_guy_charging_header);

        // A missing key reads as 0, and so does any value at or below zero, which leads to the
        // no-charge branch.
        int charge = pref.getInt("nice_guy_remaining_charge", 0);
        if (charge > 0) {
            message1 = res.getString(R.string.nice_guy_charging_message);
            message2 = charge + " " + res.getString(R.string.day);
            message2 = MyConvertors.enToFa(message2);

            button1 = res.getString(R.string.showcase_promote);
            button2 = res.getString(R.string.ok);
        } else {
            message2 = res.getString(R.string.nice_guy_no_charge_message);

            button1 = res.getString(R.string.showcase_promote);
            button2 = res.getString(R.string.ok);
        }

        // The first callable promotes and then closes this sheet; the second does nothing, so this
        // sheet stays open.
        MyCustomBottomSheet.showYesNoWithHeaderTwoMessages(mContext, null, null, title, message1, message2, button1, button2,
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // promote user
                        // showUserPromoteBS uses the context and activity captured at
                        // construction, not the fragment's host, so it still works after dismiss.
                        showUserPromoteBS();
                        dismiss();
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // do nothing
                        return null;
                    }
                });
    }


    /**
     * Chooses the promotion price and text from preferences, adds VAT and opens the invoice. The
     * nice-guy flag is checked before the role. A user who matches neither goes ahead with cost 0
     * and a null message.
     */
    public void showUserPromoteBS() {
        Log.d(TAG, "showUserPromoteBS");
        String title;
        String message = null;
        int costDouble = 0;

        title = mContext.getResources().getString(R.string.showcase_promote);
        int vat_percent = pref.getInt("vat_percent", 0);
        String role_code = pref.getString("role_code", "-1");
        boolean system_is_vateble = pref.getBoolean("system_is_vatable", false);
        boolean user_is_nice_guy = pref.getBoolean("user_is_nice_guy", false);
        // "21" is the same role code that checkConditions uses to show the checklist.
        boolean normal_user_is_company_membership = Objects.equals(role_code, "21");


        if (user_is_nice_guy) {
            costDouble = pref.getInt("nice_guy_promote_cost", 0);
            message = mContext.getResources().getString(R.string.nice_guy_promotion_message_1_line_1) + "\n" +
                    mContext.getResources().getString(R.string.nice_guy_promotion_message_1_line_2) + "\n" +
                    mContext.getResources().getString(R.string.nice_guy_promotion_message_1_line_3);

        } else if (normal_user_is_company_membership) {
            costDouble = pref.getInt("normal_user_promote_cost", 0);
            message = mContext.getResources().getString(R.string.user_promotion_message_1_line_1) + "\n" +
                    mContext.getResources().getString(R.string.user_promotion_message_1_line_2);
        }

        // The cast cuts off fractions: vat_percent 9 on cost 100000 gives 9000 and a total of
        // 109000, while 9 on cost 55 gives 4.95, cut to 4, for a total of 59.
        int vatDouble;
        if (system_is_vateble)
            vatDouble = (int) (vat_percent / 100.0 * costDouble);
        else
            vatDouble = 0;

        int totalCost = costDouble + vatDouble;

        // The arguments are positional: VAT, the user id, the total, the base cost and the VAT
        // percent go in with fixed values between them, and the lambda receives the payment result
        // string.
        MyInvoiceBS myInvoiceBS = new MyInvoiceBS(mContext, title, message, "users", "recharge",
                vatDouble, 0, 0, -1, pref.getLong("user_id", -1)
                , -1, totalCost, 0, costDouble, vat_percent, result -> {
            Log.i(TAG, "payment result : " + result);
            // "failed" and "canceled" show the failure sheet, and "error" shows nothing. Any other
            // value, null included, falls to the success branch.
            if (Objects.equals(result, "failed") || Objects.equals(result, "canceled") || Objects.equals(result, "error")) {
                // payment was NOT successful
                if (!Objects.equals(result, "error")){
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                            res.getString(R.string.showcase_promote_result_header),
                            res.getString(R.string.showcase_promote_failed_message)
                            , res.getString(R.string.ok), new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    dismiss();
                                    return null;
                                }
                            });

                }
            } else {
                // payment has successfully done
                MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                        res.getString(R.string.showcase_promote_result_header),
                        res.getString(R.string.showcase_promote_success_message)
                        , res.getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                dismiss();
                                return null;
                            }
                        });
            }
        });
        // Uses the activity captured earlier, not requireActivity, so it does not depend on this
        // sheet still being attached.
        myInvoiceBS.show(activity.getSupportFragmentManager(), "MyInvoiceBS");
    }


    /**
     * Builds the listener that mVolleyService reports to. Only the two tags below are handled;
     * other tags are ignored on success and only logged on error, and bitmap replies are dropped.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String mRequestTag) {
                switch (mRequestTag) {
                    case "GET_CURRENT_USER_DATA":
                        pbProgressbar.setVisibility(View.GONE);
                        // A reply of "[]" means no user was found: the preferences are left alone
                        // and the checklist is not redrawn.
                        if (!response.toString().equals("[]")) {
                            MyPreferencesPreparer.setCurrentUserDataToPref(mContext, response, result -> {
                            });
                            // Redraws from whatever the preferences hold once
                            // setCurrentUserDataToPref returns.
                            checkConditions();
                        }
                        break;

                    case "PAYMENT":
                        Log.i(TAG, "notifySuccess PAYMENT response : " + response);
                        Log.d("encodePrice", "response : " + response);
                        new MyErrorController(mContext).hideWaitingProgressbar();
                        // The reply text is used as the order id; the value
                        // "transaction_request_error" skips opening the payment tab.
                        String order_uuid = response;
                        // open custom tab for payment and get the result of payment
                        if (!Objects.equals(order_uuid, "transaction_request_error")) {
                            MyCustomTab myCustomTab = new MyCustomTab(mContext, order_uuid, result -> {
                                Log.i(TAG, "notifySuccess transaction result : " + result);
                            });
                            myCustomTab.openGatewayCustomTab();
                        }
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String mRequestTag) {
                Log.i(TAG, "notifyError: " + error);
                // On failure the checklist is still drawn, from the stored preferences, so the
                // sheet is never left without one.
                if ("GET_CURRENT_USER_DATA".equals(mRequestTag)) {
                    pbProgressbar.setVisibility(View.GONE);
                    checkConditions();
                }
            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {
            }
        };
    }


}
