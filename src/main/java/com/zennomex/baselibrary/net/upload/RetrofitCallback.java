package com.zennomex.baselibrary.net.upload;

/**
 * Upload progress: bytes written so far out of the total, reported from the thread that writes
 * the request. Subclasses override onLoading.
 */
public abstract class RetrofitCallback {
    public void onLoading(long total, long progress) {
    }
}
