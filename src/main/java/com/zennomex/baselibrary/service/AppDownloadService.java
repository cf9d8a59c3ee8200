/*
 * Downloads menu application zip bundles when an Intent asks for them, unpacks each bundle and
 * reports progress and results. onStartCommand passes a single app (start or pause) or a delayed
 * list to downloadApplication. That method rewrites the app's resource into a redirect URL and
 * passes it to download, which either starts a resumable transfer in the active queue or parks the
 * app in the wait queue. The shared downloadCallback unpacks finished zips, writes rows to the
 * database, and calls onDownloadComplete to free a slot and start the next waiting app. RxBus
 * events are keyed by the original resource held in urlMap, and the server receives survey records
 * when a download starts and when it finishes.
 */
package com.zennomex.baselibrary.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.communication.IAppsProvider;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.dto.Hotfix;
import com.zennomex.baselibrary.dto.HotfixResponse;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.greendao.bean.TApplication;
import com.zennomex.baselibrary.greendao.gen.TApplicationDao;
import com.zennomex.baselibrary.net.ApiService;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.net.download.DownloadCallback;
import com.zennomex.baselibrary.net.download.RetrofitDownloadClient;
import com.zennomex.baselibrary.rxbus.AppDownloadEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.utils.Zip4jUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

public class AppDownloadService extends Service {
    private static final String TAG = "AppDownloadService";
    public static final String EXTRA_APP_LIST = "extra_app_list";
    public static final String EXTRA_APP = "extra_app";
    public static final String EXTRA_ACTION = "extra_action";
    public static final int ACTION_START = 0;
    public static final int ACTION_PAUSE = 1;
    /**
     * Only one transfer runs at a time below API 21; from API 21 on, up to four run at once.
     */
    private static final int MAX_NUM = Build.VERSION.SDK_INT < 21 ? 1 : 4;
    /**
     * Maps the rewritten URL to its Application, but only for start actions; unZipFile reads the
     * menu id from this map.
     */
    private ArrayMap<String, Application> downloadMap = new ArrayMap<>();
    /**
     * Maps the rewritten URL to the original menu resource; that original value is the key carried
     * by every AppDownloadEvent and used to look up apps for the database.
     */
    private ArrayMap<String, String> urlMap = new ArrayMap<>();
    /**
     * Maps the rewritten URL to the survey record id the server returns at download start; the id
     * is missing if that call failed or has not returned yet.
     */
    private ArrayMap<String, String> urlIdMap = new ArrayMap<>();
    /**
     * Created lazily by downloadApplicationList, the only place that posts to it.
     */
    private MyHandler handler = null;
    /**
     * Holds transfers that have started, never more than MAX_NUM; an entry leaves through
     * removeFromActive.
     */
    private ArrayList<Application> activeDownloadQueue = new ArrayList<>();
    /**
     * Apps waiting for a free slot, taken first in, first out by onDownloadComplete.
     */
    private ArrayList<Application> waitDownloadQueue = new ArrayList<>();
    /**
     * Filled by the ARouter injection in onCreate; downloadApplication calls it without a null
     * check.
     */
    @Autowired
    IAppsProvider iAppsProvider;

    private ApiService apiService;
    private String deviceId;
    private TApplicationDao tApplicationDao;
    /**
     * Absolute path of files/apps that ends with a separator, so zip names and menu ids can be
     * appended directly.
     */
    private String appsDir;

