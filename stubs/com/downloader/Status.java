// Stand-in for the PRDownloader library (package com.downloader): state of a download id.
package com.downloader;

public enum Status {
    RUNNING,
    PAUSED,
    UNKNOWN
}
