// Stand-in for PRDownloader, which no registry serves.
package com.downloader;

import android.content.Context;

public class PRDownloader {
    static PRDownloaderConfig config = new PRDownloaderConfig();

    public static void initialize(Context context) {
        initialize(context, new PRDownloaderConfig());
    }

    public static void initialize(Context context, PRDownloaderConfig config) {
        PRDownloader.config = config;
    }

    public static DownloadRequest download(String url, String dirPath, String fileName) {
        // Returns the request itself here, where PRDownloader returns a DownloadRequestBuilder.
        return new DownloadRequest(url, new java.io.File(dirPath, fileName));
    }
}
