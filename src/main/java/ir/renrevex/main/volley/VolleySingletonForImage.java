package ir.renrevex.main.volley;

import android.content.Context;

/**
 * The name VolleyService sends every API call (multipart and image requests) through; it hands on
 * to VolleySingleton, so the whole process runs one Volley RequestQueue.
 */
public class VolleySingletonForImage {

    public static VolleySingleton getInstance(Context context) {
        return VolleySingleton.getInstance(context);
    }
}
