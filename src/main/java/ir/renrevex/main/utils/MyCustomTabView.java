/*
 * Opens a URL in a Chrome custom tab themed with the app color, and reports "tab_closed" to the
 * given Returning when the launch result is RESULT_CANCELED. The tab is set up the same way as in
 * MyCustomTab and launched through MainActivity.activityLauncher. Unlike MyCustomTab, no request
 * is sent after the tab closes.
 */
package ir.renrevex.main.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;

public class MyCustomTabView {

    static final String TAG = "MyCustomTabView";
    Context mContext;
    String url;
    /**
     * Receives only the string "tab_closed", and only on a RESULT_CANCELED result.
     */
    Returning returning;

    public MyCustomTabView(
            Context context,
            String url,
            Returning returning) {

        mContext = context;
        this.url = url;
        this.returning = returning;

        Log.i(TAG, "Url : " + url);
    }

    public void openUrl() {

        Log.d(TAG, "openGatewayCustomTab");

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        builder.setDefaultColorSchemeParams(new CustomTabColorSchemeParams.Builder()
                .setNavigationBarColor(mContext.getResources().getColor(R.color.app_first_color))
                .setToolbarColor(mContext.getResources().getColor(R.color.app_first_color))
                .setSecondaryToolbarColor(mContext.getResources().getColor(R.color.app_first_color))
                .build());

        builder.setShareState(CustomTabsIntent.SHARE_STATE_OFF);

        builder.build().intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);

        // Disables the button to request offlining of the current page.
        builder.build().intent.putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_DOWNLOAD_BUTTON", true);

        // Disables the button for 'Add to Home Screen'.
        builder.build().intent.putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_STAR_BUTTON", true);

        // Pins the intent to the Chrome package, so the page opens in Chrome and not in the
        // default browser.
        builder.build().intent.setPackage("com.android.chrome");
        Intent mIntent = builder.build().intent;

        mIntent.setData(Uri.parse(this.url));

        Log.d(TAG, "openGatewayCustomTab mIntent");

        // Any result code other than RESULT_CANCELED is only logged, and nothing is returned to
        // the caller.
        MainActivity.activityLauncher.launch(mIntent, result -> {

            Log.d(TAG, "activityLauncher result : " + result);
            Log.d(TAG, "activityLauncher result data : " + result.getData());

            if (result.getResultCode() == Activity.RESULT_CANCELED) {

                returning.return_value("tab_closed");
            }
        });

    }

    /**
     * Vector drawables are rasterized; every other drawable is cast to BitmapDrawable, so a
     * different type throws ClassCastException.
     */
    private static Bitmap bitmapFromDrawable(Context context, @DrawableRes int drawableId) {

        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable instanceof VectorDrawable) {
            return bitmapFromVectorDrawable((VectorDrawable) drawable);
        } else {
            return ((BitmapDrawable) drawable).getBitmap();
        }
    }

    /**
     * Draws the vector at its intrinsic size onto a new ARGB_8888 bitmap, with bounds covering the
     * whole canvas.
     */
    private static Bitmap bitmapFromVectorDrawable(VectorDrawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
