/*
 * Application subclass that, once per process start, gets the app signature list from
 * AppSignatureHelper and logs it at error level.
 */
package ir.renrevex.main.utils;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;

public class SmsVerificationApp extends Application {
    private final String TAG = "SmsVerificationApp";

    ArrayList<String> signature;
    @Override
    public void onCreate() {
        super.onCreate();
        AppSignatureHelper appSignature = new AppSignatureHelper(this);
        signature = appSignature.getAppSignatures();
        Log.e(TAG,"HASH CODE: " + signature);
    }
}
