/*
 * Shows a splash screen that plays a bundled GIF once, clears Glide's disk cache when a saved flag
 * asks for it, and opens MainActivity after a fixed delay. onCreate sets the layout and reads the
 * "loginSharePref" preferences before calling initAnimation and check_glide_cache, because those
 * need the view and pref fields.
 */
package ir.renrevex.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class SplashActivity extends Activity {
    ImageView iv_splash_anim;
    SharedPreferences pref;
    private final String TAG = "SplashActivity";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        pref = this.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        iv_splash_anim = findViewById(R.id.iv_splash_anim);

        initAnimation();
        check_glide_cache();

        // Handler() binds to the calling thread's looper, the main thread here, so after 1300 ms
        // MainActivity starts on the UI thread whether or not the GIF has loaded.
        new Handler().postDelayed(new Runnable() {


            @Override
            public void run() {

                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(i);

                // Finishing removes the splash from the back stack, so Back in MainActivity does
                // not return here.
                finish();
            }
        }, 1300);
    }

    private void initAnimation() {
        // play the animation only once

                Glide.with(this).asGif().load(R.drawable.renrevex_gif_blinking_left).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide; navigation still
                        // happens on the timer.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // A loop count of 1 plays the GIF once; returning false lets Glide still
                        // place it in the view.
                        resource.setLoopCount(1);
                        return false;
                    }
                }).into(iv_splash_anim);
    }

    private void check_glide_cache() {
        boolean clear_glide_cache = pref.getBoolean("clear_glide_cache", false);
        Log.d("SplashActivity", "GLIDE_CACHE_TEST clear_glide_cache before_thread : " + clear_glide_cache);

        if (clear_glide_cache) {
            // Glide requires clearDiskCache to run off the main thread.
            new Thread(new Runnable() {
                public void run() {
                    Glide.get(SplashActivity.this).clearDiskCache();
                }
            }).start();
            // The flag is reset right away, without waiting for the clearing thread to finish.
            pref.edit().putBoolean("clear_glide_cache", false).apply();
        }
        Log.d("SplashActivity", "GLIDE_CACHE_TEST clear_glide_cache after_thread : " + clear_glide_cache);
    }
}
