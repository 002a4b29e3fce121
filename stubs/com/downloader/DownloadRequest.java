// Stand-in for PRDownloader, which no registry serves.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Its own builder. */
public class DownloadRequest {
    private final String url;
    private final File file;
    private OnProgressListener progressListener;

    DownloadRequest(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public DownloadRequest build() {
        return this;
    }

    /** No download is resumed, paused or cancelled here. */
    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        // The listener is never called in this stub, even as a download starts, while PRDownloader
        // calls it on start and on resume.
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /** Downloads on a thread of its own (an error status throws) and calls back on the main thread. */
    public void start(OnDownloadListener listener) {
        // No download id is returned here, unlike PRDownloader, whose start gives one for pausing
        // or cancelling.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(PRDownloader.config.connectTimeout);
                connection.setReadTimeout(PRDownloader.config.readTimeout);
                long total = connection.getContentLengthLong(), done = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        Progress progress = new Progress(done += n, total);
                        main.post(() -> progressListener.onProgress(progress));
                    }
                }
                main.post(listener::onDownloadComplete);
            } catch (IOException e) {
                main.post(() -> listener.onError(new Error()));
            }
        }).start();
    }
}
