/*
 * Shows a non-cancelable bottom sheet that offers an app update from whichever sources are marked
 * ready in shared preferences, then either opens a store link in a web view or downloads and
 * installs an APK. `init` must run before `onCreateView`; it fills the context, the per-source
 * flags and URLs, and the expected file size, either from the context constructor or later from
 * `onAttach`. Tapping the manual row goes from `downloadFile` through the storage-permission check
 * to `startDownload`, whose PRDownloader listeners drive the progress views. When the download
 * completes, `installApk` runs. The field `downloadID` is shared by `startDownload`, the
 * progress-frame pause/cancel handler and those listeners, and 0 means no download is being
 * tracked.
 */
package ir.renrevex.main.utils;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.WebViewDialogFragment;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Holds the loaded update settings and the view references, which the click handlers and download
 * listeners swap between the source list and the progress display.
 */
public class MyAppUpdate_TEST extends BottomSheetDialogFragment {
    private final String TAG = "MyAppUpdate";
    /**
     * These four are set together by `init`; the activity is the same object as `mContext`, cast,
     * and its fragment manager is used to show the web view after this sheet is dismissed.
     */
    Context mContext ;
    AppCompatActivity activity;
    Resources res;
    SharedPreferences pref;

    /**
     * Each flag shows its row only when it is exactly "yes"; a missing key defaults to "no".
     */
    String google_update_ready;
    String bazaar_update_ready;
    String myket_update_ready;
    String manual_update_ready;

    /**
     * A missing URL defaults to "-1", which is passed on unchanged to the web view or downloader.
     */
    String google_update_url;
    String bazaar_update_url;
    String myket_update_url;
    String manual_update_url;

    /**
     * Expected APK size in bytes, used as the divisor when turning downloaded bytes into a
     * percentage; defaults to 0 when the key is absent.
     */
    Long manual_update_file_size_byte;


    LinearLayoutCompat llUpdates;
    LinearLayoutCompat llGoogle;
    LinearLayoutCompat llBazaar;
    LinearLayoutCompat llMyket;
    LinearLayoutCompat llManual;
    LinearLayoutCompat llNotReady;
    FrameLayout flProgressbar;
    ImageView ivGoogle;
    ImageView ivBazaar;
    ImageView ivMyket;
    ImageView ivManual;
    TextView tvProgressPercentage;
    ProgressBar pbProgressbar;
    Button btExit;


    /**
     * Matched in `onRequestPermissionsResult` to resume the download after the storage permission
     * prompt.
     */
    private final int PERMISSION_REQUEST_CODE = 110;
    /**
     * 0 is the "nothing tracked" value; cancel and error reset it so the next tap starts a fresh
     * download instead of resuming.
     */
    int downloadID = 0;

    /**
     * Leaves all state empty; `onAttach` then calls `init` with the attaching context.
     */
    public MyAppUpdate_TEST() {
    }

    /**
     * Loads settings at once, so `onAttach` later sees a non-null `mContext` and skips a second
     * `init`.
     */
    public MyAppUpdate_TEST(@NonNull Context context) {
        init(context);
    }

    /**
     * The cast requires the context to be an `AppCompatActivity`, otherwise a `ClassCastException`
     * is thrown before any preference is read.
     */
    private void init(@NonNull Context context) {
        this.mContext = context;
        activity = (AppCompatActivity) context;
        res = context.getResources();
        pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        google_update_ready = pref.getString("google_update_ready", "no" );
        bazaar_update_ready = pref.getString("bazaar_update_ready", "no" );
        myket_update_ready = pref.getString("myket_update_ready", "no" );
        manual_update_ready = pref.getString("manual_update_ready", "no" );
        google_update_url = pref.getString("google_update_url", "-1" );
        bazaar_update_url = pref.getString("bazaar_update_url", "-1" );
        myket_update_url = pref.getString("myket_update_url", "-1" );
        manual_update_url = pref.getString("manual_update_url", "-1" );
        manual_update_file_size_byte = pref.getLong("manual_update_file_size_byte", 0 );

    }

