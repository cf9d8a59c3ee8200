/*
 * Downloads a URL into a directory through Retrofit and RxJava, with each request first passing a
 * cookie interceptor built from the cookie given to getInstance. The intercept method sees each
 * response before its body is read. It works out a file name from the Content-Disposition header
 * or the URL path and records it in fileNameMap under the request URL and its URL-decoded form.
 * The subscriber then reads that name back, unless the caller gave one, and streams the body to
 * disk on an io thread. Progress, completion and errors are posted as Messages to a main-looper
 * Handler, which turns them into DownloadCallback calls.
 */
package com.zennomex.baselibrary.net.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;
import android.util.Log;

import com.zennomex.baselibrary.net.ApiService;
import com.zennomex.baselibrary.net.download.cookie.AddCookiesInterceptor;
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
 * 需要带cookie的下载(通过{@link com.zennomex.baselibrary.net.download.cookie.AddCookiesInterceptor}实现)
 */
public class LanshiRetrofitDownload2Client {
    private static final String TAG = "RetrofitDownload2Client";

    private OkHttpClient.Builder builder;
    private ApiService mApiService;

    /**
     * Written by intercept on the OkHttp call's thread and read in onNext on an Rx io thread; keys
     * are request URL strings and values are derived file names. Entries are never removed, so
     * each distinct URL adds up to two keys for the life of this instance.
     */
    private Map<String, String> fileNameMap = new ArrayMap<>();

    /**
     * Message codes for the handler: progress 0, complete 1, pause 2, error 3. They must stay
     * distinct because handleMessage switches on them.
     */
    private final int TYPE_PROGRESS = 0x0;
    private final int TYPE_COMPLETE = TYPE_PROGRESS + 1;
    private final int TYPE_PAUSE = TYPE_COMPLETE + 1;
    private final int TYPE_ERROR = TYPE_PAUSE + 1;

    /**
     * Application interceptors run in the order they are added, so the cookie interceptor runs
     * ahead of intercept; all three timeouts are 15 seconds.
     */
    private LanshiRetrofitDownload2Client(String cookie) {
        //添加header参数
        builder = new OkHttpClient.Builder()
                .addInterceptor(new AddCookiesInterceptor(cookie))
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

    /**
     * Builds a new client on every call, so each caller gets its own OkHttp client, name map and
     * handler, with the cookie fixed for that instance.
     */
    public static LanshiRetrofitDownload2Client getInstance(String cookie) {
        Log.d(TAG, "getInstance");
        return new LanshiRetrofitDownload2Client(cookie);
    }

    /**
     * Passes a null target name, so the name recorded by intercept for this URL is used.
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
        // Subscription and observation both use the io scheduler. So onNext writes the file on a
        // background thread and posts progress, completion and errors to the main thread through
        // handler, as the Rx onError does.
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
                                    // The https test must come first, because every https URL also
                                    // starts with http.
                                    if (url.startsWith("https")) {
                                        String replace = url.replace(":443", "");
                                        fileName = fileNameMap.get(replace);
                                    } else if (url.startsWith("http")) {
                                        String replace = url.replace(":80", "");
                                        fileName = fileNameMap.get(replace);
                                    }
                                }
                            }
                            // The lookup only works because intercept has already run for this
                            // response; the interceptor chain returns before the body reaches
                            // onNext.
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
                                // total is a long, so total * 100 does not overflow on large
                                // files; 3,000,000 of 6,000,000 bytes gives 50. One progress
                                // message is posted per chunk of up to 2048 bytes.
                                int progress = (int) (total * 100 / allLength);
                                onCallback(callback, url, TYPE_PROGRESS, progress, null);
                            }
                            //完成
                            out.flush();
                            onCallback(callback, url, TYPE_COMPLETE, 0, file.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                            onCallback(callback, url, TYPE_ERROR, 0, e.getLocalizedMessage());
                        } finally {
                            // Each stream is closed in its own try, so a failure closing the input
                            // still lets the output close.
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
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures before onNext, such as a failed request, are posted through the
                        // same main-thread handler as the other events.
                        onCallback(callback, url, TYPE_ERROR, 0, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Runs after the response headers arrive and returns the response unchanged. The name is
     * stored under both the raw URL and its UTF-8 decoded form, so a caller who passes either an
     * encoded or a decoded URL finds it in onNext.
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
        // Everything after the first filename= up to the end of the header is taken, so any later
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
                    // URLDecoder turns %XX escapes into characters and + into a space.
                    fileName = URLDecoder.decode(fileName, "UTF-8");
                } catch (UnsupportedEncodingException e) {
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
        // With no slash, lastIndexOf returns -1 and the whole string is returned; a query string
        // stays attached, so f.zip?x=1 is kept as is.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    @Nullable
    private static String stripDirectories(String fileName) {
        // Keeps only the text after the last slash or backslash. ../x/y.pdf gives y.pdf, a name
        // ending in /.. gives .. and returns null, and a name with no separator has index -1 and
        // is kept whole.
        int index = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        String name = fileName.substring(index + 1);
        if (".".equals(name) || "..".equals(name)) {
            return null;
        }
        return name;
    }

    /**
     * The callback rides in obj, while url, progress and text travel in a Bundle under URL,
     * PROGRESS and MESSAGE. fileName holds either the saved path or an error text, depending on
     * what.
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
     * Bound to the main looper, so every callback dispatched here runs on the main thread
     * whichever thread called onCallback. The field initializer runs before the constructor body,
     * so the handler exists before any download starts.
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
