/*
 * Handles a broadcast by logging its details, deleting a downloaded APK from the public Downloads
 * folder, and then relaunching the app's launcher activity. onReceive calls delete_apk first and
 * starts the activity afterwards.
 */
package ir.renrevex.main.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class MyPackageReplacingReceiver extends BroadcastReceiver {
    private final String TAG = "MyPackageReplacing";

    AppCompatActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {


        // These logs record the SDK level and the intent's package, action and data, so each
        // delivery can be traced.
        Log.d(TAG,
                       "onReceive SDK_INT : "+ Build.VERSION.SDK_INT);
        Log.d(TAG,
                "onReceive package : "+ intent.getPackage());
        Log.d(TAG,
                "onReceive action : "+ intent.getAction());
        Log.d(TAG,
                "onReceive data : "+ intent.getData());
        Log.d(TAG,
                "onReceive package name : "+ context.getPackageName());
        Log.d(TAG,
                "----------------------------------");

        delete_apk(); // delete the "renrevex_app.apk" file that used for updating the application


        // getLaunchIntentForPackage returns null when the package has no launcher activity, so the
        // null check skips the restart in that case.
        Intent intentRestartMainActivity = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        if (intentRestartMainActivity != null) {
            // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an Activity.
            intentRestartMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intentRestartMainActivity);
        }


    }

    // A method to delete "renrevex_app.apk" file
    private void delete_apk()
    {
        // The file is looked up by a fixed name directly inside the public Downloads directory.
        File applicationDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String downloadsPath = applicationDirectory.getAbsolutePath();
        File apkFileInStorage;

        apkFileInStorage = new File(downloadsPath, "renrevex_app.apk");

        Log.d(TAG,
                "delete_apk file.exists() before deleting : "+ apkFileInStorage.exists());

        // Nothing is deleted when the file is absent; the second log shows whether the delete took
        // effect.
        if (apkFileInStorage.exists()) {
            apkFileInStorage.delete();

            Log.d(TAG,
                    "delete_apk file.exists() after deleting : "+ apkFileInStorage.exists());
        }
    }
}
