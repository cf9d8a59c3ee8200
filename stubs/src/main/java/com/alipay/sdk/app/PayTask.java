// Stand-in for the Alipay SDK (a payment service, not rebuilt): takes no payment, so no page is taken over and nothing is paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * @return false: the URL is left to the web page, and the callback is not called
     */
    public boolean payInterceptorWithUrl(String url, boolean showPayLoading, H5PayCallback callback) {
        return false;
    }
}
