/*
 * Builds the single Retrofit instance used for the JSON APIs, with Gson conversion, RxJava 2 call
 * adaptation and 15-second timeouts. Every request passes through headerInterceptor. For the base
 * host it adds JSON, language and bearer token headers, and on any 401 response it starts a
 * logout. getService creates API proxies from that instance. setConnectTimeOut changes the
 * timeouts of the already built client through reflection. A logout on 401 is skipped while the
 * current activity reports it is the login page, and repeats are suppressed for one second.
 */
package com.zennomex.baselibrary.net;

import android.os.Handler;
import android.os.Looper;

import com.zennomex.baselibrary.activity.ILoginActivity;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Description 初始化Retrofit通过使用单例创建retrofit add header
 */
public class RetrofitClient {
    private static final String BASE_URL = "http://api.service.example:31190/";

    private static final String TAG = "RetrofitClient";

    private final Charset UTF8 = Charset.forName("UTF-8");

    private Retrofit mRetrofit;

    /**
     * Field initializers run before the constructor body, so the interceptor is already attached
     * when build() is called.
     */
    private OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(this::headerInterceptor);


    private RetrofitClient() {

        mRetrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();


    }


    public static RetrofitClient getInstance() {
        return RetrofitClient.SingletonHolder.instance;
    }


    /**
     * The holder class is initialized on the first getInstance call. JVM class initialization then
     * runs the constructor exactly once, even under concurrent calls.
     */
    private static class SingletonHolder {
        private static final RetrofitClient instance = new RetrofitClient();
    }


    public void setConnectTimeOut(int second) {
        try {
            // Reads Retrofit's private callFactory field, which holds the OkHttpClient passed to
            // client(). Each timeout is written in milliseconds, so second = 30 stores 30000. Any
            // reflection failure is printed and leaves the remaining fields unchanged.
            Field callFactoryField = mRetrofit.getClass().getDeclaredField("callFactory");
            callFactoryField.setAccessible(true);
            okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) callFactoryField.get(mRetrofit);
            Field connectTimeoutField = client.getClass().getDeclaredField("connectTimeout");
            connectTimeoutField.setAccessible(true);
            connectTimeoutField.setInt(client, second * 1000);

            Field readTimeoutField = client.getClass().getDeclaredField("readTimeout");
            readTimeoutField.setAccessible(true);
            readTimeoutField.setInt(client, second * 1000);

            Field writeTimeoutField = client.getClass().getDeclaredField("writeTimeout");
            writeTimeoutField.setAccessible(true);
            writeTimeoutField.setInt(client, second * 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public <T> T getService(Class<T> clazz) {
        return mRetrofit.create(clazz);
    }


    private Response headerInterceptor(Interceptor.Chain chain) throws IOException {


        String s = chain.request().url().uri().toString();
        LogUtils.e(TAG, s + "===");

        Request.Builder builder = chain.request().newBuilder();
        // Only URLs under BASE_URL get these headers; absolute download URLs on other hosts are
        // sent as they are.
        if (s.startsWith(BASE_URL)) {
            builder.addHeader("Content-Type", "application/json")
                    .addHeader("Accept-hips-Language", Utils.getLanguageForHeader());
        }

        // For example, a URL under BASE_URL containing /public/ gets no Authorization header even
        // when a token exists.
        if (s.startsWith(BASE_URL) && Hippius.getAccessToken() != null && !s.contains("/public/") && !s.contains("oauth/open-bind")) { //tokenId不为空，并且不是登录操作

            builder.addHeader("Authorization", "bearer " + Hippius.getAccessToken());
        }

        Response response = chain.proceed(builder.build());


        // A 401 triggers a logout unless the current activity is an ILoginActivity reporting
        // isLoginPage(). With no current activity, the logout still happens.
        if (response.code() == 401) {
            if (Hippius.getCurrentActivity() != null && Hippius.getCurrentActivity() instanceof ILoginActivity) {
                if (!((ILoginActivity) Hippius.getCurrentActivity()).isLoginPage()) {
                    logOut();
                }
            } else {
                logOut();
            }
        }

        if ("debug".equals("release")) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                BufferedSource source = responseBody.source();
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();

                Charset charset = UTF8;

                MediaType contentType = responseBody.contentType();
                LogUtils.e(TAG, "" + Thread.currentThread().getName());
                if (contentType != null) {
                    try {
                        charset = contentType.charset(UTF8);
                    } catch (UnsupportedCharsetException e) {
                        e.printStackTrace();
                    }
                }

                Buffer clone = buffer.clone();
                String string = clone.readString(charset);
                buffer.close();
                LogUtils.e(TAG, s);
                LogUtils.e(TAG, string);
            }
        }

        return response;
    }


    /**
     * Created lazily on the main looper so that Utils.logout runs on the UI thread, whatever
     * thread the interceptor runs on.
     */
    private Handler handler;    //handler for token invalidation
    private Runnable runnable = () -> Utils.logout();
    /**
     * Read inside the synchronized logOut, but reset by a main-thread callback that holds no lock;
     * volatile makes that reset visible to the network threads.
     */
    private volatile boolean isLoginStatus = false;

    /**
     * Runs at most one logout per second. If three parallel requests all get 401, only the first
     * posts the logout. The flag is cleared 1000 ms later, and removeCallbacks drops a logout that
     * is still pending before a new one is posted.
     */
    private synchronized void logOut() {
        if (!isLoginStatus) {
            isLoginStatus = true;
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.removeCallbacks(runnable);
            handler.post(runnable);
            handler.postDelayed(() -> isLoginStatus = false, 1000);
        }

    }
}