    @Override
    public void onCreate() {
        super.onCreate();
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
        deviceId = SPConfig.getString("sp_device_id_from_server", "");
        // Must run before any command arrives, because downloadApplication depends on
        // iAppsProvider.
        ARouter.getInstance().inject(this);
        tApplicationDao = GreenDaoManager.getInstance().getDaoSession().getTApplicationDao();
        appsDir = getFilesDir().getAbsolutePath() + File.separator + "apps" + File.separator;
        File file = new File(appsDir);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A single app in EXTRA_APP takes precedence over the list; when EXTRA_ACTION is
            // missing, the action defaults to start.
            Application application = intent.getParcelableExtra(EXTRA_APP);
            int action = intent.getIntExtra(EXTRA_ACTION, ACTION_START);
            if (application != null) {
                downloadApplication(application, action);
            } else {
                ArrayList<Application> applications
                        = intent.getParcelableArrayListExtra(EXTRA_APP_LIST);
                downloadApplicationList(applications);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Static class that holds the service only weakly, so delayed messages still queued do not
     * keep the service reachable.
     */
    private static class MyHandler extends Handler {
        private WeakReference<AppDownloadService> serviceWeakReference;

        public MyHandler(AppDownloadService service) {
            serviceWeakReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Application application = (Application) msg.obj;
            AppDownloadService service = serviceWeakReference.get();
            // If the service has already been collected, the message is dropped.
            if (service != null) {
                service.downloadApplication(application, ACTION_START);
            }
        }
    }

    private void downloadApplicationList(ArrayList<Application> applications) {
        if (handler == null) {
            handler = new MyHandler(this);
        }
        for (int i = 0; i < applications.size(); i++) {
            Message msg = new Message();
            msg.obj = applications.get(i);
            // Spreads the starts 200 ms apart: list items 0, 1 and 2 reach downloadApplication at
            // 0, 200 and 400 ms, each as a start.
            handler.sendMessageDelayed(msg, i * 200);
        }
    }

    /**
     * 启动或暂停，触发下载
     *
     * @param application 详情
     * @param action      {@link #ACTION_START} {@link #ACTION_PAUSE}
     */
    private void downloadApplication(Application application, int action) {
        // Saved before setMenuResource overwrites it, so events and lookups can still use the
        // original resource.
        String originUrlDetail = application.getMenuResource();
        String apiUrl = "http://api.hostname.example:31190/";
        if (!apiUrl.endsWith("/")) {
            apiUrl += "/";
        }
        String tenantId =
                iAppsProvider.getTenantIdByMenuId(application.getMenuId());
        // An app whose menu has no tenant is ignored and gets neither a download nor an event.
        if (tenantId == null) {
            return;
        }
        // The original resource goes in URL-encoded as a query parameter, next to the current
        // access token. This full URL becomes the key for the maps, the queues and the saved
        // resume position.
        String url = apiUrl
                .concat("hfle/v1/")
                .concat(tenantId)
                .concat("/files/redirect-url?bucketName=")
                .concat("hippius-submenu")
                .concat("&access_token=")
                .concat(Hippius.getAccessToken())
                .concat("&url=")
                .concat(encodeParam(application.getMenuResource()));
        // Logged with the token masked by hideToken.
        LogUtils.e(TAG, "test:" + hideToken(url));

        // Changes the caller's Application, so queue comparisons and callbacks all see the
        // redirect URL from here on.
        application.setMenuResource(url);

        urlMap.put(url, originUrlDetail);
        if (action == ACTION_START) {
            // A pause only records the urlMap entry; downloadMap is filled for starts alone.
            downloadMap.put(application.getMenuResource(), application);
            download(application);
        } else if (action == ACTION_PAUSE) {
            pause(application);
        }
    }

    private static String encodeParam(String value) {
        try {
            // Java always supports UTF-8, so the fallback that returns the raw value is not
            // reached in practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 日志中隐藏 access_token
     */
    private static String hideToken(String url) {
        if (url == null) {
            return null;
        }
        // For example, "...&access_token=abc&url=x" becomes "...&access_token=***&url=x"; the
        // [^&]* pattern stops at the next parameter.
        return url.replaceAll("access_token=[^&]*", "access_token=***");
    }

    /**
     * 触发下载，最多同时{@link #MAX_NUM}个下载
     *
     * @param application
     */
    private void download(Application application) {
        // Duplicates are matched by URL, and an app already active or waiting is ignored.
        if (isActiveOrWait(application)) {
            return;
        }
        if (activeDownloadQueue.size() < MAX_NUM) {
            activeDownloadQueue.add(application);
            // The start survey is sent before the transfer begins; its id arrives later through
            // onCollectAccept.
            collectHotfixSurvey(application);
            String fileName = application.getMenuId() + ".zip";
            String url = application.getMenuResource();
            // Clears the paused state the client keeps for this URL, which an earlier pause may
            // have set, before the transfer is restarted.
            if (RetrofitDownloadClient.getInstance().isPause(url)) {
                RetrofitDownloadClient.getInstance().pause(url, false);
            }
            // Start position is the value saved under this URL in SPConfig, or 0 when nothing is
            // saved.
            long start = SPConfig.getLong(url, 0L);
            RetrofitDownloadClient.getInstance()
                    .downloadFile(start, url, fileName, appsDir, downloadCallback);
        } else {
            // The app waits here until onDownloadComplete frees a slot.
            waitDownloadQueue.add(application);
        }
    }

    private void collectHotfixSurvey(Application application) {
        Hotfix hotfix = new Hotfix();
        hotfix.setMenuId(application.getMenuId());
        hotfix.setDeviceId(deviceId);
        // The start record is sent with flag "0"; collectHotfixSurveyResult later updates it by id
        // with "1" or "0".
        hotfix.setSuccessFlag("0");
        hotfix.setMenuVersionId(String.valueOf(application.getVersionId()));
        apiService
                .collectHotfixSurvey(hotfix)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (HotfixResponse hotfixResponse) ->
                                onCollectAccept(application.getMenuResource(), hotfixResponse),
                        this::onCollectError);
    }

    private void onCollectAccept(String url, HotfixResponse hotfixResponse) {
        // Only a response that is not marked failed records an id.
        if (!hotfixResponse.isFailed()) {
            urlIdMap.put(url, hotfixResponse.getId());
        }
    }

    private void onCollectError(Throwable t) {
        LogUtils.e(TAG, "" + t.getMessage());
    }

    /**
     * Updates an existing record by its id; the id may be null when the start record was never
     * stored.
     */
    private void collectHotfixSurveyResult(String id, String successFlag, String errorMessage) {
        Hotfix hotfix = new Hotfix();
        hotfix.setId(id);
        hotfix.setSuccessFlag(successFlag);
        hotfix.setErrorMessage(errorMessage);
        apiService
                .collectHotfixSurvey(hotfix)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCollectResult, this::onCollectError);
    }

    private void onCollectResult(HotfixResponse hotfixResponse) {

    }

    private void onCollectResultError(Throwable t) {

    }

    /**
     * 暂停
     *
     * @param application
     */
    private void pause(Application application) {
        // Waiting entries are removed here and reported paused with code 1. The client pause then
        // covers an active transfer, whose onPause callback frees the slot.
        String url = application.getMenuResource();
        Iterator<Application> iterator = waitDownloadQueue.iterator();
        while (iterator.hasNext()) {
            if (url != null && url.equals(iterator.next().getMenuResource())) {
                iterator.remove();
                RxBus.get().postSticky(new AppDownloadEvent(1, urlMap.get(url)));
            }
        }
        RetrofitDownloadClient.getInstance().pause(url, true);
    }

    /**
     * 检查是否已经在下载任务
     *
     * @param application 资源
     * @return true 在下载任务中，false没有
     */
    private boolean isActiveOrWait(Application application) {
        // Compares resources only; each queued app already has its resource rewritten.
        for (Application a : activeDownloadQueue) {
            if (a.getMenuResource().equals(application.getMenuResource())) {
                return true;
            }
        }
        for (Application a : waitDownloadQueue) {
            if (a.getMenuResource().equals(application.getMenuResource())) {
                return true;
            }
        }
        return false;
    }

    /**
     * One shared callback for every transfer; each method gets the rewritten URL and maps it back
     * through urlMap.
     */
    private DownloadCallback downloadCallback = new DownloadCallback() {
        @Override
        public void onProgress(String url, int progress) {
            LogUtils.e(TAG, hideToken(url) + ":" + progress);
            // Progress uses code 0 and is not sticky, so only current subscribers see it; paused,
            // done and failed events are sticky.
            RxBus.get().post(new AppDownloadEvent(0,
                    urlMap.get(url), progress));
        }

        @Override
        public void onCompleted(String url, String filePath) {
            LogUtils.e(TAG, hideToken(url) + ":complete:" + filePath);
            // Extraction runs asynchronously, so the slot is freed before unpacking finishes.
            unZipFile(url, filePath);
            onDownloadComplete(url);
        }

        @Override
        public void onError(String url, String msg) {
            Toast.makeText(Hippius.getApplicationContext(),
                    Utils.getString(R.string.base_download_fail).concat(":").concat(msg + ""),
                    Toast.LENGTH_SHORT).show();
            // Reports failure with flag "0" and the message, then posts code 3.
            collectHotfixSurveyResult(urlIdMap.get(url), "0", msg);
            RxBus.get().postSticky(new AppDownloadEvent(3,
                    urlMap.get(url)));
            onDownloadComplete(url);
        }

        @Override
        public void onPause(String url) {
            LogUtils.e(TAG, hideToken(url) + ":pause");
            RxBus.get().postSticky(new AppDownloadEvent(1, urlMap.get(url)));
            // A pause also frees the slot, which lets the next waiting app start.
            onDownloadComplete(url);
        }
    };

    /**
     * Takes the head of the wait queue; if the URL was not active, the queue stays full and that
     * app goes back to the end of the wait queue.
     */
    private synchronized void onDownloadComplete(String url) {
        removeFromActive(url);
        if (waitDownloadQueue.size() > 0) {
            download(waitDownloadQueue.remove(0));
        }
    }

    private void removeFromActive(String url) {
        Iterator<Application> iterator = activeDownloadQueue.iterator();
        while (iterator.hasNext()) {
            Application application = iterator.next();
            // Removes only the first matching entry.
            if (url != null && url.equals(application.getMenuResource())) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * 解压文件
     *
     * @param filePath zip文件路径
     */
    private void unZipFile(String url, final String filePath) {

        // Extracts into appsDir/<menuId>; this needs the downloadMap entry that a start action
        // created for this URL.
        final String targetPath = appsDir + downloadMap.get(url).getMenuId();
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Runs on an io thread; an exception thrown here reaches onUnZipError on the main
                // thread.
                Zip4jUtils.unZipFile(filePath, targetPath);
                emitter.onNext(url);
            }
        });

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url1 -> {
                            onUnZipAccept(url1, targetPath);
                        },
                        throwable -> {
                            onUnZipError(throwable, url);
                        });
    }

