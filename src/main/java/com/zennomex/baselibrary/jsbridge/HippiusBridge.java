/*
 * Receives calls from JavaScript running in the fragment's WebView and routes each one to a plugin
 * class loaded by reflection from the com.zennomex.plugin package. postMessage takes one JSON
 * message, posts it to the UI thread and returns nothing. invoke can also be called from
 * JavaScript directly; it then blocks the calling thread until the UI thread has run the plugin,
 * and returns the plugin's string. Plugin instances are cached per class name and reused. Before
 * each execute, a plugin is bound to this fragment and given a CallbackContext that carries the
 * WebView and the two callback names.
 */
package com.zennomex.baselibrary.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.webview.WebViewFragment;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HippiusBridge {
    private static final String TAG = "HippiusBridge";

    private WebViewFragment mWebViewFragment;
    private WebView mWebView;

    /**
     * Keyed by fully qualified class name. A failed load stores null here, so the next call for
     * that name tries the load again.
     */
    private HashMap<String, HippiusPlugin> plugins = new HashMap<>();

    public HippiusBridge(WebViewFragment fragment) {
        this.mWebViewFragment = fragment;
        this.mWebView = fragment.getWebView();
    }

    @JavascriptInterface
    public void postMessage(String msg) {
        LogUtils.e(TAG, msg + "");
        try {
            // getString throws JSONException when className, function, successCallBack or
            // failCallBack is missing, and the message is then dropped. A missing params comes
            // back from optString as "".
            JSONObject jsonObject = new JSONObject(msg);
            String className = jsonObject.getString("className");
            String function = jsonObject.getString("function");
            String params = jsonObject.optString("params");
            String successCallBack = jsonObject.getString("successCallBack");
            String failCallBack = jsonObject.getString("failCallBack");
            // JS calls come on the JavaBridge thread; plugins show dialogs and start pages, so they run on the UI thread
            new Handler(Looper.getMainLooper()).post(() -> invoke(className, function, params, successCallBack, failCallBack));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String invoke(final String className, final String function, final String params, String successCallBack, String failCallBack) {
        // On the main looper the plugin runs inline below. Any other thread re-enters this same
        // method through a FutureTask posted to the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Direct JS calls arrive on the JavaBridge thread; run the plugin on the UI thread and wait for its result
            FutureTask<String> task = new FutureTask<>(() -> invoke(className, function, params, successCallBack, failCallBack));
            new Handler(Looper.getMainLooper()).post(task);
            try {
                // get() blocks the bridge thread until the UI thread has run the task. If the
                // plugin throws, ExecutionException turns the result into "".
                return task.get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                return "";
            }
        }
        // For example, a className of "Camera" is loaded as com.zennomex.plugin.Camera.
        HippiusPlugin plugin = getPluginInstance(String.format("com.zennomex.plugin.%s", className));
        JSONObject json;
        try {
            // Empty or malformed params, such as the "" that postMessage passes when params is
            // absent, fall back to an empty JSONObject.
            json = new JSONObject(params);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        if (plugin != null) {
            CallbackContext callback = new CallbackContext(mWebView, successCallBack, failCallBack);
            // This runs on every call. The plugin ignores the call when it is already bound to
            // this same fragment.
            plugin.setWebViewFragment(mWebViewFragment);
            return plugin.execute(function, json, callback);
        } else {
            return "";
        }
    }

    private HippiusPlugin getPluginInstance(String className) {
        HippiusPlugin plugin = this.plugins.get(className);
        if (plugin == null) {
            try {
                // newInstance needs a public no-argument constructor.
                plugin = (HippiusPlugin) Class.forName(className).newInstance();
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
            }
            this.plugins.put(className, plugin);
        }
        return plugin;
    }

    @JavascriptInterface
    public String on(String successCallBack, String failCallBack, String eventName) {
        return "";
    }

}
