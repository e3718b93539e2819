/*
 * Static Android image helpers with no shared state. They scale and JPEG-compress bitmaps, write a
 * bitmap to a cache PNG and expose it as a FileProvider content URI, and map a role code to a
 * default photo URL. They also show an image full-screen in a dialog, either from an existing
 * ImageView's drawable or from a URL through Glide, and convert bitmaps to and from Base64 PNG
 * text. The dialog and cache helpers cast their Context to an activity type, so callers must pass
 * an activity.
 */
package ir.renrevex.main.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.renrevex.main.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyImageUtils {
    private static final String TAG = "MyImageUtils";

    // Scales the bitmap down so its allocation size approaches target_KiloByte
    public static Bitmap compressBitmap(Bitmap target_bitmap, int target_KiloByte, int quality) {
        // Kilobytes here are thousands of bytes from integer division, so a bitmap under 1000
        // bytes counts as 0.
        int old_KiloByte = target_bitmap.getAllocationByteCount() / 1000;
        // Area grows with the square of the side, so each side is divided by the square root of
        // the size ratio: 4000 KB toward 1000 KB gives sqrt(4000)/sqrt(1000) = 2, and a 2000×1500
        // bitmap becomes 1000×750.
        double compressRate = Math.sqrt(old_KiloByte) / Math.sqrt(target_KiloByte);

        Log.i(TAG, "old KiloByte : " + old_KiloByte);
        Log.i(TAG, "new kiloByte : " + target_KiloByte);
        Log.i(TAG, "compressRate : " + compressRate);
        int new_width = (int) (target_bitmap.getWidth() / compressRate) ;
        int new_height = (int) (target_bitmap.getHeight() / compressRate);

        // When the bitmap is already at or below the target, compressRate is at most 1, the
        // computed sides are not smaller, and the original bitmap is kept unscaled.
        if (target_bitmap.getWidth() > new_width || target_bitmap.getHeight() > new_height) {
            target_bitmap = Bitmap.createScaledBitmap(target_bitmap, new_width, new_height, true);
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        target_bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
        // The result is the bitmap object, scaled or not; the JPEG bytes written to the stream
        // above are not part of it.
        return target_bitmap;
    }
    /**
     * Writes the bitmap as quality-100 JPEG into a local stream and returns the same bitmap
     * instance it was given.
     */
    public static Bitmap bmpToJpeg(Bitmap target_bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        target_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return target_bitmap;
    }

    /**
     * Returns null when the bitmap is null or writing throws IOException, otherwise a content URI
     * for the written file; the context is cast to Activity, so any other context throws
     * ClassCastException.
     */
    public static Uri saveBitmapToCache(Context context, Bitmap target_bitmap) {
        Log.i(TAG, "SHARING_TEST image : " + target_bitmap);
        Activity activity = (Activity) context;
        if (target_bitmap != null) {
            File cacheDir = new File(activity.getCacheDir(), "images");
            Uri uri = null;
            try {
                cacheDir.mkdirs();
                // The file name is fixed, so each call overwrites the previously shared image.
                File file = new File(cacheDir, "shared_image.png");
                Log.d(TAG, "DIRECTORY : " + file.getPath());
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality value 90 has no effect on the output.
                    target_bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                    fileOutputStream.flush();
                }
                // The authority is the package name plus .myProvider; FileProvider throws
                // IllegalArgumentException if the file is outside the paths configured for that
                // authority.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".myProvider", file);
            } catch (IOException e) {
                Log.d(TAG, "IOException while trying to write file for sharing: " + e.getMessage());
            }
            return uri;
        }
        return null;
    }

    /**
     * Several codes share one image (61/62, 31/32, 51/52, 71/72); any unlisted code returns the
     * string -1, and a null code throws NullPointerException when the switch runs.
     */
    public static String changePhotoByDefault(String role_code) {
        Log.i(TAG, "changePhotoByDefault");
        Log.d(TAG, "changePhotoByDefault role code : " + role_code);
        String target_photo_url = "-1";
        switch (role_code) {
            case "21":
                target_photo_url = "https://app.example/photos/FX/users.png";
                break;
            case "61":
            case "62":
                target_photo_url = "https://app.example/photos/FX/technicals.png";
                break;
            case "22":
                target_photo_url = "https://app.example/photos/FX/companies.png";
                break;
            case "11":
                target_photo_url = "https://app.example/photos/FX/admin.png";
                break;
            case "23":
                target_photo_url = "https://app.example/photos/FX/charities.png";
                break;
            case "41":
                target_photo_url = "https://app.example/photos/FX/editors.png";
                break;
            case "42":
                target_photo_url = "https://app.example/photos/FX/authors.png";
                break;
            case "31":
            case "32":
                target_photo_url = "https://app.example/photos/FX/supports.png";
                break;
            case "51":
            case "52":
                target_photo_url = "https://app.example/photos/FX/inspectors.png";
                break;
            case "71":
            case "72":
                target_photo_url = "https://app.example/photos/FX/evaluators.png";
                break;
        }

        return target_photo_url;
    }

    /**
     * Shows the same Drawable object the given ImageView holds, in a full-screen dialog whose back
     * view dismisses it; the context must be an AppCompatActivity because of the cast used for the
     * inflater.
     */
    public static void showPhotoFullFit(Context target_context, ImageView target_ImageView) {
        AppCompatActivity activity = (AppCompatActivity) target_context;
        final Dialog image_show_dialog = new Dialog(target_context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);

        @SuppressLint("InflateParams")
        View dLayout = activity.getLayoutInflater().inflate(R.layout.dialog_image_show_fullfit, null);
        ImageView image_show_main_imageView = dLayout.findViewById(R.id.siv_show_image_full_fit_main_photo);
        image_show_main_imageView.setImageDrawable(target_ImageView.getDrawable());

        ImageView image_show_fullfit_back = dLayout.findViewById(R.id.iv_show_image_full_fit_back);
        image_show_fullfit_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image_show_dialog.dismiss();
            }
        });

        // The view was inflated with no parent, so its fill-the-dialog size is given here.
        image_show_dialog.setContentView(dLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image_show_dialog.show();
    }
    /**
     * Same dialog as showPhotoFullFit, but Glide fetches the image from the URL into the dialog's
     * ImageView.
     */
    public static void showPhotoFullFitByUrl(Context target_context, String target_image_url) {
        AppCompatActivity activity = (AppCompatActivity) target_context;
        final Dialog image_show_dialog = new Dialog(target_context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);

        @SuppressLint("InflateParams")
        View dLayout = activity.getLayoutInflater().inflate(R.layout.dialog_image_show_fullfit, null);
        ImageView image_show_main_imageView = dLayout.findViewById(R.id.siv_show_image_full_fit_main_photo);
        // The thumbnail request loads the same URL at 5% of the target size, so a rough image
        // appears while the full one loads.
        RequestBuilder<Drawable> thumbnail_photo = Glide.with(target_context)
                .asDrawable().sizeMultiplier(0.05f);

        // DiskCacheStrategy.ALL caches both the original data and the resized result, so reopening
        // the same URL can skip the network.
        Glide.with(target_context)
                .load(target_image_url)
                .thumbnail(thumbnail_photo.load(target_image_url))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(image_show_main_imageView);

        ImageView image_show_fullfit_back = dLayout.findViewById(R.id.iv_show_image_full_fit_back);
        image_show_fullfit_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image_show_dialog.dismiss();
            }
        });

        image_show_dialog.setContentView(dLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image_show_dialog.show();
    }

    /**
     * Base64.DEFAULT inserts line breaks into the text; stringToBitMap decodes with the same flag
     * and accepts them.
     */
    public static String bitmapToString(Bitmap target_bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        target_bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }
    /**
     * Returns null when decode throws on invalid Base64; BitmapFactory also returns null when the
     * bytes are not a decodable image.
     */
    public static Bitmap stringToBitMap(String target_encodedString){
        try {
            byte [] encodeByte= Base64.decode(target_encodedString,Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        }catch(Exception e){
            e.getMessage();
            return null;
        }
    }


}
