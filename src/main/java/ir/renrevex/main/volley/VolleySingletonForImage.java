package ir.renrevex.main.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley RequestQueue for the whole process, built on the application context. Despite the
 * name, VolleyService sends every API call (multipart and image requests) through this queue.
 */
public class VolleySingletonForImage {

    private static VolleySingletonForImage mInstance;
    private final RequestQueue mRequestQueue;

    private VolleySingletonForImage(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleySingletonForImage getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingletonForImage(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
