// Stand-in for PRDownloader, which no registry serves.
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
