/*
 * Wraps an ActivityResultLauncher so the result handler can be set or replaced at launch time
 * instead of being fixed at registration. The private constructor registers with the caller and
 * routes every result to callOnActivityResult. That method forwards to whatever handler is stored
 * when the result arrives. One handler field serves all launches, so the latest one given wins.
 */
package ir.renrevex.main.utils;

import android.content.Intent;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

public class MyActivityResult<Input, Result> {

    static final String TAG = "MyActivityResult";
    private OnActivityResult<Result> onActivityResult;

    private final ActivityResultLauncher<Input> launcher;

    // Launcher Activity registration

    public static <Input, Result> MyActivityResult
    <Input, Result> registerForActivityResult(ActivityResultCaller caller,
                                              ActivityResultContract<Input, Result> contract,
                                              OnActivityResult<Result> onActivityResult
    ) {

        return new MyActivityResult<>(caller, contract, onActivityResult);
    }


    public static <Input, Result> MyActivityResult
    <Input, Result> registerForActivityResult(ActivityResultCaller caller,
                                              ActivityResultContract<Input, Result> contract
    ) {
        Log.d(TAG, "registerForActivityResult 1");

        return registerForActivityResult(caller, contract, null);
    }


    public static MyActivityResult
    <Intent, ActivityResult> registerActivityForResult(ActivityResultCaller caller) {
        Log.d(TAG, "registerActivityForResult 2");

        // Shortcut for launching an Intent and receiving the plain ActivityResult.
        return registerForActivityResult(caller, new ActivityResultContracts.StartActivityForResult());
    }


    private MyActivityResult(ActivityResultCaller caller,
                             ActivityResultContract<Input, Result> contract,
                             OnActivityResult<Result> onActivityResult) {
        this.onActivityResult = onActivityResult;
        // Like any registerForActivityResult call, this must run before the caller reaches the
        // started state, so instances belong in field initializers or onCreate.
        this.launcher = caller.registerForActivityResult(contract, this::callOnActivityResult);
    }


    public void setOnActivityResult(OnActivityResult<Result> onActivityResult) {
        Log.d(TAG, "setOnActivityResult");

        this.onActivityResult = onActivityResult;
    }


    public void launch(Input input, OnActivityResult<Result> onActivityResult) {
        // A null handler keeps the stored one, which is how launch(input) reuses it.
        if (onActivityResult != null) {
            this.onActivityResult = onActivityResult;
        }
        launcher.launch(input);
    }

    public void launch(Input input) {
        launch(input, onActivityResult);
    }


    private void callOnActivityResult(Result result) {
        Log.d(TAG, "callOnActivityResult");

        // With no handler stored, the result is dropped without notice.
        if (onActivityResult != null) {
            onActivityResult.onActivityResult(result);
        }
    }


    public interface OnActivityResult<O> {
        void onActivityResult(O result);
    }
}
