/*
 * Reports whether Google Play services can be used on the device: the result is true only when
 * GoogleApiAvailability returns ConnectionResult.SUCCESS. Any other status, such as missing,
 * disabled or out of date, gives false and a log line.
 */
package ir.renrevex.main.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class MyGooglePlayServices
{
    private static final String TAG = "MyGooglePlayServices";

    public static boolean isAvailable(Context context) {
        Log.i(TAG, "Checking Google Play Services ..." );
        boolean result;
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
        if(resultCode!= ConnectionResult.SUCCESS) {
            Log.i(TAG, "Google Play Services Not Available" );
            result = false;
        } else {
            result = true;
        }

        return result;
    }
}
