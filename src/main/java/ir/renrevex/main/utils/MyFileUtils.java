package ir.renrevex.main.utils;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import ir.renrevex.main.R;
import ir.renrevex.main.volley.VolleyService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Static helpers for picked content Uris (name, size, MIME type, local copy), download progress
 * text, and PRDownloader downloads into the public Downloads folder.
 */
public class MyFileUtils {

    private static final String TAG = "MyFileUtils";

    /**
     * The provider's display name, or the last path segment when the provider gives none.
     */
    public static String getFileName(Context context, Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        return name != null ? name : uri.getLastPathSegment();
    }

    /**
     * The provider's size column, else the length of the opened file. An unknown length is given as
     * Long.MAX_VALUE, so every size limit refuses it, as the callers do when the lookup fails.
     */
    public static long getFileSize(Context context, Uri uri) throws FileNotFoundException {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        }
        AssetFileDescriptor afd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
        long length = afd.getLength();
        try {
            afd.close();
        } catch (IOException e) {
            Log.d(TAG, "getFileSize close: " + e);
        }
        return length < 0 ? Long.MAX_VALUE : length;
    }

    /**
     * Closes a stream that may be null; a failure to close is only logged.
     */
    public static void closeStream(InputStream inputStream) {
        if (inputStream == null)
            return;
        try {
            inputStream.close();
        } catch (IOException e) {
            Log.d(TAG, "closeStream: " + e);
        }
    }

    /**
     * The provider's type, else the type for the Uri's extension (null when neither is known).
     */
    public static String getMimeType(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        return type != null ? type : MyConvertors.getMimeType(uri.toString());
    }

    /**
     * Copies the Uri's content into the cache folder under its display name and returns the copy.
     */
    public static File getFile(Context context, Uri uri) throws IOException {
        File destination = new File(context.getCacheDir(), new File(String.valueOf(getFileName(context, uri))).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            VolleyService.createFileFromStream(in, destination);
        }
        return destination;
    }

    /**
     * Persian "done of total" in readable units, e.g. "۱/۵ مگابایت از ۱۰/۰ مگابایت".
     */
    public static String getProgressDisplayLine(long doneBytes, long totalBytes) {
        String[] done = MyConvertors.getReadableByteUnitFa(doneBytes);
        String[] total = MyConvertors.getReadableByteUnitFa(totalBytes);
        return done[0] + " " + done[1] + " از " + total[0] + " " + total[1];
    }

    public static void openDownloadFolder(Context context) {
        Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "openDownloadFolder: no downloads app");
        }
    }

    /**
     * Downloads an asset file from https://storage/assets/folder/fileName (storage null: the
     * "default_storage_location" preference) into public Downloads under its original name,
     * showing progress in a sheet. serviceName is the title shown ("-1" for none); sizeBytes -1
     * means the server's size is used. result gets "completed", "canceled" or "error".
     */
    public static void downloadFile_PR(Context context, String callerTag, String storageLocation, String serviceName,
                                       String fileName, long sizeBytes, String cancelQuestion, Returning result) {
        downloadFile_PR(context, callerTag, storageLocation, "assets", serviceName, fileName, sizeBytes, cancelQuestion, result);
    }

    /**
     * Same as downloadFile_PR from another storage folder, e.g. "presents" for a presentation file.
     */
    public static void downloadFile_PR(Context context, String callerTag, String storageLocation, String folder, String serviceName,
                                       String fileName, long sizeBytes, String cancelQuestion, Returning result) {
        Log.i(TAG, "downloadFile_PR from " + callerTag + " : " + fileName);
        String url = getStorageUrl(context, storageLocation, folder, fileName);
        download(context, url, serviceName, fileName, sizeBytes, cancelQuestion, result);
    }

    /**
     * Same as downloadFile_PR for a private-link main file (folder "PLAssets"); result gets the
     * saved path once the download completes.
     */
    public static void downloadFile_PR_PL(Context context, String storageLocation, String fileName, long totalBytes,
                                          String cancelMessage, Returning result) {
        Log.i(TAG, "downloadFile_PR_PL : " + fileName);
        String url = getStorageUrl(context, storageLocation, "PLAssets", fileName);
        download(context, url, "-1", fileName, totalBytes, cancelMessage, status -> {
            if (status.equals("completed")) {
                result.return_value(new File(getDownloadsPath(), getSavedName(fileName)).getAbsolutePath());
            }
        });
    }

    private static String getStorageUrl(Context context, String storageLocation, String folder, String fileName) {
        if (storageLocation == null) {
            storageLocation = context.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE)
                    .getString("default_storage_location", "app.example");
        }
        return "https://" + storageLocation + "/" + folder + "/" + MyConvertors.convertFileNameToUrl(fileName) + "/" + fileName;
    }

    private static String getDownloadsPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    /**
     * Stored names carry six dash-separated fields before the original name; others are kept.
     */
    private static String getSavedName(String fileName) {
        return fileName.split("-").length > 6 ? MyConvertors.convertFileNameToOriginalName(fileName) : fileName;
    }

    /**
     * Like the asset download in AssetShowDialogFragment: tapping cancel pauses and asks; "cancel"
     * ends the download, "continue" resumes it.
     */
    private static void download(Context context, String url, String title, String fileName, long sizeBytes,
                                 String cancelQuestion, Returning status) {
        Log.d(TAG, "download url : " + url);
        Resources res = context.getResources();
        String savedName = getSavedName(fileName);

        BottomSheetDialog bsDialog = new BottomSheetDialog(context);
        bsDialog.setContentView(R.layout.bottom_sheet_download_progress);
        bsDialog.setCancelable(false);
        TextView tvTitle = Objects.requireNonNull(bsDialog.findViewById(R.id.tv_dp_title));
        TextView tvProgressLine = Objects.requireNonNull(bsDialog.findViewById(R.id.tv_dp_progress_line));
        ProgressBar pbProgress = Objects.requireNonNull(bsDialog.findViewById(R.id.pb_dp_progress));
        Button btCancel = Objects.requireNonNull(bsDialog.findViewById(R.id.bt_dp_cancel));

        tvTitle.setText(title == null || title.equals("-1") ? savedName : title);

        // Safe to repeat; callers may reach here before any screen has initialized PRDownloader.
        PRDownloader.initialize(context.getApplicationContext());
        int downloadId = PRDownloader.download(url, getDownloadsPath(), savedName).build()
                .setOnProgressListener(progress -> {
                    long total = sizeBytes > 0 ? sizeBytes : progress.totalBytes;
                    if (total > 0) {
                        pbProgress.setIndeterminate(false);
                        pbProgress.setProgress((int) (progress.currentBytes * 100 / total));
                        tvProgressLine.setText(getProgressDisplayLine(progress.currentBytes, total));
                    }
                })
                .setOnCancelListener(() -> {
                    Log.i(TAG, "download onCancel");
                    bsDialog.dismiss();
                    status.return_value("canceled");
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.i(TAG, "download onDownloadComplete");
                        bsDialog.dismiss();
                        status.return_value("completed");
                        MyCustomBottomSheet.showOk(context, res.getString(R.string.download_completed_message) + "\n" + savedName,
                                res.getString(R.string.show_file_location), () -> {
                                    openDownloadFolder(context);
                                    return null;
                                });
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.i(TAG, "download onError isServerError : " + error.isServerError()
                                + " isConnectionError : " + error.isConnectionError());
                        bsDialog.dismiss();
                        status.return_value("error");
                        MyCustomBottomSheet.showOk(context, res.getString(R.string.download_failed_message),
                                res.getString(R.string.ok), () -> null);
                    }
                });

        btCancel.setOnClickListener(v -> {
            PRDownloader.pause(downloadId);
            MyCustomBottomSheet.showYesNo(context, cancelQuestion, res.getString(R.string.cancel_download),
                    res.getString(R.string.continue_download), () -> {
                        PRDownloader.cancel(downloadId);
                        return null;
                    }, () -> {
                        PRDownloader.resume(downloadId);
                        return null;
                    });
        });
        bsDialog.show();
    }
}
