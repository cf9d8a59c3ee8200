/*
 * A second singleton Retrofit client for uploads, with the same base URL. It allows 50-second read
 * and write timeouts and converts bodies with StringConverterFactory instead of Gson. Its
 * interceptor adds the bearer token to every request, whatever its URL or path, and does not react
 * to 401 responses.
 */
package com.zennomex.baselibrary.net;

import com.zennomex.baselibrary.config.Hippius;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitUploadClient {

    private static final String TAG = "RetrofitUploadClient";

    private Retrofit mRetrofit;

    private OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .addInterceptor(this::headerInterceptor);


    private RetrofitUploadClient() {

        mRetrofit = new Retrofit.Builder()
                .baseUrl("http://api.service.example:31190/")
                .client(builder.build())
                .addConverterFactory(StringConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();


    }


    public static RetrofitUploadClient getInstance() {
        return SingletonHolder.instance;
    }


    private static class SingletonHolder {
        private static final RetrofitUploadClient instance = new RetrofitUploadClient();
    }


    public <T> T getService(Class<T> clazz) {
        return mRetrofit.create(clazz);
    }


    private Response headerInterceptor(Interceptor.Chain chain) throws IOException {


        String s = chain.request().url().uri().toString();
        Request.Builder builder = chain.request().newBuilder()
                .addHeader("Authorization", "bearer " + Hippius.getAccessToken());
        Response response = chain.proceed(builder.build());

        return response;

    }


}
