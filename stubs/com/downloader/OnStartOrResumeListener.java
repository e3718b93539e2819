// Stand-in for the PRDownloader library (package com.downloader); called on the main thread.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
