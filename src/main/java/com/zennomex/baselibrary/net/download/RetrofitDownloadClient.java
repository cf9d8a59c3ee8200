package com.zennomex.baselibrary.net.download;

import android.os.Handler;
import android.os.Looper;

import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.net.ApiService;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Downloads that can be paused and resumed. A download starts at the given byte offset (sent as a
 * Range header) and writes from there into targetDir/fileName. When it pauses or fails, the offset
 * it reached is kept in SPConfig under its url, where the caller reads it to resume; a finished
 * download clears it. All callbacks arrive on the main thread.
 */
public class RetrofitDownloadClient {
    private final ApiService mApiService;
    private final Map<String, Boolean> pauseMap = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private RetrofitDownloadClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(this::intercept)
                .build();
        mApiService = new Retrofit.Builder()
                .client(client)
                .baseUrl("http://api.files.example:31190/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static RetrofitDownloadClient getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final RetrofitDownloadClient instance = new RetrofitDownloadClient();
    }

    public boolean isPause(String url) {
        return Boolean.TRUE.equals(pauseMap.get(url));
    }

    /**
     * Pausing makes a running download of this url stop at its next block and report onPause.
     */
    public void pause(String url, boolean pause) {
        pauseMap.put(url, pause);
    }

    public void downloadFile(long start, final String url, final String fileName, final String targetDir,
                             final DownloadCallback callback) {
        File dir = new File(targetDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final File file = new File(dir, fileName);
        // Resuming needs the bytes before the offset; without them the download starts over.
        final long offset = start > 0 && file.length() >= start ? start : 0;
        mApiService.download(offset > 0 ? "bytes=" + offset + "-" : null, url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(body -> write(body, offset, url, file, callback),
                        e -> handler.post(() -> callback.onError(url, e.getMessage())));
    }

    private void write(ResponseBody body, long offset, String url, File file, DownloadCallback callback) {
        long written = 0;
        long total = body.contentLength() < 0 ? -1 : offset + body.contentLength();
        int lastProgress = -1;
        try (InputStream in = body.byteStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(offset);
            out.seek(offset);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                if (isPause(url)) {
                    SPConfig.putLong(url, offset + written);
                    handler.post(() -> callback.onPause(url));
                    return;
                }
                out.write(buf, 0, len);
                written += len;
                if (total > 0) {
                    final int progress = (int) ((offset + written) * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        handler.post(() -> callback.onProgress(url, progress));
                    }
                }
            }
        } catch (IOException e) {
            SPConfig.putLong(url, offset + written);
            handler.post(() -> callback.onError(url, e.getMessage()));
            return;
        }
        SPConfig.removeKey(url);
        handler.post(() -> callback.onCompleted(url, file.getAbsolutePath()));
    }

    /**
     * A server that ignores the Range header sends the whole file (200 instead of 206). The bytes
     * before the offset are then skipped here, so the body always starts at the offset.
     */
    private Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String range = request.header("Range");
        ResponseBody body = response.body();
        if (range != null && response.code() == 200 && body != null) {
            long offset = Long.parseLong(range.replaceAll("\\D", ""));
            body.source().skip(offset);
            long remaining = body.contentLength() < 0 ? -1 : body.contentLength() - offset;
            return response.newBuilder()
                    .body(ResponseBody.create(body.contentType(), remaining, body.source()))
                    .build();
        }
        return response;
    }
}
