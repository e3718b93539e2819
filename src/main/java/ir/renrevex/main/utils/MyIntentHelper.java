package ir.renrevex.main.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

/**
 * Opens the system settings screens offered on the connection-error page.
 */
public class MyIntentHelper {

    private static final String TAG = "MyIntentHelper";

    public static void openWiFiSettingsScreen(Context context) {
        open(context, Settings.ACTION_WIFI_SETTINGS);
    }

    /**
     * The data-usage screen exists from Android 9; older versions get the mobile-data settings.
     */
    public static void openDataUsageScreen(Context context) {
        open(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? Settings.ACTION_DATA_USAGE_SETTINGS : Settings.ACTION_DATA_ROAMING_SETTINGS);
    }

    /**
     * Falls back to the wireless settings when the device has no screen for the action.
     */
    private static void open(Context context, String action) {
        try {
            context.startActivity(new Intent(action));
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "open: no activity for " + action);
            context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }
}
