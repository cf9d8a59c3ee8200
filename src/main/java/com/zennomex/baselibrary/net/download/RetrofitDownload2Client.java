/*
 * Downloads a URL into a directory through one shared Retrofit and RxJava client. An OkHttp
 * interceptor sees each response first, derives a file name from the Content-Disposition header or
 * the URL path, and stores it in fileNameMap under the request URL and its decoded form. The
 * subscriber picks the name, using a caller-given name first, then the stored name, then the URL
 * itself. It then streams the body to disk on an io thread, calling DownloadCallback directly for
 * progress, completion and I/O errors. Only Rx-level errors go through a main-looper Handler.
 */
package com.zennomex.baselibrary.net.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.zennomex.baselibrary.net.ApiService;
import com.zennomex.baselibrary.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 下载管理
 * 1.只提供简单的下载功能
 * 2.用的是Retrofit 配合 RxJava处理
 *
 * <br> 3.由于部分地址包含中文，需要转码操作
 * {@link java.net.URLDecoder#decode(String, String)}
 */
public class RetrofitDownload2Client {
    private static final String TAG = "RetrofitDownload2Client";

    private OkHttpClient.Builder builder;
    private ApiService mApiService;

    /**
     * A concurrent map, because intercept writes it on the OkHttp call's thread while onNext reads
     * it on an Rx io thread. It is never cleared, so with the singleton it keeps up to two keys
     * per distinct URL for the life of the process.
     */
    private Map<String, String> fileNameMap = new ConcurrentHashMap<>();

    /**
     * Handler message codes: progress 0, complete 1, pause 2, error 3; handleMessage switches on
     * them, so they must stay distinct.
     */
    private final int TYPE_PROGRESS = 0x0;
    private final int TYPE_COMPLETE = TYPE_PROGRESS + 1;
    private final int TYPE_PAUSE = TYPE_COMPLETE + 1;
    private final int TYPE_ERROR = TYPE_PAUSE + 1;

    /**
     * Private so that the holder below is the only creator; all timeouts are 15 seconds and
     * intercept runs on every call.
     */
    private RetrofitDownload2Client() {
        builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(this::intercept);

        Retrofit retrofit = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl("http://api.files.example:31190/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        mApiService = retrofit.create(ApiService.class);
    }

    public static RetrofitDownload2Client getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so the single
     * instance is created lazily without explicit locking.
     */
    private static class SingletonHolder {
        private final static RetrofitDownload2Client instance = new RetrofitDownload2Client();
    }

    /**
     * Passes a null target name, so the name comes from intercept or the URL.
     */
    public void downloadFile(String url, String targetDir, DownloadCallback callback) {
        downloadFile(url, null, targetDir, callback);
    }

    /**
     * @param url        url
     * @param targetFileName    为空使用默认的文件名
     * @param targetDir  存储的目录
     * @param callback   回调
     */
    public void downloadFile(String url, @Nullable final String targetFileName, final String targetDir, final DownloadCallback callback) {
        // Both subscribeOn and observeOn use io, so onNext does the file I/O off the main thread.
        // Progress, completion and I/O errors reach the callback directly on that io thread, while
        // Rx onError goes through the main-thread handler, so callback code runs on both kinds of
        // thread.
        mApiService.download(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        InputStream is = null;
                        OutputStream out = null;

                        File file = null;
                        long total = 0;
                        try {
                            String fileName;
                            if (targetFileName != null) {
                                fileName = targetFileName;
                            } else {
                                fileName = fileNameMap.get(url);
                                if (fileName == null) {
                                    if (url.startsWith("https")) {
                                        String replace = url.replace(":443", "");
                                        fileName = fileNameMap.get(replace);
                                    } else if (url.startsWith("http")) {
                                        String replace = url.replace(":80", "");
                                        fileName = fileNameMap.get(replace);
                                    }
                                }
                                if (fileName == null) {
                                    fileName = getUrlFileName(url);
                                    if (TextUtils.isEmpty(fileName)) {
                                        fileName = "nofilename";
                                    }
                                }
                            }
                            file = new File(targetDir, fileName);

                            long allLength = responseBody.contentLength();
                            LogUtils.e(TAG, allLength + "=====" + fileName);
                            is = responseBody.byteStream();
                            out = new BufferedOutputStream(new FileOutputStream(file));

                            byte[] buf = new byte[2048];
                            int len;
                            while ((len = is.read(buf, 0, buf.length)) != -1) {
                                out.write(buf, 0, len);
                                total += len;
                                // OkHttp reports -1 when the length is unknown, so progress is
                                // skipped then and at zero, which also avoids dividing by zero.
                                // 1024 of 4096 bytes gives 25; total is a long, so total * 100
                                // does not overflow.
                                if (allLength > 0) {
                                    int progress = (int) (total * 100 / allLength);
                                    callback.onProgress(url, progress);
                                }
                            }
                            //完成
                            out.flush();
                            callback.onCompleted(url, file.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                            callback.onError(url, e.getLocalizedMessage());
                        } finally {
                            // Each stream is closed in its own try, so one failing close does not
                            // skip the next.
                            try {
                                if (is != null) {
                                    is.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Closing the body last releases its connection even when the read
                            // loop stopped early.
                            responseBody.close();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request-level failures arrive here and are delivered on the main thread
                        // through the handler, unlike the I/O errors in onNext.
                        onCallback(callback, url, TYPE_ERROR, 0, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Runs after the response headers arrive and returns the response unchanged. The name is
     * stored under both the raw URL and its UTF-8 decoded form, so a caller passing an encoded or
     * a decoded URL finds it.
     */
    private Response intercept(Interceptor.Chain chain) throws IOException {
        String temp = chain.request().url().uri().toString();
        Response originalResponse = chain.proceed(chain.request());

        String netFileName = getNetFileName(originalResponse, temp);
        fileNameMap.put(temp, netFileName);
        fileNameMap.put(URLDecoder.decode(temp, "UTF-8"), netFileName);

        return originalResponse;
    }

    /**
     * 1.先从请求头里面获取文件名
     * 2.如果没有，再从url里面获取
     * 3.如果均没有，则nofilename(自定义)
     *
     * @param response response
     * @param url      url
     * @return 文件名
     */
    public static String getNetFileName(Response response, String url) {
        String fileName = getHeaderFileName(response);
        if (TextUtils.isEmpty(fileName)) {
            fileName = getUrlFileName(url);
        }
        return TextUtils.isEmpty(fileName) ? "nofilename" : fileName;
    }

    @Nullable
    private static String getHeaderFileName(Response response) {
        // Everything after the first filename= up to the end of the header is taken, so later
        // parameters stay attached. attachment; filename="report.pdf" yields "report.pdf", and the
        // quotes are removed below.
        String dispositionHeader = response.header("Content-Disposition");
        if (dispositionHeader != null) {
            String split = "filename=";
            //用来获取文件名的起始位置
            int indexOf = dispositionHeader.indexOf(split);
            if (indexOf != -1) {
                String fileName = dispositionHeader.substring(indexOf + split.length(), dispositionHeader.length());
                //解决文件名时间base64加密的问题
                if (fileName.toLowerCase().contains("?utf-8?")) {
                    String prefix = "=?UTF-8?B?";
                    String suffix = "?=";
                    int indexStart = fileName.toLowerCase().indexOf(prefix.toLowerCase());
                    int indexEnd = fileName.toLowerCase().lastIndexOf(suffix);
                    if (indexStart >= 0 && indexEnd > 0) {
                        //截取base64部分的转名
                        String content = fileName.substring(indexStart + prefix.length(), indexEnd);
                        fileName = new String(Base64.decode(content, Base64.NO_WRAP));
                    }
                }
                //解决部分下载文件携带"的问题
                try {
                    // Percent escapes become characters and + becomes a space; a malformed escape
                    // throws IllegalArgumentException, which is caught here, leaving the value
                    // undecoded.
                    fileName = URLDecoder.decode(fileName, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                fileName = fileName.replaceAll("\"", "");
                // The result can be null here, and getNetFileName then falls back to the URL.
                fileName = stripDirectories(fileName);
                LogUtils.e(TAG, fileName + "=======");
                return fileName;
            }
        }
        return null;
    }


    private static String getUrlFileName(String url) {
        // With no slash, lastIndexOf returns -1 and the whole string is returned; any query string
        // stays part of the name.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    @Nullable
    private static String stripDirectories(String fileName) {
        // Keeps only the text after the last slash or backslash. ../x/y.pdf gives y.pdf, a
        // trailing .. returns null, and a name with no separator is kept whole.
        int index = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        String name = fileName.substring(index + 1);
        if (".".equals(name) || "..".equals(name)) {
            return null;
        }
        return name;
    }

    /**
     * The callback rides in obj, while url, progress and text travel in a Bundle under URL,
     * PROGRESS and MESSAGE. In this client it is called only for Rx errors, so fileName holds the
     * error text.
     */
    private void onCallback(DownloadCallback callback, String url, int what, int progress, String fileName) {
        Message message = new Message();
        message.what = what;
        message.obj = callback;

        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putInt("PROGRESS", progress);
        bundle.putString("MESSAGE", fileName);
        message.setData(bundle);
        handler.sendMessage(message);
    }


    /**
     * Bound to the main looper, so callbacks dispatched here run on the main thread. The field
     * initializer runs before the constructor body, so the handler exists before the first
     * download.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownloadCallback callback = (DownloadCallback) msg.obj;
            String url = msg.getData().getString("URL");
            int progress = msg.getData().getInt("PROGRESS");
            String message = msg.getData().getString("MESSAGE");
            switch (msg.what) {
                case TYPE_PROGRESS:
                    callback.onProgress(url, progress);
                    break;
                case TYPE_COMPLETE:
                    callback.onCompleted(url, message);//message表示fileName
                    break;
                case TYPE_PAUSE:
                    callback.onPause(url);
                    break;
                case TYPE_ERROR:
                    //message表示error
                    callback.onError(url, message);
                    break;
                default:
                    break;
            }
        }
    };
}
