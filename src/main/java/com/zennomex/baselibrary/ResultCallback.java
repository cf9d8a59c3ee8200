package com.zennomex.baselibrary;

/**
 * Result of an asynchronous call: one value on success, or an error code and message.
 */
public interface ResultCallback<T> {
    void onSuccess(T t);

    void onError(int code, String msg);
}
