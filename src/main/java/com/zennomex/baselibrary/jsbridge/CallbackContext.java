package com.zennomex.baselibrary.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.zennomex.baselibrary.utils.StringUtils;

import org.json.JSONObject;

/**
 * Answers one JS bridge call: runs the page's success or fail callback, named by the caller, with
 * the result as a JS string, e.g. {@code ok("{\"latitude\":\"31.2\"}")}. Plugins answer from the
 * JavaBridge thread, a pool thread or the main thread, so the script is always run on the UI
 * thread. A callback may be answered more than once (continuous location).
 */
public class CallbackContext {

    private final WebView webView;
    private final String successCallBack;
    private final String failCallBack;

    public CallbackContext(WebView webView, String successCallBack, String failCallBack) {
        this.webView = webView;
        this.successCallBack = successCallBack;
        this.failCallBack = failCallBack;
    }

    public void onSuccess(String result) {
        callback(successCallBack, result);
    }

    public void onError(String message) {
        callback(failCallBack, message);
    }

    private void callback(String function, String value) {
        if (webView == null || StringUtils.isEmpty(function)) {
            return;
        }
        final String js = "javascript:" + function + "(" + JSONObject.quote(value == null ? "" : value) + ")";
        new Handler(Looper.getMainLooper()).post(() -> webView.loadUrl(js));
    }
}
