/*
 * Presents a bottom sheet that the user cannot cancel, listing the app update channels marked as
 * ready in shared preferences. It opens a web view for the three store channels and downloads the
 * APK itself for the manual channel. init reads the readiness flags, URLs and expected file size
 * once, called either by the Context constructor or by onAttach when the no-argument constructor
 * was used; onCreateView then shows one row for each channel whose flag is exactly "yes". A manual
 * download goes through PRDownloader into the public Downloads folder and replaces the channel
 * list with a progress view. Tapping that view pauses the download and offers to cancel or resume
 * it, and completion dismisses the sheet and starts the package installer on the saved file.
 * downloadID ties these steps together and is reset to 0 whenever a download is cancelled or
 * fails.
 */
package ir.renrevex.main.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.FileProvider;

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
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.NodeBlogsDialogFragment;
import ir.renrevex.main.dialogs.NotificationDialogDialogFragment;
import ir.renrevex.main.dialogs.WebViewDialogFragment;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.Callable;

public class MyAppUpdate extends BottomSheetDialogFragment {

    //  <<< Global Variables >>>
    private final String TAG = "MyAppUpdate";
    // Context and Activity Vars.
    Context mContext;
    /**
     * The same object as mContext, cast, so the context handed in must be an AppCompatActivity or
     * init throws ClassCastException; its fragment manager is used after this sheet is dismissed.
     */
    AppCompatActivity activity;
    Resources res;
    SharedPreferences pref;

    /**
     * Only the exact value "yes" shows a channel row. If every flag is "no" the not-ready panel
     * appears; if one holds some other value and the rest are "no", neither the panel nor any row
     * is shown.
     */
    String google_update_ready, bazaar_update_ready, myket_update_ready, manual_update_ready;
    /**
     * Default to "-1" when the key is absent and are passed unchanged to openWebView or
     * downloadFile.
     */
    String google_update_url, bazaar_update_url, myket_update_url, manual_update_url;
    /**
     * Expected APK size in bytes, defaulting to 0; the progress percentage divides by this stored
     * value, not by a total reported by the download.
     */
    Long manual_update_file_size_byte;
    /**
     * PRDownloader id of the manual download; 0 means no download has been started since the last
     * cancel or error.
     */
    int downloadID = 0;

    //  <<< View Vars >>>
    // UI Elements from Dialog
    FloatingActionButton fabHelp;
    LinearLayoutCompat llHelp;
    LinearLayoutCompat llUpdates, llGoogle, llBazaar, llMyket, llManual, llNotReady;
    FrameLayout flProgressbar;
    ProgressBar pbProgressbar;
    TextView tvProgressPercentage;
    TextView tvHeader;
    Button btExit;
    ImageView ivGoogle, ivBazaar, ivMyket, ivManual;

    //  <<< Constructor Methods >>>
    public MyAppUpdate() {
    }

    /**
     * Runs init at once so the fields are filled before attach; onAttach then sees mContext set
     * and does not read the preferences again.
     */
    public MyAppUpdate(Context context) {
        init(context);
    }

