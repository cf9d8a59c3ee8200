package com.zennomex.baselibrary.net.download.cookie;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the given cookie string (as a WebView's CookieManager gives it) with every request.
 */
public class AddCookiesInterceptor implements Interceptor {
    private final String cookie;

    public AddCookiesInterceptor(String cookie) {
        this.cookie = cookie;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!TextUtils.isEmpty(cookie)) {
            request = request.newBuilder().addHeader("Cookie", cookie).build();
        }
        return chain.proceed(request);
    }
}
