// Stand-in for the PRDownloader library (package com.downloader); called on the main thread.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
