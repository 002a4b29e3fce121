// Stand-in for PRDownloader, which no registry serves.
package com.downloader;

public class Progress {
    public final long currentBytes, totalBytes; // totalBytes is -1 when the server sends no length

    Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