    /**
     * The null check makes `init` run exactly once, whichever constructor built the fragment,
     * including when the framework recreates it with the no-argument constructor.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (mContext == null) {
            init(context);
        }
    }

    /**
     * The style must be set here, before the dialog is created, for the custom bottom-sheet style
     * to apply.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogStyle);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottom_sheet_app_update, container, false);
        Log.d(TAG, "onCreateView");

        // Back presses and outside touches are ignored, so the sheet closes only through the exit
        // button, a store row, completion of the download, or code calling `dismiss`.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        llUpdates = v.findViewById(R.id.ll_au_updates);
        llGoogle = v.findViewById(R.id.ll_au_google);
        llBazaar = v.findViewById(R.id.ll_au_bazaar);
        llMyket = v.findViewById(R.id.ll_au_myket);
        llManual = v.findViewById(R.id.ll_au_manual);
        llNotReady = v.findViewById(R.id.ll_au_not_ready);

        flProgressbar = v.findViewById(R.id.fl_au_progressbar);

        pbProgressbar = v.findViewById(R.id.pb_au_progressbar);

        tvProgressPercentage = v.findViewById(R.id.tv_au_progress_percentage);
        ivGoogle = v.findViewById(R.id.iv_au_google);
        ivBazaar = v.findViewById(R.id.iv_au_bazaar);
        ivMyket = v.findViewById(R.id.iv_au_myket);
        ivManual = v.findViewById(R.id.iv_au_manual);
        btExit = v.findViewById(R.id.bt_av_exit);
        // A low-resolution request at 5% of the target size, reused as the thumbnail for each icon
        // while the full image loads.
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);

        // Only when all four flags are "no" is the not-ready message shown; otherwise each row is
        // shown or hidden on its own flag.
        if (Objects.equals(google_update_ready, "no") && Objects.equals(bazaar_update_ready, "no")
                && Objects.equals(myket_update_ready, "no") && Objects.equals(manual_update_ready, "no")){
            llNotReady.setVisibility(View.VISIBLE);
            llGoogle.setVisibility(View.GONE);
            llBazaar.setVisibility(View.GONE);
            llMyket.setVisibility(View.GONE);
            llManual.setVisibility(View.GONE);
        } else {
            llNotReady.setVisibility(View.GONE);
            if(Objects.equals(google_update_ready, "yes")){
                llGoogle.setVisibility(View.VISIBLE);
                // Icons are fetched at 40×40 pixels and cached on disk, both the original and the
                // transformed image.
                Glide.with(mContext)
                        .load("https://assets.example/photos/FX/google_play.png")
                        .override(40, 40)
                        .thumbnail(thumbnailRequest.load("https://assets.example/photos/FX/google_play.png"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(ivGoogle);
            }else {
                llGoogle.setVisibility(View.GONE);
            }

            if(Objects.equals(bazaar_update_ready, "yes")){
                llBazaar.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load("https://assets.example/photos/FX/bazaar.png")
                        .override(40, 40)
                        .thumbnail(thumbnailRequest.load("https://assets.example/photos/FX/bazaar.png"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(ivBazaar);
            }else {
                llBazaar.setVisibility(View.GONE);
            }

            if(Objects.equals(myket_update_ready, "yes")){
                llMyket.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load("https://assets.example/photos/FX/myket.png")
                        .override(40, 40)
                        .thumbnail(thumbnailRequest.load("https://assets.example/photos/FX/myket.png"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(ivMyket);
            }else {
                llMyket.setVisibility(View.GONE);
            }

            if(Objects.equals(manual_update_ready, "yes")){
                llManual.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load("https://assets.example/photos/FX/app_logo.png")
                        .override(40, 40)
                        .thumbnail(thumbnailRequest.load("https://assets.example/photos/FX/app_logo.png"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(ivManual);
            }else {
                llManual.setVisibility(View.GONE);
            }
        }




        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Dismisses first, then shows the web view through the activity's fragment manager, which
        // stays valid after this sheet is gone; the bazaar and myket rows follow the same pattern
        // with their own URLs.
        llGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                openWebView(google_update_url);
            }
        });

        llBazaar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                openWebView(bazaar_update_url);
            }
        });

        llMyket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                openWebView(myket_update_url);
            }
        });

        // Unlike the store rows, this does not dismiss, because download progress is shown inside
        // this sheet.
        llManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "llManual clicked");
                downloadFile();
            }
        });

        // Tapping the progress area pauses the transfer before asking; the first callback cancels,
        // which fires the cancel listener and restores the list, and the second resumes the same
        // download.
        flProgressbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PRDownloader.pause(downloadID);
                MyCustomBottomSheet.showYesNo(mContext,
                        "بروزرسانی را لغو می کنید؟",
                        "لغو",
                        "ادامه",
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                PRDownloader.cancel(downloadID);
                                return null;
                            }
                        },
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                PRDownloader.resume(downloadID);
                                return null;
                            }
                        }
                );
            }
        });


        return v;
    }

    /**
     * The URL reaches the web view dialog as the "webUrl" argument.
     */
    public void openWebView(String url) {

        Log.d(TAG, "openWebView() url : " + url);

        Bundle bundle = new Bundle();
        WebViewDialogFragment webViewDialogFragment = new WebViewDialogFragment();
        webViewDialogFragment.show(activity.getSupportFragmentManager(), "WebViewFragment");
        bundle.putString("webUrl", url);
        webViewDialogFragment.setArguments(bundle);

    }