    private void onUnZipAccept(String url, String targetPath) {
        // Reports success with flag "1".
        collectHotfixSurveyResult(urlIdMap.get(url), "1", null);
        if (iAppsProvider != null) {
            ArrayList<TApplication> tApplications =
                    convertApplication2TApplication(iAppsProvider.getApplicationsByUrl(urlMap.get(url)), targetPath);
            // Insert-or-replace by id, so a repeated download overwrites the existing rows.
            tApplicationDao.insertOrReplaceInTx(tApplications);
        }
        // Code 2 tells subscribers the bundle is unpacked and stored.
        RxBus.get().postSticky(new AppDownloadEvent(2, urlMap.get(url)));

    }

    private ArrayList<TApplication> convertApplication2TApplication(ArrayList<Application> applications, String targetPath) {
        ArrayList<TApplication> result = new ArrayList<>();
        for (Application application : applications) {
            TApplication tApplication = new TApplication();
            // The menu id doubles as the primary key and must be numeric, because Long.parseLong
            // throws otherwise.
            tApplication.setId(Long.parseLong(application.getMenuId()));
            tApplication.setMenuId(application.getMenuId());
            tApplication.setMenuDirPath(targetPath);
            tApplication.setMenuName(application.getMenuName());
            tApplication.setMenuVersion(application.getMenuVersion());
            result.add(tApplication);
        }
        return result;

    }

    private void onUnZipError(Throwable throwable, String url) {
        throwable.printStackTrace();
        Toast.makeText(Hippius.getApplicationContext(),
                Utils.getString(R.string.base_unzip_fail),
                Toast.LENGTH_SHORT).show();
        // Reports failure with flag "0", then posts code 3, the same code the download error uses.
        collectHotfixSurveyResult(urlIdMap.get(url), "0", throwable.getMessage());
        RxBus.get().postSticky(new AppDownloadEvent(3, urlMap.get(url)));
    }
}
