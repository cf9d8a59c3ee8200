/*
 * Base class for plugins that the bridge dispatches to; subclasses implement execute and branch on
 * the action string. setWebViewFragment binds the plugin to a fragment and registers an inner
 * listener. That listener forwards permission results, activity results and view destruction to
 * the protected hooks, which subclasses can override. Most helpers delegate to the bound fragment,
 * so they need a prior setWebViewFragment call; getActivity is the only one that checks for null.
 * Each instance owns a cached thread pool for background work.
 */
package com.zennomex.baselibrary.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.webkit.WebView;

import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.webview.WebViewFragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public abstract class HippiusPlugin {

    private WebViewFragment mFragment;

    /**
     * The returned string goes back to JavaScript synchronously through HippiusBridge.invoke.
     * Later results can be delivered through callbackContext.
     */
    public abstract String execute(String action, JSONObject params, CallbackContext callbackContext);

    public interface FragmentCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onDestroyView();
    }

    /**
     * Forwards fragment events to the overridable hooks, so subclasses override those hooks and
     * never implement FragmentCallback themselves.
     */
    private FragmentCallback fragmentCallback = new FragmentCallback() {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            HippiusPlugin.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            HippiusPlugin.this.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onDestroyView() {
            HippiusPlugin.this.onDestroyView();
        }
    };

    public void setWebViewFragment(WebViewFragment webViewFragment) {
        // The bridge calls this before every execute. Returning early for the same fragment keeps
        // the listener from being registered repeatedly.
        if (mFragment != null && mFragment == webViewFragment) {
            return;
        }
        mFragment = webViewFragment;
        mFragment.addFragmentCallBackListener(fragmentCallback);
    }

    /**
     * The default hooks do nothing; subclasses override only the events they need.
     */
    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    protected void onDestroyView() {

    }

    /**
     * 获取WebViewFragment
     *
     * @return
     */
    protected WebViewFragment getWebViewFragment() {
        return mFragment;
    }

    /**
     * 获取 WebView
     *
     * @return
     */
    protected WebView getWebView() {
        // Throws NullPointerException if no fragment has been bound yet.
        return mFragment.getWebView();
    }

    /**
     * 关闭页面
     */
    protected void close() {
        mFragment.closeWebView();
    }

    /**
     * 判断是否有这些权限
     *
     * @param permissions
     * @return true or false
     */
    protected boolean hasPermissions(String... permissions) {
        // Below API 23 (M), permissions are granted at install time, so every check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // An empty argument list reports false rather than an empty-set true.
        if (permissions.length == 0) {
            return false;
        }
        for (String permission : permissions) {
            // Uses the application context, so this check works even before a fragment is bound.
            if (ContextCompat.checkSelfPermission(Hippius.getApplicationContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取Activity
     *
     * @return
     */
    protected Activity getActivity() {
        if (mFragment != null) {
            return mFragment.getActivity();
        }
        return null;
    }

    /**
     * 启动Activity For Result
     *
     * @param intent
     * @param requestCode
     */
    protected void startActivityForResult(Intent intent, int requestCode) {
        mFragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 申请权限
     *
     * @param permissions
     * @param requestCode
     */
    protected void requestPermissions(String[] permissions, int requestCode) {
        mFragment.requestPermissions(permissions, requestCode);
    }

    /**
     * 显示进度条
     */
    protected void showLoading() {
        getWebViewFragment().showLoading();
    }

    /**
     * 关闭进度条
     */
    protected void dismissLoading() {
        getWebViewFragment().dismissLoading();
    }

    /**
     * A cached pool creates threads on demand and reuses idle ones. The bridge keeps one instance
     * per plugin class, so there is one pool per plugin class per bridge.
     */
    private ExecutorService threadPool = Executors.newCachedThreadPool();

    public ExecutorService getThreadPool() {
        return threadPool;
    }
}