    /**
     * Takes a snapshot of the "loginSharePref" values at this moment; preference changes made
     * later are not seen by this instance.
     */
    private void init(Context context) {
        mContext = context;
        activity = (AppCompatActivity) mContext;
        res = mContext.getResources();
        pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // get the update ready or not.
        google_update_ready = pref.getString("google_update_ready", "no");
        bazaar_update_ready = pref.getString("bazaar_update_ready", "no");
        myket_update_ready = pref.getString("myket_update_ready", "no");
        manual_update_ready = pref.getString("manual_update_ready", "no");
        // get the update urls.
        google_update_url = pref.getString("google_update_url", "-1");
        bazaar_update_url = pref.getString("bazaar_update_url", "-1");
        myket_update_url = pref.getString("myket_update_url", "-1");
        manual_update_url = pref.getString("manual_update_url", "-1");
        // get the update file size
        manual_update_file_size_byte = pref.getLong("manual_update_file_size_byte", 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The no-argument constructor leaves mContext null, so the fields are filled here from the
        // host context instead.
        if (mContext == null) {
            init(context);
        }
    }

    //  <<< OnCreate Methods >>>
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied here because setStyle only affects a dialog that has not been
        // created yet.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.bottom_sheet_app_update, viewGroup, false);

        Log.d(TAG, "onCreateView");

        // can't close dialog
        Objects.requireNonNull(getDialog()).setCancelable(false);
        // With back-cancel and outside touches both disabled, the sheet closes only through the
        // dismiss() calls in the exit, store-row and download-complete handlers.
        getDialog().setCanceledOnTouchOutside(false);

        // views from dialog
        fabHelp = rootView.findViewById(R.id.fab_au_help);
        llHelp = rootView.findViewById(R.id.ll_au_help);
        llUpdates = rootView.findViewById(R.id.ll_au_updates);
        llGoogle = rootView.findViewById(R.id.ll_au_google);
        llBazaar = rootView.findViewById(R.id.ll_au_bazaar);
        llMyket = rootView.findViewById(R.id.ll_au_myket);
        llManual = rootView.findViewById(R.id.ll_au_manual);
        llNotReady = rootView.findViewById(R.id.ll_au_not_ready);
        flProgressbar = rootView.findViewById(R.id.fl_au_progressbar);
        pbProgressbar = rootView.findViewById(R.id.pb_au_progressbar);
        tvProgressPercentage = rootView.findViewById(R.id.tv_au_progress_percentage);
        tvHeader = rootView.findViewById(R.id.tv_au_header);
        ivGoogle = rootView.findViewById(R.id.iv_au_google);
        ivBazaar = rootView.findViewById(R.id.iv_au_bazaar);
        ivMyket = rootView.findViewById(R.id.iv_au_myket);
        ivManual = rootView.findViewById(R.id.iv_au_manual);
        btExit = rootView.findViewById(R.id.bt_av_exit);

        // for expand dialog after show.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // The listener fires after the dialog is laid out, which is when Material's
                // internal bottom sheet container can be found.
                BottomSheetDialog mBottomSheetDialog = (BottomSheetDialog) dialogInterface;

                FrameLayout bottomSheet = mBottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);

