// Stand-in for PRDownloader, which no registry serves.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();
    void onError(Error error);
}