    /**
     * From Android M onward the write permission is granted at runtime, so when it is missing the
     * download waits for `onRequestPermissionsResult`; older versions go straight to the public
     * Downloads folder.
     */
    private void downloadFile() {
        Log.i(TAG, "downloadFile ");
        Log.d(TAG, "downloadFile Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermissions()) {
                startDownload(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());

            }
        } else {
            startDownload(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        }

    }


    /**
     * The UI is switched to the progress view before the status checks, so a repeated tap keeps
     * showing progress instead of the list.
     */
    private void startDownload(String finalPath) {
        String file_url = this.manual_update_url;


        btExit.setVisibility(View.GONE);
        llUpdates.setVisibility(View.GONE);
        flProgressbar.setVisibility(View.VISIBLE);
        tvProgressPercentage.setVisibility(View.VISIBLE);

        Log.d(TAG, "downloadFile downloadID before : " + downloadID);
        Log.d(TAG, "downloadFile PRDownloader.getStatus(downloadID) : " + PRDownloader.getStatus(downloadID));
        Log.d(TAG, "downloadFile Status.RUNNING : " + Status.RUNNING);

        // A running download is left alone so repeated taps never start a second transfer.
        if (Status.RUNNING == PRDownloader.getStatus(downloadID)) {
            return;
        }

        Log.d(TAG, "downloadFile Status.PAUSED : " + Status.PAUSED);
        // A paused download, for example one left paused when the confirm sheet was closed without
        // choosing, is resumed rather than restarted.
        if (Status.PAUSED == PRDownloader.getStatus(downloadID)) {
            PRDownloader.resume(downloadID);
            return;
        }


        // Starts a new download into the given folder under the fixed name "app_update.apk", the
        // same name `installApk` later opens; the id returned by `start` replaces `downloadID`.
        downloadID = PRDownloader.download(
                file_url,
                finalPath,
                "app_update.apk")
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        Log.i(TAG, "onStartOrResume ");
                        pbProgressbar.setIndeterminate(false);
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // Restores the source list and exit button, clears the progress display,
                        // and resets the id so the next tap passes both status checks and
                        // downloads again.
                        Log.i(TAG, "onCancel ");
                        Toast.makeText(mContext, "دربافت فایل، لغو شد.", Toast.LENGTH_LONG).show();
                        btExit.setVisibility(View.VISIBLE);
                        llUpdates.setVisibility(View.VISIBLE);
                        flProgressbar.setVisibility(View.GONE);
                        tvProgressPercentage.setVisibility(View.GONE);
                        downloadID = 0;
                        pbProgressbar.setProgress(0);
                        tvProgressPercentage.setText("");
                        pbProgressbar.setIndeterminate(false);
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        Log.d(TAG, "onProgress  manual_update_file_size_byte : " + manual_update_file_size_byte);
                        // Integer percentage, truncated: 2,500,000 bytes received of a stored size
                        // of 10,000,000 gives 250,000,000 / 10,000,000 = 25.
                        long progressPer = ((progress.currentBytes) * 100) / manual_update_file_size_byte;
                        Log.d(TAG, "onProgress  progressPer : " + progressPer);
                        pbProgressbar.setProgress((int) progressPer);
                        // The text line is built from the same two byte counts as the bar, so it
                        // reflects the stored size, not the size reported by the server.
                        tvProgressPercentage.setText(MyFileUtils.getProgressDisplayLine(progress.currentBytes, manual_update_file_size_byte));
                        pbProgressbar.setIndeterminate(false);

                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.i(TAG, "onDownloadComplete ");
                        // The sheet is closed before the installer starts, reusing the folder
                        // passed in and the same file name.
                        dismiss();
                        installApk(finalPath, "app_update.apk");
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.i(TAG, "onError ServerErrorMessage : " + error.getServerErrorMessage());
                        Log.i(TAG, "onError ConnectionException : " + error.getConnectionException());
                        Log.i(TAG, "onError HeaderFields : " + error.getHeaderFields());
                        Log.i(TAG, "onError ResponseCode : " + error.getResponseCode());
                        Log.i(TAG, "onError isServerError : " + error.isServerError());
                        Log.i(TAG, "onError isConnectionError : " + error.isConnectionError());
                        Log.i(TAG, "onError url: " + file_url);
                        tvProgressPercentage.setText("0");
                        pbProgressbar.setProgress(0);
                        downloadID = 0;
                        pbProgressbar.setIndeterminate(false);
                        btExit.setVisibility(View.VISIBLE);
                        llUpdates.setVisibility(View.VISIBLE);
                        flProgressbar.setVisibility(View.GONE);
                        tvProgressPercentage.setVisibility(View.GONE);
                        MyCustomBottomSheet.showOk(mContext, "دانلود انجام نشد.", "باشه", new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
                    }


                });
        Log.d(TAG, "downloadFile downloadID after : " + downloadID);

    }

    /**
     * Builds an install intent for the file at `finalPath`/`filename`, marked with the APK MIME
     * type so the package installer handles it.
     */
    private void installApk(String finalPath, String filename) {
        Log.d(TAG, "installApk path: " + finalPath);
        Log.d(TAG, "installApk fileName: " + filename);
        Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        install.setDataAndType(
                Uri.fromFile(
                        new File(
                                finalPath,
                                filename)
                ),
                "application/vnd.android.package-archive");
        // A new task is requested so the installer runs as its own task rather than inside this
        // activity's stack.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.d(TAG, "installApk Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
        Log.d(TAG, "installApk Build.VERSION_CODES.N : " + Build.VERSION_CODES.N);
        // Relax the VM policy so a file:// Uri can be handed to the installer, then restore it
        StrictMode.VmPolicy old = null;
        // Here the replacement policy only logs violations; `old` stays null on older versions, so
        // the restore step below is skipped there.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            old = StrictMode.getVmPolicy();
            Log.d(TAG, "installApk oldVmPolicy : " + old);
            StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder()
                    .penaltyLog()
                    .build();
            Log.d(TAG, "installApk policy : " + policy);
            StrictMode.setVmPolicy(policy);
        }
        mContext.startActivity(install);
        if (old != null) {
            StrictMode.setVmPolicy(old);
        }
    }

    /**
     * Returns true only when the permission is already held; otherwise it starts the fragment's
     * permission request and returns false, so the caller starts nothing yet.
     */
    private boolean checkPermissions() {
        int writeExternalStorageResult = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writeExternalStorageResult != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            return false;
        }

        return true;
    }

    /**
     * Only this fragment's request code is handled; the download starts only if the first result
     * is granted, and a denial is just logged, leaving the progress view that `startDownload` has
     * not yet shown untouched.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                    startDownload(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }




}
