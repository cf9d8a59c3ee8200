package com.zennomex.im;

/**
 * Result of an asynchronous IM or group call. The code is the IM's own (1 for a plain success).
 */
public interface ResultCallback<T> {

    void onSuccess(int code, T result);

    void onError(int code, String message);
}
