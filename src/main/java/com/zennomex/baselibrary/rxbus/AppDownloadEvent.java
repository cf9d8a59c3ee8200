package com.zennomex.baselibrary.rxbus;

/**
 * Progress of a mini-app package download, keyed by the package url. status: 0 downloading (with
 * progress in percent), 1 paused, 2 installed, 3 failed.
 */
public class AppDownloadEvent {

    private int status;
    private String url;
    private int progress;

    public AppDownloadEvent(int status, String url) {
        this.status = status;
        this.url = url;
    }

    public AppDownloadEvent(int status, String url, int progress) {
        this.status = status;
        this.url = url;
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public int getProgress() {
        return progress;
    }
}
