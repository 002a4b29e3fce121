// Stand-in for PRDownloader, which no registry serves.
package com.downloader;

/** Its own builder. */
public class PRDownloaderConfig {
    int readTimeout = 20000, connectTimeout = 20000;

    public static PRDownloaderConfig newBuilder() {
        return new PRDownloaderConfig();
    }

    /** No job resumes a download after a restart. */
    public PRDownloaderConfig setDatabaseEnabled(boolean enabled) {
        // The flag is ignored, unlike PRDownloader, which then keeps download state in a database.
        return this;
    }

    public PRDownloaderConfig setReadTimeout(int millis) {
        readTimeout = millis;
        return this;
    }

    public PRDownloaderConfig setConnectTimeout(int millis) {
        connectTimeout = millis;
        return this;
    }

    public PRDownloaderConfig build() {
        return this;
    }
}
