/*
 * Opens a URL in a Chrome custom tab themed with the app color, and when the tab returns
 * RESULT_CANCELED, posts the track id from the URL's last path segment to a payment-result
 * endpoint. The reply tagged "GET_RESULT" is handed to the Returning passed to the constructor. A
 * network error only hides the progress overlay, so that Returning is not called then. The launch
 * goes through MainActivity.activityLauncher, and get_result must set up the callback before it
 * creates the VolleyService.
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

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.volley.VolleyService;

import java.util.HashMap;
import java.util.Map;

public class MyCustomTab {

    static final String TAG = "MyCustomTab";
    Context mContext;
    VolleyService mVolleyService;
    /**
     * Null until initVolleyCallback runs; get_result sets it just before handing it to
     * VolleyService.
     */
    MainActivity.VolleyResult mResultCallback = null;
    String url;
    String track_id;
    Returning returning;

    /** Same as Returning, with its own method name; the result string is passed on unchanged. */
    public interface CallBack extends Returning {
        void onCallBackTransactionResult(String result);

        @Override
        default void return_value(String result) { onCallBackTransactionResult(result); }
    }

    public MyCustomTab(
            Context context,
            String url,
            Returning returning) {

        mContext = context;
        this.url = url;
        this.returning = returning;

        // The track id is everything after the last '/', so ".../pay/abc123" gives "abc123"; a URL
        // with no '/' yields the whole URL, and one ending in '/' yields an empty id.
        int tid_index = url.lastIndexOf("/");
        this.track_id = url.substring(tid_index + 1);
    }

    public void openGatewayCustomTab() {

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

        // Pins the intent to the Chrome package, so the page opens in Chrome and not in whatever
        // browser is the default.
        builder.build().intent.setPackage("com.android.chrome");
        Intent mIntent = builder.build().intent;

        mIntent.setData(Uri.parse(this.url));

        Log.d(TAG, "openGatewayCustomTab mIntent");

        // Only a RESULT_CANCELED result starts the payment-result query; any other result code is
        // just logged.
        MainActivity.activityLauncher.launch(mIntent, result -> {

            Log.d(TAG, "activityLauncher result : " + result);
            Log.d(TAG, "activityLauncher result data : " + result.getData());

            if (result.getResultCode() == Activity.RESULT_CANCELED) {

                get_result();
            }
        });

    }

    /**
     * Vector drawables are drawn into a new bitmap; any other drawable is cast to BitmapDrawable,
     * so a different type throws ClassCastException.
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
     * The bitmap takes the drawable's intrinsic size, and the bounds cover the full canvas so the
     * whole drawable is drawn into it.
     */
    private static Bitmap bitmapFromVectorDrawable(VectorDrawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private void get_result() {

        Log.d(TAG, "get_result");

        String URL_TO_GET_PRICE_RESULT = "https://shop.example/api/accounting/get_payment_result";

        // initVolleyCallback must come first, because mResultCallback is handed to VolleyService
        // on the next line and would still be null on a first call otherwise.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);

        Map<String, String> params = new HashMap<>();

        params.put("track_id", track_id);

        // The tag "GET_RESULT" comes back in notifySuccess and selects the branch that forwards
        // the reply.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, URL_TO_GET_PRICE_RESULT, null, params, "GET_RESULT");

        // The overlay shown here is hidden again in both notifySuccess and notifyError.
        MyErrorController myErrorController = new MyErrorController(mContext);
        myErrorController.showProgressbar();
    }

    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {

                // hide overlay progress bar
                MyErrorController myErrorController = new MyErrorController(mContext);
                myErrorController.hideProgressbar();

                // Replies carrying any other tag are ignored, and returning is not called for
                // them.
                switch (tag) {

                    case "GET_RESULT":

                        Log.i(TAG, "notifySuccess GET_RESULT response : " + response);

                        returning.return_value(response);

                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {

                Log.i(TAG, "notifyError: " + error);

                // hide overlay progress bar
                MyErrorController myErrorController = new MyErrorController(mContext);
                myErrorController.hideProgressbar();

            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }

        };
    }
}
