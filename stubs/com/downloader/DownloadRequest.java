// Stand-in for the PRDownloader library (package com.downloader): one download of url into
// dirPath/fileName with HttpURLConnection on a background thread; every listener is called on the
// main thread. Pause stops reading and closes the connection; resume reconnects with a Range
// header and appends (or starts over if the server ignores the range). Cancel deletes the file.
package com.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    private final String url;
    private final File file;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;
    private int id;
    private volatile Status status = Status.RUNNING;
    private volatile boolean cancelled;
    private boolean working;
    private long currentBytes, totalBytes = -1;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        // Ids here come from a counter, so every start() gets a new one, whereas PRDownloader
        // derives the id from url, dirPath and fileName, so starting the same download again gives
        // the same id.
        id = PRDownloader.LAST_ID.incrementAndGet();
        PRDownloader.REQUESTS.put(id, this);
        synchronized (this) {
            startWorker();
        }
        return id;
    }

    Status getStatus() {
        return status;
    }

    synchronized void pause() {
        if (status == Status.RUNNING) status = Status.PAUSED;
    }

    synchronized void resume() {
        if (status != Status.PAUSED) return;
        status = Status.RUNNING;
        if (!working) startWorker();
    }

    synchronized void cancel() {
        cancelled = true;
        if (!working) finishCancel();
    }

    private void startWorker() {
        working = true;
        // Each start or resume gets a new thread of its own here, whereas PRDownloader runs its
        // downloads on the thread pool of its executor.
        new Thread(this::work, "PRDownloader-" + id).start();
    }

    private void work() {
        Error error = null;
        boolean done = false;
        HttpURLConnection connection = null;
        try {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (currentBytes > 0) connection.setRequestProperty("Range", "bytes=" + currentBytes + "-");
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                error = new Error(code, connection.getResponseMessage(), connection.getHeaderFields(), null);
            } else {
                if (code != HttpURLConnection.HTTP_PARTIAL) currentBytes = 0;
                long length = connection.getContentLengthLong();
                totalBytes = length < 0 ? -1 : currentBytes + length;
                if (onStartOrResumeListener != null) PRDownloader.MAIN.post(() -> onStartOrResumeListener.onStartOrResume());
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(file, currentBytes > 0)) {
                    byte[] buffer = new byte[8192];
                    int n = 0;
                    long lastReport = 0;
                    while (status == Status.RUNNING && !cancelled && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        currentBytes += n;
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= 200) {
                            lastReport = now;
                            reportProgress();
                        }
                    }
                    done = n == -1;
                }
            }
        } catch (IOException e) {
            error = new Error(0, null, null, e);
        } finally {
            if (connection != null) connection.disconnect();
        }
        synchronized (this) {
            working = false;
            if (cancelled) {
                finishCancel();
            } else if (error != null) {
                PRDownloader.REQUESTS.remove(id);
                Error finalError = error;
                PRDownloader.MAIN.post(() -> onDownloadListener.onError(finalError));
            } else if (done) {
                PRDownloader.REQUESTS.remove(id);
                reportProgress();
                PRDownloader.MAIN.post(() -> onDownloadListener.onDownloadComplete());
            } else if (status == Status.RUNNING) {
                startWorker(); // resumed while this worker was stopping
            }
        }
    }

    private void reportProgress() {
        Progress progress = new Progress(currentBytes, totalBytes);
        PRDownloader.MAIN.post(() -> onProgressListener.onProgress(progress));
    }

    private void finishCancel() {
        PRDownloader.REQUESTS.remove(id);
        file.delete();
        PRDownloader.MAIN.post(() -> onCancelListener.onCancel());
    }
}
