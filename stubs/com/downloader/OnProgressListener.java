// Stand-in for the PRDownloader library (package com.downloader); called on the main thread.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
