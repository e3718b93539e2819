/*
 * Shows a full-screen lock dialog that cannot be cancelled and closes only when the six characters
 * typed match the "security_password" stored in preferences. The keyboard opens after the view is
 * attached, and every text change is checked. A wrong entry is replaced by an error text, which
 * the user clears with a tap.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import ir.renrevex.main.R;

import java.util.Objects;

public class SecureScreenDialogFragment extends DialogFragment {

    private static final String TAG = "SecureScreenDF";


    Context mContext;
    SharedPreferences pref;
    EditText etPassword ;
    String password ;
    InputMethodManager imm ;



    public SecureScreenDialogFragment() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_secure_screen,container,false);
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        mContext = getContext();
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Back presses and outside touches are both blocked, so the dismiss() call in the text
        // watcher is the only close call in this class.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // When no password is stored the value is "-1", and no six-character entry can equal it.
        password =  pref.getString("security_password", "-1");
        Log.d(TAG,"onCreateView real password loaded");
        etPassword = view.findViewById(R.id.et_secure_screen_password);
        etPassword.requestFocus();
        // The outer post runs once this view is attached, and the inner post waits one more turn
        // of the message queue before the keyboard is requested.
        etPassword.post(new Runnable() {
            @Override
            public void run() {
                // Delay the keyboard open to wait the Fragment View creation
                etPassword.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (imm != null){
                            imm.showSoftInput(etPassword, 0);
                        }
                    }
                });
            }
        });

        etPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping clears the field, which is how the user removes the error text before
                // trying again.
                etPassword.getText().clear();
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String userEnteredPassword =  etPassword.getText().toString();
                // The check runs only at exactly six characters. For example, after a wrong entry
                // the field holds "error !", which is seven characters, so writing it does not run
                // the check again.
                if(userEnteredPassword.length() == 6){
                    Log.d(TAG,"onTextChanged  current password entered");
                    // The keyboard is hidden whether the entry is right or wrong.
                    imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
                    if(userEnteredPassword.equals(password)){
                        dismiss();
                    }else {
                        etPassword.setText("error !");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }
}
