package com.zennomex.baselibrary.net.download;

/**
 * Progress and outcome of one download, keyed by its url. The download clients deliver these on
 * the main thread.
 */
public interface DownloadCallback {
    void onProgress(String url, int progress);

    void onCompleted(String url, String filePath);

    void onError(String url, String msg);

    void onPause(String url);
}
