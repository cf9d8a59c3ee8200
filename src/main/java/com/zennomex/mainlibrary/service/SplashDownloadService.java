/*
 * Downloads the splash-screen ad pictures passed in a start intent and saves a row in the local
 * TAdsInfo table for each finished download. Each ad is posted to a handler with a staggered
 * delay. The handler rewrites the picture address into a redirect request that carries the tenant,
 * the access token and the encoded original address, then starts the download. Two maps, both
 * keyed by that rewritten address, let the download callback find the ad and its original address
 * again. The stored row therefore keeps the original picture address and the local file name.
 */
package com.zennomex.mainlibrary.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.zennomex.baselibrary.bean.AdsInfo;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.greendao.bean.TAdsInfo;
import com.zennomex.baselibrary.greendao.gen.TAdsInfoDao;
import com.zennomex.baselibrary.net.download.DownloadCallback;
import com.zennomex.baselibrary.net.download.RetrofitDownloadClient;
import com.zennomex.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SplashDownloadService extends Service {

    public static final String EXTRA_SPLASH = "extra_splash";
    private static final String TAG = "SplashDownloadService";

    /**
     * Holds the last list received; a start command that carries a list replaces it.
     */
    private ArrayList<AdsInfo> adsInfos;
    /**
     * Absolute path of the splash folder under the app's external files directory, ending with a
     * separator.
     */
    private String splashDir;
    private TAdsInfoDao tAdsInfoDao;
    /**
     * Ads waiting for download, keyed by the rewritten address; onCompleted looks them up by the
     * url it receives.
     */
    private ArrayMap<String, AdsInfo> downloadMap = new ArrayMap<>();
    //<文件下载地址, 原始的地址>
    private ArrayMap<String, String> urlMap = new ArrayMap<>();

    /**
     * Created on the first batch and reused for later start commands.
     */
    private MyHandler handler = null;

    @Override
    public void onCreate() {
        super.onCreate();
        splashDir = getExternalFilesDir(null).getAbsolutePath() + File.separator + "splash"
                + File.separator;
        tAdsInfoDao = GreenDaoManager.getInstance().getDaoSession().getTAdsInfoDao();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts the service, since the default
        // super.onStartCommand returns START_STICKY; nothing is downloaded then.
        if (intent != null) {
            adsInfos = intent.getParcelableArrayListExtra(EXTRA_SPLASH);
            if (adsInfos != null) {
                downloadAdsInfos(adsInfos);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void downloadAdsInfos(ArrayList<AdsInfo> adsInfos) {

        if (handler == null) {
            handler = new MyHandler(SplashDownloadService.this);
        }

        // Ad i is handled after i * 200 ms, so three ads run at 0, 200 and 400 ms and their
        // downloads start one after another.
        for (int i = 0; i < adsInfos.size(); i++) {
            Message msg = new Message();
            msg.obj = adsInfos.get(i);
            handler.sendMessageDelayed(msg, i * 200);
        }
    }

    /**
     * The handler is static and holds the service only weakly, so queued delayed messages do not
     * keep a destroyed service alive. If the service is gone when a message runs, the address is
     * still rewritten but nothing is downloaded.
     */
    private static class MyHandler extends Handler {
        private WeakReference<SplashDownloadService> serviceWeakReference;

        public MyHandler(SplashDownloadService service) {
            serviceWeakReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AdsInfo adsInfo = (AdsInfo) msg.obj;
            String rawUrl = adsInfo.getPicUrl();
            String systemBase = "http://api.cloud.example:31190/";
            String pictureUrl;
            // Ensures exactly one slash before the path: a base without a trailing slash gains
            // one, and a base that has one is kept as is.
            if (!systemBase.endsWith("/")) {
                pictureUrl = systemBase.concat("/");
            } else {
                pictureUrl = systemBase;
            }

            // Both query values are form-encoded so that separators inside them cannot break the
            // query; for example, an original address containing "a b&c" is sent as "a+b%26c".
            pictureUrl = pictureUrl.concat("hfle/v1/").concat(adsInfo.getTenantId())
                    .concat("/files/redirect-url?bucketName=")
                    .concat("hipsam")
                    .concat("&access_token=")
                    .concat(encodeQueryValue(Hippius.getAccessToken())).concat("&url=")
                    .concat(encodeQueryValue(rawUrl));

            // The ad now carries the rewritten address, which downloadAds reads as both the
            // download url and the map key.
            adsInfo.setPicUrl(pictureUrl);
            SplashDownloadService service = serviceWeakReference.get();
            if (service != null) {
                service.downloadAds(adsInfo);
                // Maps the rewritten address back to the original one, used for logging and for
                // the stored row's picture address.
                service.urlMap.put(pictureUrl, rawUrl);
            }
        }
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the checked exception is only
     * rethrown as an unchecked one.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void downloadAds(AdsInfo data) {
        String downloadUrl = data.getPicUrl();
        // onCompleted finds the ad by the callback's url, so the key is the same rewritten address
        // used for the download.
        String key = downloadUrl;
        downloadMap.put(key, data);
        // The file name is the current time in milliseconds, not a name taken from the address.
        RetrofitDownloadClient.getInstance().downloadFile(0L, downloadUrl,
                String.valueOf(System.currentTimeMillis()), splashDir, downloadCallback);
    }

    private DownloadCallback downloadCallback = new DownloadCallback() {
        @Override
        public void onProgress(String url, int currentProgress) {
        }

        @Override
        public void onCompleted(String url, String fileName) {
            // the download url carries the access token, so only the original url is logged
            LogUtils.e(TAG, urlMap.get(url) + "-" + fileName);
            // Only ads registered by downloadAds are stored; an unmatched url is just logged.
            AdsInfo data = downloadMap.get(url);
            if (data != null) {
                TAdsInfo tAdsInfo = new TAdsInfo();
                tAdsInfo.setId(data.getId());
                tAdsInfo.setValidDateTo(data.getValidDateTo());
                tAdsInfo.setValidDateFrom(data.getValidDateFrom());
                tAdsInfo.setShowTime(data.getShowTime());
                tAdsInfo.setMaterialTitle(data.getMaterialTitle());
                tAdsInfo.setRedirectUrl(data.getRedirectUrl());
                tAdsInfo.setNotShowFlag(data.getNotShowFlag());
                String originalPictureUrl = urlMap.get(url);
                // Stores the original address rather than the rewritten download address.
                tAdsInfo.setPicUrl(originalPictureUrl);
                tAdsInfo.setShowIconFlag(data.getShowIconFlag());
                tAdsInfo.setLastUpdateDate(data.getLastUpdateDate());
                tAdsInfo.setFileName(fileName);
                tAdsInfo.setMaterialType(data.getMaterialType());
                tAdsInfo.setSubMenuId(data.getSubMenuId());
                tAdsInfo.setSubMenuName(data.getSubMenuName());
                tAdsInfo.setPageArgs(data.getPageArgs());
                // insertOrReplace overwrites any row with the same primary key instead of failing,
                // so a repeated download replaces the old file name.
                tAdsInfoDao.insertOrReplace(tAdsInfo);
            }
        }

        @Override
        public void onError(String url, String msg) {
            LogUtils.e(TAG, urlMap.get(url) + "-" + msg);
        }

        @Override
        public void onPause(String url) {
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
