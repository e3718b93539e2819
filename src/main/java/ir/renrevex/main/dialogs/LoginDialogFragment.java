/*
 * Runs phone-number login as a full-screen dialog: the user types a mobile number, accepts the
 * rules and asks for a code, then a four-digit code is typed or filled in from the SMS and checked
 * by the server. Each request sent through mVolleyService carries a tag, and the one callback
 * built in initVolleyCallback switches on that tag and on the reply text to move the screen
 * between the phone step and the code step. A verified login is parsed from the stored reply and
 * written to preferences; on Android 6 to 10 the storage permission is asked for first, and its
 * result comes back through onRequestPermissionsResult. The same dialog registers a support device
 * when MainActivity.mobile_is_support_device is set, and device_phone from "loginSharePref" is
 * posted with the requests. onCreate must run before onCreateView, because the callback, the
 * request service and mContext are set there.
 */
package ir.renrevex.main.dialogs;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.models.UserPreferences;
import ir.renrevex.main.parsers.CurrentUserParser;
import ir.renrevex.main.parsers.UserPreferencesParser;
import ir.renrevex.main.utils.AppSignatureHelper;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyGooglePlayServices;
import ir.renrevex.main.utils.MyPreferencesPreparer;
import ir.renrevex.main.utils.MySMSBroadcastReceiver;
import ir.renrevex.main.volley.VolleyService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class LoginDialogFragment extends DialogFragment {
    private final String TAG = "LoginDF";
    /**
     * Passed to requestPermissions and compared in onRequestPermissionsResult, so only the result
     * of this dialog's own storage request is acted on; results with any other code are ignored.
     */
    private final int PERMISSION_REQUEST_CODE = 110;

    /**
     * etPhone's current text is what is posted as "phone", and after a support-device reply it is
     * also stored as device_phone; etCode's text is posted as "code".
     */
    EditText etCode, etPhone;
    /**
     * Each progress row takes the place of its button while the matching request is pending, and
     * is hidden again by the reply handler or by notifyError.
     */
    LinearLayoutCompat llRequestCodeProgressbar, llSendCodeProgressbar;
    Button btRequestCode, btSendCode;
    TextView tvTimer, tvLoginHeaderTitle, tvLoginHeaderContent, tvLoginConfirmLine2;
    ImageView ivLoginBack;
    LinearLayoutCompat llLoginConfirmRules;
    CheckBox cbLoginConfirmRules;
    /**
     * Stays null until the first "code_sent" reply starts a countdown; cancelTimer checks for null
     * so it can be called before any code was requested.
     */
    CountDownTimer countDownTimer = null;
    /**
     * Registered on the application context in onCreateView and unregistered in onDestroyView, so
     * its lifetime follows the dialog's view.
     */
    MySMSBroadcastReceiver myReceiver;
    /**
     * Two-digit minutes and seconds, so 65000 ms left is shown as "01:05".
     */
    private static final String TIMER_FORMAT = "%02d:%02d";
    /**
     * The last verifyCode reply body: either a status word or the user data.
     * onRequestPermissionsResult reads it to choose the finishing step, and completeLoginProgress
     * and logout parse it again, so it must stay set until the permission flow ends.
     */
    String loginResponse = null;
    /**
     * phone is rewritten on every edit of etPhone and only feeds the number check in that watcher;
     * the requests read etPhone directly. newToken holds the Firebase token once fetched, and
     * request_user_name the name returned for a support device.
     */
    String phone, newToken, request_user_name = null;
    /**
     * Set on the first tap of the send button and cleared by refreshCodeBox or a failed verifyCode
     * request.
     */
    boolean code_sent = false;
    /**
     * Set once the SMS listener has filled in the code; the "wrong" reply reads it to skip the
     * warning toast, and refreshCodeBox clears it.
     */
    boolean sms_received = false;
    /**
     * Loaded from the "user_denied_permission" preference inside the permission explanation's
     * callback, where it decides whether to ask again.
     */
    boolean user_denied_permission = false;
    Context mContext;
    AppCompatActivity activity;
    /**
     * Length of the code countdown in milliseconds, computed in onCreateView from a preference
     * stored in seconds.
     */
    Long deadline;
    AppSignatureHelper appSignatureHelper;
    InputMethodManager imm;
    /**
     * First entry of the signature list from AppSignatureHelper; that list must not be empty, or
     * get(0) throws while the view is built.
     */
    String appNameHashed;

    /**
     * Static, so it holds the parsed user list beyond this dialog instance; completeLoginProgress
     * and logout read the id of element 0.
     */
    static ArrayList<CurrentUser> currentUser = null;
    /**
     * Filled by the GET_USER_PREFERENCES reply, which can arrive after this dialog has been
     * dismissed.
     */
    static ArrayList<UserPreferences> userPreferences = null;

    VolleyService mVolleyService;
    /**
     * The one listener for every request this dialog sends; the tag given as the last argument of
     * each send picks the branch in it.
     */
    MainActivity.VolleyResult mResultCallback = null;
    /**
     * The "loginSharePref" file, assigned in onCreateView; the click handlers and replies read it,
     * so they all rely on the view having been created.
     */
    SharedPreferences pref;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "getTheme method");
        super.onCreate(savedInstanceState);
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView method");
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_fragment_login, container, false);
        // The dialog can only be left through the back icon or by one of the finishing steps,
        // which also stop the timer.
        Objects.requireNonNull(getDialog()).setCancelable(false);  //touch outside won't cancel the DF
        getDialog().setCanceledOnTouchOutside(false);

        // Private preferences shared with the rest of the app under the "loginSharePref" name.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The stored value is in seconds, with 60 as the default, so it becomes 60000 ms; a stored
        // 120 gives a 120000 ms countdown.
        deadline = (pref.getLong("login_token_expiring_seconds", 60) * 1000); // convert to mills
        Log.i(TAG, "onCreateView deadline : " + deadline);
        Log.d(TAG, "onCreateView - device_phone : " + pref.getString("device_phone", "-1"));

        etPhone = view.findViewById(R.id.et_phone);
        etCode = view.findViewById(R.id.et_code);

        llRequestCodeProgressbar = view.findViewById(R.id.ll_request_code_progressbar);
        llSendCodeProgressbar = view.findViewById(R.id.ll_send_code_progressbar);

        btSendCode = view.findViewById(R.id.bt_sendCode);
        btRequestCode = view.findViewById(R.id.bt_requestCode);
        tvTimer = view.findViewById(R.id.tv_timer);
        tvLoginHeaderTitle = view.findViewById(R.id.tv_login_header_title);
        tvLoginConfirmLine2 = view.findViewById(R.id.tv_login_mobile_number_confirm_line_2);
        tvLoginHeaderContent = view.findViewById(R.id.tv_login_header_content);
        llLoginConfirmRules = view.findViewById(R.id.ll_login_confirm_rules);
        cbLoginConfirmRules = view.findViewById(R.id.cb_login_confirm_rules);
        ivLoginBack = view.findViewById(R.id.iv_login_back);

        // VISIBILITIES
        llLoginConfirmRules.setVisibility(View.GONE);
        // Starting state: only the phone field is shown. The rules row appears once a valid number
        // is typed, and the request button once the rules box is ticked.
        etPhone.setVisibility(View.VISIBLE);
        btRequestCode.setVisibility(View.GONE);
        etCode.setVisibility(View.GONE);
        tvTimer.setVisibility(View.GONE);
        btSendCode.setVisibility(View.GONE);
        etPhone.requestFocus();
        // Asks the window to open the keyboard as the dialog opens, with focus already on etPhone.
        Objects.requireNonNull(getDialog().getWindow())
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); // show keyboard on the Dialog opening
        Log.d(TAG, "onCreateView - imm - showSoftInput");

        appSignatureHelper = new AppSignatureHelper(getContext());
        appNameHashed = appSignatureHelper.getAppSignatures().get(0);
        Log.i(TAG, "HASH: " + appNameHashed);

        // On a support device the header shows the support title, and its content stays hidden
        // until the GET_REQUEST_USER_DATA reply fills it with the user's name or the no-match
        // hint.
        if (MainActivity.mobile_is_support_device) { // if mobile is not a support device : request_user_name == null
            tvLoginHeaderTitle.setText(mContext.getString(R.string.support_login_dialog_title));
            tvLoginHeaderContent.setVisibility(View.GONE);
            getRequestUserdata();
        }

        // Besides closing the dialog, cancelTimer stops the countdown so its onFinish does not try
        // to update views of a dialog that is gone.
        ivLoginBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(etCode.getWindowToken(), 0);
                Log.d(TAG, "ivLoginBack clicked - imm - HIDE on etCode");
                dismiss();
                cancelTimer();
            }
        });

        // listeners
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phone = etPhone.getText().toString();
                try {
                    if (!MainActivity.mobile_is_support_device) {
                        // Encoding leaves digits unchanged but turns a sign such as "+" into
                        // "%2B", so a number typed with a country prefix changes length and fails
                        // the check below.
                        phone = URLEncoder.encode(phone, "UTF-8");
                        // The && means substring(0, 2) only runs on an 11-character string, so
                        // shorter input cannot throw here.
                        boolean is_valid_phone_number = (phone.length() == 11
                                && phone.substring(0, 2).equals("09"));
                        if (is_valid_phone_number) {
                            llLoginConfirmRules.setVisibility(View.VISIBLE);
                            // If the rules were already accepted, editing the number to a valid
                            // one closes the keyboard so the request button underneath can be
                            // seen.
                            if (cbLoginConfirmRules.isChecked()) {
                                imm.hideSoftInputFromWindow(etCode.getWindowToken(), 0);
                                Log.d(TAG, "etPhone onTextChanged - imm - HIDE on etCode");
                            }
                        } else {
                            llLoginConfirmRules.setVisibility(View.GONE);
                        }
                    } else {
                        llLoginConfirmRules.setVisibility(View.GONE);
                        btRequestCode.setVisibility(View.VISIBLE);

                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A complete four-character code only closes the keyboard; sending still takes the
                // button, or the SMS listener's performClick.
                String code = etCode.getText().toString();
                Log.d("login_code", " onTextChanged  -  code.length() : " + code.length());
                boolean is_code_completed = (code.length() == 4);
                if (is_code_completed) {
                    imm.hideSoftInputFromWindow(etCode.getWindowToken(), 0);
                    Log.d(TAG, "etCode onTextChanged - imm - HIDE on etCode");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Opens the document with tag "REG". The arguments are set after show(), which works
        // because show() commits its transaction later, before the new fragment reads them.
        tvLoginConfirmLine2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                imm.hideSoftInputFromWindow(etCode.getWindowToken(), 0);
                Log.d(TAG, "tvLoginConfirmLine1 clicked - imm - HIDE on etCode");
                DocumentsDialogFragment documentsDialogFragment = new DocumentsDialogFragment();
                documentsDialogFragment.show(requireActivity().getSupportFragmentManager(), "DocumentsFragment");
                args.putString("document_tag", "REG");
                args.putString("attached_tag", "");
                documentsDialogFragment.setArguments(args);
            }
        });

        cbLoginConfirmRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ticked box closes the keyboard and shows the request button; unticking forces
                // the keyboard back on the phone field and hides the button, so the code can only
                // be requested with the rules accepted.
                if (cbLoginConfirmRules.isChecked()) {
                    ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(v.getWindowToken(), 0);
                    Log.d(TAG, "cbLoginConfirmRules clicked - imm - HIDE on view");
                    btRequestCode.setVisibility(View.VISIBLE);
                } else {
                    imm.toggleSoftInputFromWindow(etPhone.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    Log.d(TAG, "cbLoginConfirmRules clicked - imm - SHOW_FORCED on etPhone");
                    btRequestCode.setVisibility(View.GONE);
                }
            }
        });

        btRequestCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden as soon as it is tapped, so a repeated tap finds it gone
                // rather than disabled; this check covers a button disabled elsewhere.
                if (!btRequestCode.isEnabled()) {
                    return;
                }

                Map<String, String> postMap = new HashMap<>();
                postMap.put("phone", etPhone.getText().toString());
                // device_phone is only stored after a support device is confirmed, so a normal
                // device posts the "-1" default.
                postMap.put("device_phone", pref.getString("device_phone", "-1")); // if not support device : -1
                Log.i(TAG, "btRequestCode clicked - device_phone : " + pref.getString("device_phone", "-1"));
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://api.example/api/login/sendCode", null, postMap, "REQUEST_CODE");

                // The button stays hidden until the REQUEST_CODE reply or notifyError brings it,
                // or the phone step, back.
                btRequestCode.setVisibility(View.GONE);
                llRequestCodeProgressbar.setVisibility(View.VISIBLE);
                if (MainActivity.mobile_is_support_device) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    Log.d(TAG, "btRequestCode clicked - imm - HIDE on view");
                }
            }
        });

        btSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard allows one verifyCode request per code. refreshCodeBox clears it, on a
                // "wrong" or "expired" answer, and so does a failed request.
                if (code_sent) {
                    return; // just send code once
                } else {
                    code_sent = true;
                }

                Log.i(TAG, "sent phone : " + etPhone.getText().toString());
                Log.i(TAG, "sent code length : " + etCode.getText().length());
                Log.i(TAG, "btSendCode clicked - device_phone : " + pref.getString("device_phone", "-1")); // if not support device : -1
                Map<String, String> postMap = new HashMap<>();
                postMap.put("phone", etPhone.getText().toString());
                postMap.put("device_phone", pref.getString("device_phone", "-1")); // if not support device : -1
                postMap.put("code", etCode.getText().toString());

                // With Play services the request is sent only from the token callbacks: with the
                // token on success, or with "-1" on failure. Without them "-1" is sent at once and
                // the MyErrorController spinner is used instead of the progress row; the SEND_CODE
                // reply hides both.
                if (MyGooglePlayServices.isAvailable(mContext)) {
                    Log.i(TAG, "MyGooglePlayServices.isAvailable : true");
                    // The token is fetched asynchronously, so onClick returns before the request
                    // exists; postMap is captured by both listeners and completed inside them.
                    FirebaseMessaging.getInstance().getToken()
                            .addOnSuccessListener(new OnSuccessListener<String>() {
                                @Override
                                public void onSuccess(String token) {
                                    if (token != null) {
                                        newToken = token;
                                        Log.i("FIREBASE", "new Firebase Token received");
                                        Log.i(TAG, "sent phone : " + etPhone.getText().toString());
                                        Log.i(TAG, "sent code length : " + etCode.getText().length());
                                        postMap.put("firebase_token", newToken);
                                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://api.example/api/login/verifyCode", null, postMap, "SEND_CODE");
                                        btSendCode.setVisibility(View.GONE);
                                        llSendCodeProgressbar.setVisibility(View.VISIBLE);
                                    }
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Log.i("FIREBASE", "getting token failed!  error: " + e);
                                    postMap.put("firebase_token", "-1");
                                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://api.example/api/login/verifyCode", null, postMap, "SEND_CODE");
                                    btSendCode.setVisibility(View.GONE);
                                    llSendCodeProgressbar.setVisibility(View.VISIBLE);
                                }
                            });

                    // Runs on each send while Play services are present; the outcome is only
                    // logged and does not hold up the code check.
                    FirebaseMessaging.getInstance().subscribeToTopic("all")
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void unused) {
                                    Log.i("FIREBASE", "subscribing to topic ALL : succeeded . ");
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Log.i("FIREBASE", "subscribing to topic ALL : failed !!! error : " + e);
                                }
                            });

                } else {
                    Log.i(TAG, "MyGooglePlayServices.isAvailable : false");
                    postMap.put("firebase_token", "-1");
                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://api.example/api/login/verifyCode", null, postMap, "SEND_CODE");

                    MyErrorController myErrorController = new MyErrorController(mContext);
                    myErrorController.showProgressbar();
                }
            }
        });

        // Listens for the SMS Retriever broadcast; it is registered before initSmsListener starts
        // the retriever, so a message arriving right after the code request is not lost.
        IntentFilter intentFilter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        myReceiver = new MySMSBroadcastReceiver();
        requireActivity().getApplicationContext().registerReceiver(myReceiver, intentFilter);
        // Expects the message to contain "Code: " followed by at least four characters. A message
        // "... Code: 1234 ..." is cut at "Code: 1234 ..." and then to characters 6 to 9, giving
        // "1234".
        myReceiver.setOnSmsReceiveListener(new MySMSBroadcastReceiver.OnSmsReceiveListener() {
            @Override
            public void onReceive(String message) {
                Log.i(TAG, "RECEIVED VERIFICATION CODE MESSAGE");
                message = message.substring(message.indexOf("Code: "));
                message = message.substring(6, 10);
                Log.i(TAG, "Verification Code extracted");
                // Setting the text fires etCode's watcher, which closes the keyboard for four
                // characters, and performClick then runs the send button's guard and request as a
                // tap would.
                etCode.setText(message);
                btSendCode.performClick();
                // Set after the click, but the verifyCode reply arrives asynchronously later, so
                // the "wrong" branch already sees it true.
                sms_received = true;
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // The receiver registered in onCreateView goes with the view it fills in.
        requireActivity().getApplicationContext().unregisterReceiver(myReceiver);
        super.onDestroyView();
    }

    /**
     * Shows the blog list for node_tag, marked with "from" = "LoginDF"; its result listener does
     * nothing.
     */
    private void openNodeBlogDF(String node_tag) {
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(message -> {
        });
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeLoginDF");
        Bundle args = new Bundle();
        args.putString("node_tag", node_tag);
        args.putString("from", "LoginDF");
        nodeBlogsDialogFragment.setArguments(args);
    }

    /**
     * Asked for from completeLoginProgress after dismiss(), which is why the reply handler lets
     * GET_USER_PREFERENCES through when the dialog is no longer added.
     */
    private void getCurrentUserPreferences(long user_id) {
        Map<String, String> getMap = new HashMap<>();
        getMap.put("id", user_id + "");
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://api.example/api/user_preferences/get_user_preferences_by_id", null, getMap, "GET_USER_PREFERENCES");
    }

    /**
     * Sends the stored device_phone so the server can return the name of the user waiting on this
     * support device, or "no_match".
     */
    private void getRequestUserdata() {
        Log.i(TAG, "getRequestUserdata()");
        Map<String, String> postMap = new HashMap<>();
        postMap.put("device_phone", pref.getString("device_phone", "-1")); // if not support device : -1
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://api.example/api/support_phones/get_request_user_data", null, postMap, "GET_REQUEST_USER_DATA");
    }

    /**
     * One callback serves every request of this dialog: notifySuccess first switches on the tag
     * given at send time and then, for the login tags, on the reply text itself.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                // A reply that arrives after the dialog was closed has no screen left to update. The
                // user preferences are asked for as the dialog closes, and their reply needs none.
                if (!isAdded() && !"GET_USER_PREFERENCES".equals(tag)) return;
                switch (tag) {
                    case "REQUEST_CODE": {
                        Log.i(TAG, "REQUEST_CODE response : " + response);
                        // "code_sent" moves to the code step; every other reply stays on the phone
                        // step and shows a bottom sheet. closePhoneBox keeps the request button
                        // shown, while refreshPhoneBox ends in initPhoneBox, which hides it again
                        // and unticks the rules box, so the rules must be accepted anew.
                        switch (response) {
                            case "code_sent": {
                                imm.toggleSoftInputFromWindow(etCode.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                                Log.d(TAG, "notifySuccess REQUEST_CODE - imm - SHOW_FORCED on etCode");
                                llRequestCodeProgressbar.setVisibility(View.GONE);
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.login_verification_code_sent), Toast.LENGTH_SHORT).show();
                                // The retriever is started only after the server confirms a code
                                // was sent; then the countdown from deadline starts and the code
                                // field replaces the phone field.
                                initSmsListener();
                                startTimer(deadline);
                                initCodeBox();
                                tvLoginHeaderTitle.setText(mContext.getResources().getString(R.string.login_verification_code_header));
                                String content = mContext.getResources().getString(R.string.login_verification_code_description);
                                tvLoginHeaderContent.setText(content);
                                etCode.requestFocus();
                                break;
                            }
                            case "ready": {
                                closePhoneBox();
                                String header = mContext.getResources().getString(R.string.support_login_ready_header);
                                String message = mContext.getResources().getString(R.string.support_login_ready_message);
                                MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, mContext.getResources().getString(R.string.ok),
                                        new Callable<Void>() {
                                            @Override
                                            public Void call() throws Exception {
                                                return null;
                                            }
                                        });
                                break;
                            }
                            case "support_phone_request_expired": {
                                String header = mContext.getResources().getString(R.string.support_login_expired_header);
                                String message = mContext.getResources().getString(R.string.support_login_expired_message);
                                closePhoneBox();
                                MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, mContext.getResources().getString(R.string.ok),
                                        new Callable<Void>() {
                                            @Override
                                            public Void call() throws Exception {
                                                return null;
                                            }
                                        });

                                break;
                            }
                            case "login_user_not_found": {
                                closePhoneBox();
                                String header = mContext.getResources().getString(R.string.support_login_no_user_header);
                                String message = mContext.getResources().getString(R.string.support_login_no_user_message);
                                MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, mContext.getResources().getString(R.string.ok),
                                        new Callable<Void>() {
                                            @Override
                                            public Void call() throws Exception {
                                                return null;
                                            }
                                        });
                                break;
                            }

                            case "sms_config_error": {
                                String header = mContext.getResources().getString(R.string.login_sms_config_error_header);
                                String message = mContext.getResources().getString(R.string.login_sms_config_error_message);
                                refreshPhoneBox();
                                MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, mContext.getResources().getString(R.string.ok),
                                        new Callable<Void>() {
                                            @Override
                                            public Void call() throws Exception {
                                                return null;
                                            }
                                        });
                                break;
                            }
                            case "sms_sending_error": {
                                String header = mContext.getResources().getString(R.string.login_sms_receiving_error_header);
                                String message = mContext.getResources().getString(R.string.login_sms_receiving_error_message);
                                refreshPhoneBox();
                                MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, mContext.getResources().getString(R.string.ok),
                                        new Callable<Void>() {
                                            @Override
                                            public Void call() throws Exception {
                                                return null;
                                            }
                                        });
                                break;
                            }
                            case "illegal_support_phone": {
                                String header = mContext.getResources().getString(R.string.support_login_illegal_phone_header);
                                String message = mContext.getResources().getString(R.string.support_login_illegal_phone_message);
                                closePhoneBox();
                                MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, mContext.getResources().getString(R.string.ok),
                                        new Callable<Void>() {
                                            @Override
                                            public Void call() throws Exception {
                                                return null;
                                            }
                                        });
                                break;
                            }
                            case "illegal_user_login": {
                                String header = mContext.getResources().getString(R.string.support_login_illegal_user_header);
                                String message = mContext.getResources().getString(R.string.support_login_illegal_user_message);
                                closePhoneBox();
                                MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, mContext.getResources().getString(R.string.ok),
                                        new Callable<Void>() {
                                            @Override
                                            public Void call() throws Exception {
                                                return null;
                                            }
                                        });
                                break;
                            }
                            // A reply not listed above still gives a bottom sheet, with only the
                            // OK button text.
                            default: {
                                // unknown response : the bottom sheet is shown without header and message
                                String header = null;
                                String message = null;
                                MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, mContext.getResources().getString(R.string.ok),
                                        new Callable<Void>() {
                                            @Override
                                            public Void call() throws Exception {
                                                return null;
                                            }
                                        });
                                break;
                            }

                        }
                        break;
                    }
                    case "SEND_CODE": {
                        Log.i(TAG, "SEND_CODE response : " + response);
                        // Kept in a field because, when the permission must be asked first, the
                        // login is finished later in onRequestPermissionsResult from this same
                        // text.
                        loginResponse = response;
                        // Every verifyCode answer first restores the send button and hides its
                        // progress row or spinner, before the cases below run.
                        btSendCode.setVisibility(View.VISIBLE);
                        llSendCodeProgressbar.setVisibility(View.GONE);
                        new MyErrorController(mContext).hideProgressbar();

                        switch (loginResponse) {
                            case "wrong": {
                                // "wrong" and "expired" both go back to an empty code field with
                                // the countdown still running, so another code can be sent before
                                // it ends.
                                Log.i(TAG, "verification code is wrong");
                                // When the code came from the SMS, a "wrong" answer shows no toast.
                                // Either way the code box is cleared for a code to be sent again.
                                if (!sms_received) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.login_wrong_code_warning), Toast.LENGTH_SHORT).show();
                                }
                                refreshCodeBox();
                                break;
                            }
                            case "expired": {
                                Log.i(TAG, "verification code is expired");
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.login_code_deadline_warning), Toast.LENGTH_SHORT).show();
                                refreshCodeBox();
                                break;
                            }
                            case "deactivated": {
                                String message = mContext.getResources().getString(R.string.login_deactivating_warning);
                                // Only the OK button closes the dialog and stops the timer for a
                                // deactivated account.
                                MyCustomBottomSheet.showOk(mContext, message, mContext.getResources().getString(R.string.ok),
                                        new Callable<Void>() {
                                            @Override
                                            public Void call() throws Exception {
                                                dismiss();
                                                cancelTimer();
                                                return null;
                                            }
                                        });
                                break;
                            }
                            case "support_device_is_ready": {
                                Log.i(TAG, "support_device_is_ready");
                                // The storage permission is checked only on Android 6 to 10; on
                                // other versions the support device is registered at once. If the
                                // request is granted, onRequestPermissionsResult finds
                                // "support_device_is_ready" in loginResponse and finishes this
                                // path.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {  // Build.VERSION_CODES.Q = 29
                                    if (checkPermission()) {
                                        completeSupportDeviceProgress();
                                    } else {
                                        requestPermission();
                                    }
                                } else {
                                    completeSupportDeviceProgress();
                                }
                                break;
                            }
                            // Any reply that is not one of the status words above is taken as the
                            // verified user's data and is parsed later by completeLoginProgress.
                            default: {
                                // login verified
                                Log.i(TAG, "login code verified. user data : " + response);
                                Log.d(TAG, "CHECK_PERMISSION -notifySuccess- Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {  // Build.VERSION_CODES.Q = 29
                                    if (checkPermission()) {
                                        Log.d(TAG, "CHECK_PERMISSION -notifySuccess- checkPermission() : true");
                                        completeLoginProgress();
                                    } else {
                                        Log.d(TAG, "CHECK_PERMISSION -notifySuccess- checkPermission() : false");
                                        requestPermission();
                                    }
                                } else {
                                    completeLoginProgress();
                                }
                                break;
                            }
                        }
                        break;
                    }

                    case "GET_USER_PREFERENCES": {
                        Log.i("GET_USER_PREFERENCES", "notifySuccess : " + response);
                        // "[]" and "user_preference_error" store nothing; any other body is parsed
                        // into the static list and written to preferences.
                        boolean userIsLoggedOut = response.equals("[]") || response.equals("user_preference_error");
                        if (!userIsLoggedOut) {
                            userPreferences = new UserPreferencesParser().parseJson(response);
                            MyPreferencesPreparer.setCurrentUserPreferencesToPref(mContext, response);
                        }
                        break;
                    }
                    case "GET_REQUEST_USER_DATA": {
                        Log.i("GET_REQUEST_USER_DATA", "notifySuccess : " + response);
                        String content;
                        // A name gives content "<hint part 1> <name> <hint part 2>", with single
                        // spaces; "no_match" gives the no-match hint. Either way the content row
                        // is shown.
                        if (!Objects.equals(response, "no_match")) {
                            request_user_name = response;
                            content = mContext.getResources().getString(R.string.support_login_dialog_hint_part_1) + " " +
                                    request_user_name + " " + mContext.getResources().getString(R.string.support_login_dialog_hint_part_2);
                        } else {
                            content = mContext.getResources().getString(R.string.support_login_dialog_hint_no_match);
                        }
                        tvLoginHeaderContent.setText(content);
                        tvLoginHeaderContent.setVisibility(View.VISIBLE);
                        break;
                    }

                    case "LOGOUT": {
                        Log.i(TAG, "logged out because of not permission  response: " + response);
                        // Sent by logout() after the storage permission was denied; only a
                        // "logged_out" reply shows the retry sheet.
                        if (response.equals("logged_out")) {
                            showRetryMessage();
                        }
                        break;
                    }
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                // Only the two login requests react to a failure; failures of the other tags are
                // only logged.
                if (!isAdded()) return;
                Log.i(TAG, "notifyError: " + error);
                // A failed code request or code check brings its button back in place of its
                // progress row or spinner, tells the user that it failed, and the code may be sent
                // again.
                if ("REQUEST_CODE".equals(tag)) {
                    btRequestCode.setVisibility(View.VISIBLE);
                    llRequestCodeProgressbar.setVisibility(View.GONE);
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.action_failed), Toast.LENGTH_SHORT).show();
                } else if ("SEND_CODE".equals(tag)) {
                    // Clearing the guard lets the same code be sent again with a new tap.
                    code_sent = false;
                    btSendCode.setVisibility(View.VISIBLE);
                    llSendCodeProgressbar.setVisibility(View.GONE);
                    new MyErrorController(mContext).hideProgressbar();
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.action_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {
            }
        };
    }

    /**
     * Stores the typed number as device_phone, so later requests post it instead of "-1", and
     * marks the device as a support device in MainActivity. The dialog closes before the success
     * sheet, which is shown on mContext, the host's context.
     */
    private void completeSupportDeviceProgress() {
        pref.edit().putString("device_phone", etPhone.getText().toString()).apply();
        MainActivity.setDrawerSupportPhoneIndicatorOn();
        MainActivity.mobile_is_support_device = true;
        MainActivity.support_device_phone = etPhone.getText().toString();
        Log.i(TAG, "support_device_is_ready  mobil_number : " + pref.getString("device_phone", "-1"));

        dismiss();
        cancelTimer();

        MyCustomBottomSheet.showOk(mContext, mContext.getString(R.string.login_support_device_success), mContext.getString(R.string.ok),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                });
    }

    private void completeLoginProgress() {
        // The parser must return at least one user, since element 0 supplies the id for the
        // preferences request below.
        currentUser = new CurrentUserParser().parseJson(loginResponse);
        // When the user data has been written, the callback puts MainActivity.support_device_phone
        // back into device_phone if this device is a support device.
        MyPreferencesPreparer.setCurrentUserDataToPref(mContext, loginResponse, message -> {
            Log.d(TAG, "login code verified - after result - mobile_is_support_device : " + MainActivity.mobile_is_support_device);
            Log.d(TAG, "login code verified - after result - support_device_phone : " + MainActivity.support_device_phone);
            if (MainActivity.mobile_is_support_device) {
                pref.edit().putString("device_phone", MainActivity.support_device_phone).apply();
            }
            Log.d(TAG, "login code verified - after result - device_phone : " + pref.getString("device_phone", "-1"));
        });

        // Set before openWelcomeDialog, which reads this flag and shows nothing while it is false.
        pref.edit().putBoolean("userIsLoggedIn", true).apply();
        // The flag limits the topic subscription to the first login that reaches this point on
        // this install.
        if (!pref.getBoolean("user_subscribed_to_fcm", false)) {
            FirebaseMessaging.getInstance().subscribeToTopic("all");
            pref.edit().putBoolean("user_subscribed_to_fcm", true).apply();
        }
        Log.d(TAG, "pref  user_subscribed_to_fcm : " + pref.getBoolean("user_subscribed_to_fcm", false));

        imm.hideSoftInputFromWindow(etCode.getWindowToken(), 0);
        Log.d(TAG, "cbLoginConfirmRules clicked - imm - HIDE on etCode");

        // Closing and stopping the timer comes before the preferences request, whose reply is let
        // through the isAdded check and handled after the dialog is gone.
        dismiss();
        cancelTimer();

        getCurrentUserPreferences(currentUser.get(0).getId());

        // openWelcomeDialog calls requireActivity and getResources, which need the fragment still
        // attached, so it only runs while the fragment is added.
        if (isAdded()) {
            openWelcomeDialog();
        }
    }

    /**
     * Clears both flags, so the next code, typed or from an SMS, can be sent and a wrong one gives
     * the toast again; the countdown is left running.
     */
    private void refreshCodeBox() {
        Log.i(TAG, "refreshCodeBox");
        code_sent = false;
        sms_received = false;
        imm.toggleSoftInputFromWindow(etCode.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        Log.d(TAG, "notifySuccess REQUEST_CODE - imm - SHOW_FORCED on etCode");
        initCodeBox();
    }

    /**
     * Swaps the phone step for the code step. Clearing the text fires etCode's watcher with length
     * 0, which does nothing.
     */
    private void initCodeBox() {
        Log.i(TAG, "initCodeBox");
        llLoginConfirmRules.setVisibility(View.GONE);
        etPhone.setVisibility(View.GONE);
        btRequestCode.setVisibility(View.GONE);
        etCode.setVisibility(View.VISIBLE);
        etCode.setText("");
        tvTimer.setVisibility(View.VISIBLE);
        btSendCode.setVisibility(View.VISIBLE);
    }

    /**
     * The request button shown here is hidden again by initPhoneBox, so after an SMS error the
     * user must tick the rules again before asking for a new code.
     */
    private void refreshPhoneBox() {
        Log.i(TAG, "refreshPhoneBox");
        btRequestCode.setVisibility(View.VISIBLE);
        llRequestCodeProgressbar.setVisibility(View.GONE);
        imm.toggleSoftInputFromWindow(etCode.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        Log.d(TAG, "notifySuccess REQUEST_CODE - imm - SHOW_FORCED on etCode");
        initPhoneBox();
    }


    /**
     * Goes back to the phone field with the request button ready, without resetting the rules box,
     * and stops the countdown.
     */
    private void closePhoneBox() {
        Log.i(TAG, "closePhoneBox");
        btRequestCode.setVisibility(View.VISIBLE);
        llRequestCodeProgressbar.setVisibility(View.GONE);
        etPhone.setVisibility(View.VISIBLE);
        etCode.setVisibility(View.GONE);
        tvTimer.setVisibility(View.GONE);
        cancelTimer();
    }

    /**
     * Restores the phone step with the rules row shown and unticked, and stops any countdown.
     */
    private void initPhoneBox() {
        Log.i(TAG, "initPhoneBox");
        llLoginConfirmRules.setVisibility(View.VISIBLE);
        cbLoginConfirmRules.setChecked(false);
        etPhone.setVisibility(View.VISIBLE);
        btRequestCode.setVisibility(View.GONE);
        etCode.setVisibility(View.GONE);
        tvTimer.setVisibility(View.GONE);
        cancelTimer();
    }


    /**
     * Ticks every 1000 ms. Minutes and seconds are each taken modulo the next unit: 125000 ms
     * gives 2 − 0 = 2 minutes and 125 − 120 = 5 seconds, shown as "02:05".
     */
    public void startTimer(long deadline) {
        Log.i(TAG, " startTimer deadline : " + deadline);
        countDownTimer = new CountDownTimer(deadline, 1000) {
            public void onTick(long millisUntilFinished) {
                final String time_formatted = String.format(TIMER_FORMAT,
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                String start_text = getResources().getString(R.string.login_request_code_again) + "  ";
                tvTimer.setText(start_text + time_formatted);
            }

            // At timeout the code step is dropped and the phone step returns with the rules box
            // unticked, so a new code needs the rules accepted again.
            public void onFinish() {
                Log.i(TAG, " time out !!!");
                Toast.makeText(mContext, mContext.getResources().getString(R.string.login_code_timeout_warning), Toast.LENGTH_SHORT).show();
                llLoginConfirmRules.setVisibility(View.VISIBLE);
                cbLoginConfirmRules.setChecked(false);
                etPhone.setVisibility(View.VISIBLE);
                btRequestCode.setVisibility(View.GONE);
                etCode.setVisibility(View.GONE);
                tvTimer.setVisibility(View.GONE);
                btSendCode.setVisibility(View.GONE);

                tvLoginHeaderTitle.setText(getResources().getString(R.string.login_mobile_number_header));
                // The phone-step description is three string resources joined by newlines.
                String content = getResources().getString(R.string.login_mobile_number_description_line_1) + "\n" +
                        getResources().getString(R.string.login_mobile_number_description_line_2) + "\n" +
                        getResources().getString(R.string.login_mobile_number_description_line_3);
                tvLoginHeaderContent.setText(content);
                tvLoginHeaderContent.setText(content);
            }
        };
        countDownTimer.start();
    }

    /**
     * Does nothing when no countdown has been started; cancelling a finished one has no effect.
     */
    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Starts the Play services SMS Retriever, which delivers a matching message as the
     * SMS_RETRIEVED broadcast to myReceiver; success and failure are only logged, and on failure
     * the code can still be typed.
     */
    private void initSmsListener() {
        SmsRetrieverClient client = SmsRetriever.getClient(getContext());
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever, expect broadcast intent
                Log.i(TAG, "SMS Retriever started successfully");
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Failed to start retriever
                Log.i(TAG, "SMS Retriever ERROR :  " + e);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated method");
        super.onActivityCreated(savedInstanceState);
        // Applies the dialog's open and close animation style to its window.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Shows the welcome blog once per blog id: with welcome_blog_id 12 and
     * do_not_show_welcome_blog_id -1 it opens blog 12 and stores 12, so the next login finds 12 ==
     * 12 and shows the success toast instead. -1 means no welcome blog.
     */
    public void openWelcomeDialog() {
        boolean userIsLoggedIn = pref.getBoolean("userIsLoggedIn", false);
        long welcome_blog_id = pref.getLong("welcome_blog_id", -1);
        long do_not_show_welcome_blog_id = pref.getLong("do_not_show_welcome_blog_id", -1);

        Log.d(TAG, "userIsLoggedIn : " + userIsLoggedIn);
        Log.d(TAG, "welcome_blog_id : " + welcome_blog_id);
        Log.d(TAG, "do_not_show_welcome_blog_id : " + do_not_show_welcome_blog_id);

        if (userIsLoggedIn) {
            if (welcome_blog_id != -1 && welcome_blog_id != do_not_show_welcome_blog_id) {
                // The dialog is only shown when the fragment manager returns no fragment for the
                // looked-up tag.
                if (requireActivity().getSupportFragmentManager().findFragmentByTag("welcomeDF") == null) {
                    WelcomeDialogFragment fragment = new WelcomeDialogFragment();
                    fragment.show(requireActivity().getSupportFragmentManager(), "WelcomeDF");
                    Bundle args = new Bundle();
                    args.putLong("blogId", welcome_blog_id);
                    fragment.setArguments(args);
                    pref.edit().putLong("do_not_show_welcome_blog_id", welcome_blog_id).apply();
                }
            } else { // if blog id == -1 || blog id == do_not_show_welcome_blog_id
                Toast.makeText(mContext, getResources().getString(R.string.login_success_message), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean checkPermission() {
        // Checks WRITE_EXTERNAL_STORAGE, the permission the login path needs on Android 6 to 10.
        return ActivityCompat.checkSelfPermission(requireActivity().getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops the countdown, since the login now waits on the user, and shows an explanation first.
     * The system request runs from the explanation's callback and its result comes back to this
     * fragment's onRequestPermissionsResult.
     */
    private void requestPermission() {
        Log.d(TAG, "CHECK_PERMISSION -requestPermission()-");
        cancelTimer();
        Bundle args = new Bundle();
        String message = mContext.getString(R.string.get_permission_message);
        Log.d(TAG, "requestPermission() message : " + message);
        NotificationDialogDialogFragment notificationDialogDialogFragment = new NotificationDialogDialogFragment(result -> {
            // When the system says a rationale should be shown, the permission is asked again only
            // if an earlier denial was stored in preferences; otherwise it is asked at once.
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.d(TAG, "CHECK_PERMISSION -requestPermission()-   ActivityCompat.shouldShowRequestPermissionRationale");
                user_denied_permission = pref.getBoolean("user_denied_permission", false);
                if (user_denied_permission) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSION_REQUEST_CODE);
                }
            } else {
                Log.d(TAG, "CHECK_PERMISSION -requestPermission()-   ActivityCompat.requestPermissions");
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_CODE);
            }
        });
        args.putString("message", message);
        notificationDialogDialogFragment.show(requireActivity().getSupportFragmentManager(), "NotificationDF");
        notificationDialogDialogFragment.setArguments(args);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "CHECK_PERMISSION -onRequestPermissionsResult()- requestCode : " + requestCode);
        Log.d(TAG, "CHECK_PERMISSION -onRequestPermissionsResult()- grantResults.length : " + grantResults.length);
        Log.d(TAG, "CHECK_PERMISSION -onRequestPermissionsResult()- grantResults[0] : "
                + (grantResults.length > 0 ? String.valueOf(grantResults[0]) : "-")); // 0 : PERMISSION_GRANTED
        Log.d(TAG, "CHECK_PERMISSION -onRequestPermissionsResult()- PackageManager.PERMISSION_GRANTED : " + PackageManager.PERMISSION_GRANTED);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // PackageManager.PERMISSION_GRANTED ----> 0
                Log.d(TAG, "CHECK_PERMISSION -onRequestPermissionsResult()- Permission Granted");
                if (Objects.equals(loginResponse, "support_device_is_ready")) {
                    completeSupportDeviceProgress();
                } else {
                    completeLoginProgress();
                }
            } else {  // if user denies permission
                Log.d(TAG, "CHECK_PERMISSION -onRequestPermissionsResult()- Permission Denied loginResponse :  " + loginResponse);
                pref.edit().putBoolean("user_denied_permission", true).apply();
                if (Objects.equals(loginResponse, "support_device_is_ready")) {
                    showRetryMessage();
                } else {
                    logout();
                }
            }
        }
    }

    /**
     * Marks the user as logged out and closes this dialog whatever the user picks. "Return to
     * login" opens a new LoginDialogFragment on mContext, which must be an AppCompatActivity for
     * that cast to work.
     */
    private void showRetryMessage() {
        Log.d(TAG, "CHECK_PERMISSION  Permission Denied   showRetryMessage()");
        String message = getResources().getString(R.string.logout_message);
        String body = getResources().getString(R.string.no_permission_accept_logout_success_message);
        // logout and then : login again
        MyCustomBottomSheet.showYesNoWithHeader(requireActivity(), null, null, message, body, mContext.getResources().getString(R.string.return_to_login),
                mContext.getResources().getString(R.string.leave),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        Log.d(TAG, "logged out - login again ");
                        AppCompatActivity activity = (AppCompatActivity) mContext;
                        Log.d(TAG, "showRetryMessage : openLoginDF");
                        new LoginDialogFragment().show(activity.getSupportFragmentManager(), "loginFragment");

                        return null;
                    }
                }, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        Log.d(TAG, "logged out - leave ");
                        return null;
                    }
                });

        // no matter what do, we must change the preference
        pref.edit().putBoolean("userIsLoggedIn", false).apply();
        // anyway close login dialog
        dismiss();
        cancelTimer();
    }

    /**
     * The user id comes from parsing loginResponse again; the preference value of device_phone is
     * what is posted, while the typed number is only logged. The LOGOUT reply is handled in
     * notifySuccess.
     */
    private void logout() {
        Log.d(TAG, "logout()");

        currentUser = new CurrentUserParser().parseJson(loginResponse);
        long user_id = currentUser.get(0).getId();
        String device_phone = etPhone.getText().toString();
        Log.d(TAG, "logout() user_id : " + user_id);
        Log.d(TAG, "logout() device_phone : " + device_phone);

        Map<String, String> postMap = new HashMap<>();
        postMap.put("user_id", "" + user_id);
        postMap.put("device_phone", pref.getString("device_phone", "-1")); // if not support device : -1
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://api.example/api/login/logout", null, postMap, "LOGOUT");
    }

}
