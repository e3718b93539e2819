// Stand-in for the PRDownloader library (package com.downloader): bytes written so far and the
// full size (-1 when the server does not send a length).
package com.downloader;

public class Progress {
    public final long currentBytes;
    public final long totalBytes;

    Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
