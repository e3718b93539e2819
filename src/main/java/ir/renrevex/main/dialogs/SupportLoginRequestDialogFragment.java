/*
 * A dialog that can't be cancelled, where the user types a phone number to request a support
 * login. A TextWatcher shows the send button only while the text passes an 11-digit check that
 * requires a leading "09". Pressing the button sends the field text and the stored user_id as a
 * POST tagged "REQUEST" and shows a progress bar. The callback from initVolleyCallback hides the
 * bar. A reply of exactly "ok" closes the dialog and shows a confirmation sheet. Any other reply
 * is shown as a warning and the dialog stays open.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class SupportLoginRequestDialogFragment extends DialogFragment {
    private final String TAG = "SupportLoginRequestDF";
    /**
     * Holds the URL-encoded text, used only for the validity check; the request reads the field
     * again instead.
     */
    String phone;
    InputMethodManager imm;
    EditText et_support_login_request_phone;
    ImageView iv_support_login_request_back;
    Button bt_support_login_request;
    SharedPreferences pref;
    ir.renrevex.main.MainActivity.VolleyResult mResultCallback = null;
    ir.renrevex.main.volley.VolleyService mVolleyService;
    Context mContext;

    @Override
    public int getTheme() {
        Log.i(TAG,"getTheme method");
        return R.style.MyFullScreenDialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i(TAG,"getTheme method");
        super.onCreate(savedInstanceState);
        // The callback must exist before VolleyService is built, since the service takes
        // mResultCallback when it is constructed.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        // onCreateView relies on mContext being set here, to get the input method service.
        mContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG,"onCreateView method");

        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.dialog_fragment_support_login_request, container, false);

        // Back presses and touches outside are set not to cancel the dialog, leaving the back icon
        // and an "ok" reply as the ways it closes here.
        Objects.requireNonNull(getDialog()).setCancelable(false);

        getDialog().setCanceledOnTouchOutside(false);
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        iv_support_login_request_back = v.findViewById(R.id.iv_support_login_request_back);
        et_support_login_request_phone = v.findViewById(R.id.et_support_login_request_phone);
        bt_support_login_request = v.findViewById(R.id.bt_support_login_request);


        //*///////////////////////////////////////////////////////////////// ui settings begin
        et_support_login_request_phone.requestFocus();
        // Focuses the phone field and forces the keyboard open. The back icon and the send button
        // hide it again.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        //*///////////////////////////////////////////////////////////////// ui settings end


        //*///////////////////////////////////////////////////////////////// button clicks start
        iv_support_login_request_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(et_support_login_request_phone.getWindowToken(), 0);
                dismiss();
            }
        });

        //*/////////////////////////////////////////////////////////////////////////////////////////////////////////check phone
        et_support_login_request_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is read from the field rather than from s. URL encoding leaves digits
                // unchanged, so a valid number passes as typed, while a space or any non-ASCII
                // character turns into "+" or a "%" sequence and fails the digit pattern; for
                // example, "0912 345678" fails.
                phone = et_support_login_request_phone.getText().toString();
                try {
                    phone = URLEncoder.encode(phone, "UTF-8");
                    // Accepted only with 11 digits starting with "09", e.g. "09123456789".
                    // Anything else hides the button again.
                    if (phone.length() == 11 && phone.substring(0, 2).equals("09") && phone.matches("[0-9]+")) {
                        bt_support_login_request.setVisibility(View.VISIBLE);
                    } else {
                        bt_support_login_request.setVisibility(View.GONE);

                    }
                } catch (UnsupportedEncodingException e) {
                    // Java guarantees UTF-8 support, so this branch is not expected to run.
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //*/////////////////////////////////////////////////////////////////////////////////////////////////////////check phone

        //*///////////////////////////////////////////////////////////////// login button begin
        bt_support_login_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(et_support_login_request_phone.getWindowToken(), 0);
                Map<String, String> params = new HashMap<>();
                // The raw field text is sent, not the encoded phone. user_id falls back to -1 when
                // "loginSharePref" has no stored value.
                params.put("support_phone", et_support_login_request_phone.getText().toString());
                params.put("user_id", pref.getLong("user_id", -1) + "");
                // The "REQUEST" tag is what notifySuccess switches on to route this reply.
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/support_phones/request_support_login", null, params, "REQUEST");
                new MyErrorController(mContext).showProgressbar();
            }
        });
        //*///////////////////////////////////////////////////////////////// login button end
        return v;

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.i(TAG,"onActivityCreated method");
        super.onActivityCreated(savedInstanceState);
        // Applies the dialog's window animation style after the activity is created.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    void initVolleyCallback() {
        mResultCallback = new ir.renrevex.main.MainActivity.VolleyResult() {

            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                // Only the "REQUEST" tag is handled; replies with other tags are ignored, and the
                // progress bar stays up for them.
                switch (tag) {
                    case "REQUEST":
                        Log.i(TAG, "REQUEST response : " + response);
                        new MyErrorController(mContext).hideProgressbar();
                        // Objects.equals also handles a null response, which then falls to the
                        // warning branch.
                        if (Objects.equals(response, "ok")) {
                            // The dialog is dismissed first, and the sheet is shown with the
                            // context captured in onCreate.
                            dismiss();
                            MyCustomBottomSheet.showOk(mContext, getResources().getString(R.string.support_login_request_accepted), getResources().getString(R.string.ok),new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                        } else {
                            // The server's reply text becomes the warning body, and the dialog
                            // stays open with the number still entered, so it can be edited and
                            // sent again.
                            MyCustomBottomSheet.showOkWithHeader(mContext, null, null, getResources().getString(R.string.warning), response, getResources().getString(R.string.ok), new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                        }
                        break;

                }
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                // A failed request only hides the progress bar; the dialog and the send button
                // stay as they were.
                new MyErrorController(mContext).hideProgressbar();
            }
        };
    }

}