                // Forces the fully expanded state so the whole layout shows at once rather than
                // stopping at the peek height.
                BottomSheetBehavior.from(bottomSheet)
                        .setState(BottomSheetBehavior.STATE_EXPANDED);

            }
        });

        // A low-resolution request at 5% of the target size, reused as the thumbnail of each icon
        // with its own URL so a preview appears while the full image loads.
        RequestBuilder<Drawable> thumbnailRequest = Glide
                .with(mContext)
                .asDrawable()
                .sizeMultiplier(0.05f);

        // All four flags must be "no" for the not-ready panel; for example "no", "yes", "no", "no"
        // falls to the else branch and shows only the bazaar row.
        if (Objects.equals(google_update_ready, "no")
                && Objects.equals(bazaar_update_ready, "no")
                && Objects.equals(myket_update_ready, "no")
                && Objects.equals(manual_update_ready, "no")) {
            // not ready
            llNotReady.setVisibility(View.VISIBLE);
            llGoogle.setVisibility(View.GONE);
            llBazaar.setVisibility(View.GONE);
            llMyket.setVisibility(View.GONE);
            llManual.setVisibility(View.GONE);
        } else {
            // ready
            // hide the not ready
            llNotReady.setVisibility(View.GONE);

            // google
            if (Objects.equals(google_update_ready, "yes")) {
                // Unlike the other three icons, this one has no override(40, 40), so Glide sizes
                // it from the ImageView itself.
                llGoogle.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load("https://updates.example/photos/FX/google_play.png")
                        .thumbnail(thumbnailRequest.load("https://updates.example/photos/FX/google_play.png"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(ivGoogle);
            } else {
                llGoogle.setVisibility(View.GONE);
            }

            // bazaar
            if (Objects.equals(bazaar_update_ready, "yes")) {
                llBazaar.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load("https://updates.example/photos/FX/bazaar.png")
                        .override(40, 40)
                        .thumbnail(thumbnailRequest.load("https://updates.example/photos/FX/bazaar.png"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(ivBazaar);
            } else {
                llBazaar.setVisibility(View.GONE);
            }

            // myket
            if (Objects.equals(myket_update_ready, "yes")) {
                llMyket.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load("https://updates.example/photos/FX/myket.png")
                        .override(40, 40)
                        .thumbnail(thumbnailRequest.load("https://updates.example/photos/FX/myket.png"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(ivMyket);
            } else {
                llMyket.setVisibility(View.GONE);
            }

            // manual
            if (Objects.equals(manual_update_ready, "yes")) {
                llManual.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load("https://updates.example/photos/FX/app_logo.png")
                        .override(40, 40)
                        .thumbnail(thumbnailRequest.load("https://updates.example/photos/FX/app_logo.png"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(ivManual);
            } else {
                llManual.setVisibility(View.GONE);
            }
        }

        // The help row and the floating help button both open the same help dialog with the same
        // tag.
        llHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNodeBlogDF("MyAppUpdate");
            }
        });

        fabHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNodeBlogDF("MyAppUpdate");
            }
        });

        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The sheet is dismissed before the web view opens; openWebView uses the stored activity,
        // so it still works once this fragment is gone.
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

        llManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "llManual clicked");

                // The bundle carries only the note message and is used only on the branch below
                // Android 11.
                Bundle bundle = new Bundle();
                String message = getResources().getString(R.string.updating_note_message);

                // below android 11 show a note before downloading
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    // On this branch the download begins only from the note dialog's callback, so
                    // the progress UI does not change until the user answers.
                    NotificationDialogDialogFragment notificationDialogDialogFragment = new NotificationDialogDialogFragment(agree -> {
                        downloadFile(manual_update_url);
                    });
                    bundle.putString("message", message);
                    notificationDialogDialogFragment.show(requireActivity().getSupportFragmentManager(), "NotificationDF");
                    notificationDialogDialogFragment.setArguments(bundle);

                } else {
                    //  only >= android 11
                    downloadFile(manual_update_url);
                }


            }
        });

        // Pausing first keeps the download from going on while the question is shown. The first
        // callable cancels it, which runs onCancel and restores the channel list; the second
        // resumes the same downloadID.
        flProgressbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PRDownloader.pause(downloadID);
                MyCustomBottomSheet.showYesNo(
                        mContext,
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
                        });

            }
        });

        return rootView;
    }

    /**
     * The URL travels under the "webUrl" key, so a channel without a stored URL passes "-1"
     * through as it is.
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
     * Saves to a fixed name in the public Downloads folder, the same path checkAndInstall
     * rebuilds. The name must stay in step with both methods and the download call below.
     */
    private void downloadFile(String file_url) {
        Log.i(TAG, "downloadFile ");
        Log.d(TAG, "downloadFile Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);

        // now we store file in download folder
        File file;
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        file = new File(path, "renrevex_app.apk");
        if (file.exists()) {
            // Removes any file of that name left by an earlier download before a new one writes to
            // it.
            file.delete();
        }

        // Hiding help and exit leaves the progress area as the only control, so the user cannot
        // close the sheet in the middle of a download.
        llHelp.setVisibility(View.INVISIBLE);
        btExit.setVisibility(View.GONE);

        llUpdates.setVisibility(View.GONE);
        flProgressbar.setVisibility(View.VISIBLE);
        tvProgressPercentage.setVisibility(View.VISIBLE);
        tvHeader.setText(res.getString(R.string.downloading));

        // download file
        Log.d(TAG, "downloadFile downloadID before : " + downloadID);
        Log.d(TAG, "downloadFile PRDownloader.getStatus(downloadID) : " + PRDownloader.getStatus(downloadID));
        Log.d(TAG, "downloadFile Status.RUNNING : " + Status.RUNNING);

        // Guards against repeated taps: while downloadID is still running, no second download is
        // queued.
        if (Status.RUNNING == PRDownloader.getStatus(downloadID)) {
            return;
        }
        Log.d(TAG, "downloadFile Status.PAUSED : " + Status.PAUSED);

        // A paused download is resumed under its existing id instead of being started again.
        if (Status.PAUSED == PRDownloader.getStatus(downloadID)) {
            PRDownloader.resume(downloadID);
            return;
        }

        // The id returned here replaces downloadID, and the pause, cancel and resume calls from
        // the progress-area handler act on it.
        downloadID = PRDownloader.download(file_url, path, "renrevex_app.apk").build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        Log.i(TAG, "onStartOrResume ");
                        // Switches the bar to determinate mode once bytes start to flow.
                        pbProgressbar.setIndeterminate(false);
                    }
                }).setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // Restores the channel chooser and clears the progress state. Resetting
                        // downloadID to 0 means the next tap on the manual row starts a fresh
                        // download.
                        Log.i(TAG, "onCancel ");
                        Toast.makeText(mContext, "دریافت فایل، لغو شد.", Toast.LENGTH_LONG).show();
                        llHelp.setVisibility(View.VISIBLE);
                        btExit.setVisibility(View.VISIBLE);

                        llUpdates.setVisibility(View.VISIBLE);
                        flProgressbar.setVisibility(View.GONE);
                        tvProgressPercentage.setVisibility(View.GONE);
                        tvHeader.setText(res.getString(R.string.choose));

                        downloadID = 0;
                        pbProgressbar.setProgress(0);
                        tvProgressPercentage.setText("");
                        pbProgressbar.setIndeterminate(false);
                    }
                }).setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Multiplying before dividing keeps integer precision, and the long type
                        // holds the product for large files; 5,000,000 of 20,000,000 bytes gives
                        // 500,000,000 / 20,000,000 = 25 percent.
                        long currentProgress = progress.currentBytes * 100 / manual_update_file_size_byte;
                        pbProgressbar.setProgress((int) currentProgress);
                        // The label is built by MyFileUtils from the current and expected byte
                        // counts, so it follows the stored size just as the bar does.
                        tvProgressPercentage.setText(MyFileUtils.getProgressDisplayLine(progress.currentBytes, manual_update_file_size_byte));
                        pbProgressbar.setIndeterminate(false);
                    }
                }).start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.i(TAG, "onDownloadComplete ");
                        // The sheet closes first, and the installer is then started from the
                        // stored activity rather than from this fragment.
                        dismiss();
                        //  install
                        checkAndInstall();
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // Logs every detail PRDownloader reports, including server and connection
                        // errors, headers, response code and the URL used.
                        Log.i(TAG, "onError ServerErrorMessage : " + error.getServerErrorMessage());
                        Log.i(TAG, "onError ConnectionException : " + error.getConnectionException());
                        Log.i(TAG, "onError HeaderFields : " + error.getHeaderFields());
                        Log.i(TAG, "onError ResponseCode : " + error.getResponseCode());
                        Log.i(TAG, "onError isServerError : " + error.isServerError());
                        Log.i(TAG, "onError isConnectionError : " + error.isConnectionError());
                        Log.i(TAG, "onError url: " + file_url);

                        // ResetUI
                        tvProgressPercentage.setText("0");
                        // The same UI reset as onCancel, with downloadID set back to 0 so another
                        // attempt starts a new download instead of resuming.
                        pbProgressbar.setProgress(0);
                        downloadID = 0;
                        pbProgressbar.setIndeterminate(false);
                        llHelp.setVisibility(View.VISIBLE);
                        btExit.setVisibility(View.VISIBLE);

                        llUpdates.setVisibility(View.VISIBLE);
                        flProgressbar.setVisibility(View.GONE);
                        tvProgressPercentage.setVisibility(View.GONE);
                        tvHeader.setText(res.getString(R.string.choose));

                        // show ok dialog
                        MyCustomBottomSheet.showOk(
                                mContext,
                                "دانلود انجام نشد.",
                                "باشه",
                                new Callable<Void>() {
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
     * Rebuilds the path used by downloadFile, so it expects the APK to be complete there by the
     * time onDownloadComplete calls it.
     */
    private void checkAndInstall() {
        // the file is stored in download folder
        File file;
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        file = new File(path, "renrevex_app.apk");
        Intent install;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(activity, mContext.getPackageName() + ".myProvider", file);
            install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            install.setData(apkUri);
            // setFlags replaces any earlier flags with the read grant the installer needs to open
            // the content URI.
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //flags for install on android 11 and above
                install.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

        } else {
            // Before Android 7 a plain file URI with the APK MIME type is accepted by ACTION_VIEW;
            // NEW_TASK is set here as well.
            Uri apkUri = Uri.fromFile(file);
            install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Uses the stored activity, since this fragment has already been dismissed when the
        // download completes.
        activity.startActivity(install);
    }

    // for node blog
    private void openNodeBlogDF(String node_tag) {
        // The callback does nothing, so closing the help dialog leaves this sheet as it was.
        NodeBlogsDialogFragment nodeBlogDialogFragment = new NodeBlogsDialogFragment(agree -> {
        });
        nodeBlogDialogFragment.show(
                requireActivity().getSupportFragmentManager(),
                "NodeBlogDF");
        // Both keys carry "MyAppUpdate" in every call made from this class.
        Bundle nodeBlogBundle = new Bundle();
        nodeBlogBundle.putString("node_tag", node_tag);
        nodeBlogBundle.putString("from", "MyAppUpdate");
        nodeBlogDialogFragment.setArguments(nodeBlogBundle);
    }

}
