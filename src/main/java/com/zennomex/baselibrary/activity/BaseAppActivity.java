/*
 * Activity base that opens menu applications of three kinds: online web pages, local offline web
 * bundles and React Native bundles. It checks maintenance and installed versions before any
 * launch. Installed app records are loaded from the greenDAO table into cacheAppMap, keyed by menu
 * id, in onCreate and again when an AppDownloadEvent with status 2 arrives on RxBus.
 * openApplication picks the path: a maintenance dialog, or a version check against the cache
 * followed by the update dialog or a launch via WebActivity or ARouter. onDestroy disposes the
 * subscriptions.
 */
package com.zennomex.baselibrary.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.dto.MenuId;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.greendao.bean.TApplication;
import com.zennomex.baselibrary.greendao.gen.TApplicationDao;
import com.zennomex.baselibrary.net.ApiService;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.rxbus.AppDownloadEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.service.AppDownloadService;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.Image2Dialog;
import com.zennomex.baselibrary.widget.Image3Dialog;
import com.zennomex.webview.WebActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import retrofit2.Response;

public abstract class BaseAppActivity<P extends BasePresenter<V>,

        V extends IBaseActivity> extends BaseActivity {

    private static final String TAG = "BaseAppActivity";

    /**
     * Maps menu id to the installed record; initCacheAppMap only adds or replaces entries here, it
     * never removes them.
     */
    private ArrayMap<String, TApplication> cacheAppMap = new ArrayMap<>();
    private ApiService apiService;
    private TApplicationDao applicationDao;
    /**
     * Created on first use by getDownloadIntent and reused for every update request.
     */
    private Intent downloadIntent;
    /**
     * Holds the RxBus subscription and every survey request, so onDestroy can dispose them all
     * together.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The service, the DAO, the cache and the bus subscription are set up before
        // super.onCreate, so they exist by the time the subclass's onBindView runs.
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
        applicationDao = GreenDaoManager.getInstance().getDaoSession().getTApplicationDao();
        //初始化缓存的app
        initCacheAppMap();

        // Events are delivered on the main thread, so cache reloads from the bus happen on the
        // same thread as the reads in openApplication.
        compositeDisposable.add(RxBus.get().register(AppDownloadEvent.class, AndroidSchedulers.mainThread(), new Consumer<AppDownloadEvent>() {
            @Override
            public void accept(AppDownloadEvent event) throws Exception {
                onDownloadUpdate(event);
            }
        }));

        super.onCreate(savedInstanceState);
    }

    public void onDownloadUpdate(AppDownloadEvent event) {
        // Only status 2 reloads the cache; other statuses, such as the 0 posted by update, are
        // ignored here.
        if (event.getStatus() == 2) {
            initCacheAppMap();
        }
    }

    /*
     * 检查维护
     * 提示更新版本
     * 打开app
     */
    protected void openApplication(Application application) {
        // A non-null maintenance record from the subclass blocks the launch and skips the survey
        // call.
        AppMaintenanceList.MaintenanceInfo maintenanceInfo = getMaintenanceInfo(application.getMenuId());
        if (maintenanceInfo != null) {
            showMaintenanceDialog(maintenanceInfo);
            return;
        } else {
            // The menu type is lower-cased before comparing, so "Online" and "ONLINE" both match;
            // a type matching none of the three strings opens nothing.
            if (TextUtils.equals("online",application.getMenuType().toLowerCase())) {
                // The online path sends the survey call here, while the local and React paths send
                // it inside their open methods.
                collectSubMenuSurvey(application.getMenuId());

                // The current screen orientation is handed to WebActivity along with the resource
                // URL.
                int orientation = getResources().getConfiguration().orientation;
                WebActivity.startActivity(this,application.getMenuResource(),application,orientation);
            } else if (TextUtils.equals("local",application.getMenuType().toLowerCase())){
                // A missing cached copy or a newer offered version shows the update dialog instead
                // of launching.
                if (needUpdate(application)) {
                    showDialog(application);
                    return;
                } else {
                    openOfflineApp(application);
                }
            } else if (TextUtils.equals("react",application.getMenuType().toLowerCase())) {
                if (needUpdate(application)) {
                    showDialog(application);
                    return;
                } else {
                    openReactNativeApp(application);
                }
            }
        }
        // The extra is cleared after the launch has used it, so it is passed only once. When the
        // update dialog is shown, the dialog clears it after the user answers.
        application.setPushExtra(null);
    }

    /**
     * 收集app打开调用接口
     * @param menuId
     */
    private void collectSubMenuSurvey(String menuId) {
        MenuId back = new MenuId(menuId);
        // The request runs on the io scheduler and reports back on the main thread; the response
        // is ignored and errors are only logged.
        Disposable disposable = apiService.collectSubMenuSurvey(back).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onSurveyAccept, this::onSurveyError);
        compositeDisposable.add(disposable);
    }

    private void onSurveyError(Throwable e) {
        // Appending an empty string turns a null message into the text "null" instead of passing
        // null to the logger.
        LogUtils.e(TAG, e.getMessage() + "");
    }

    private void onSurveyAccept(Response<Void> voidResponse) {
    }

    /**
     * 获取应用的维护信息
     *
     * @param menuId 菜单id
     * @return 返回维护信息
     */
    protected abstract AppMaintenanceList.MaintenanceInfo getMaintenanceInfo(String menuId) ;

    /**
     * 显示维护信息
     *
     * @param maintenanceInfo 维护信息
     */
    private void showMaintenanceDialog(AppMaintenanceList.MaintenanceInfo maintenanceInfo) {
        int layoutId = R.drawable.base_submenu_maintenance;
        new Image3Dialog.Builder()
                .setMainImgRes(layoutId)
                .setMainTitle(Utils.getString(R.string.base_system_maintenance))
                .setContent(maintenanceInfo.getMaintenanceDescribe())
                .build(BaseAppActivity.this)
                .show();
    }

    /**
     * 打开本地离线应用
     *
     * @param application 应用
     */
    private void openOfflineApp(Application application) {
        collectSubMenuSurvey(application.getMenuId());
        TApplication t = cacheAppMap.get(application.getMenuId());
        if (t != null) {
            String url = t.getMenuDirPath() + File.separator + application.getMenuLocalPath();
            int orientation = getResources().getConfiguration().orientation;
            WebActivity.startActivity(this, "file://"+url, application, orientation);
        }
    }

    /**
     * 打开React Native App
     *
     * @param application 应用
     */
    private void openReactNativeApp(Application application){
        collectSubMenuSurvey(application.getMenuId());
        TApplication t = cacheAppMap.get(application.getMenuId());
        String url = t.getMenuDirPath() + File.separator
                + application.getMenuLocalPath();
        // ARouter resolves the route string and passes the bundle path, component name, menu id
        // and the push, splash and args extras as string extras.
        ARouter.getInstance().build("/reactnative/reactnativeactivity")
                .withString("js_bundle_file", url)
                .withString("start_component",
                        application.getAndroidComponentName())
                .withString("push_extra",application.getPushExtra())
                .withString("splash_banner_extra",application.getBannerSplashExtra())
                .withString("args_extra",application.getArgsExtra())
                .withString("menuId", application.getMenuId())
                .navigation();
    }

    private void showDialog(Application application) {
        // A force-update flag of "1" switches the image, adds the important tip and passes null as
        // the cancel text; any other value, including null, is treated as an optional update.
        new Image2Dialog.Builder()
                .setMainImage("1".equals(application.getForceUpdateFlag()) ? R.drawable.base_submenu_force : R.drawable.base_submenu_unforce)
                .setTitle(Utils.getString(R.string.base_find_new_version))
                .setImportTip("1".equals(application.getForceUpdateFlag()) ?
                        Utils.getString(R.string.base_force_update_app) : null)
                .setContent(application.getVersionDesc())
                .setCancelText(!"1".equals(application.getForceUpdateFlag()) ? Utils.getString(R.string.base_do_later) : null)
                .setCancelTextColor(R.color.text_dark_gray)
                .setOKText(Utils.getString(R.string.base_update_now))
                .setOnCancelListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On a non-forced update, cancelling opens the installed copy.
                        cancel(application);
                        application.setPushExtra(null);
                        dialog.dismiss();
                    }
                })
                .setOnOKListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before update starts the download service.
                        dialog.dismiss();
                        update(application);
                        application.setPushExtra(null);
                    }
                })
                .build(BaseAppActivity.this)
                .show();
    }

    /**
     * 取消
     *
     * @param application 应用
     */
    private void cancel(Application application) {
        // A forced update opens nothing on cancel. A React app opens only when a copy is cached;
        // other types go to openOfflineApp, which opens nothing without a cached record.
        if (!"1".equals(application.getForceUpdateFlag())){
            if (TextUtils.equals("react", application.getMenuType().toLowerCase())) {
                if (cacheAppMap.get(application.getMenuId()) != null) {
                    openReactNativeApp(application);
                }
            } else {
                openOfflineApp(application);
            }
        }
    }

    /**
     * 更新替换
     *
     * @param application 应用
     */
    private void update(Application application){
        // Without a resource to download, no service starts and no event is posted.
        if(null == application.getMenuResource())
            return;

        // The same Intent instance is reused, so each call overwrites the extras of the previous
        // one before starting the service.
        Intent intent = getDownloadIntent();
        intent.putExtra("extra_app",application);
        intent.putExtra("extra_action",0);
        startService(intent);
        // Posts an event with status 0 for this resource; onDownloadUpdate does not reload on it,
        // because only status 2 reloads.
        RxBus.get().post(new AppDownloadEvent(0,application.getMenuResource(),0));
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy, which cancels the bus subscription and any pending
        // survey requests; a disposed CompositeDisposable disposes anything added later at once.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * BaseActivity is extended as a raw type, so the inherited presenter comes back untyped and is
     * cast to this class's type parameter here.
     */
    @Override
    protected P getPresenter() {
        return (P) super.getPresenter();
    }

    private Intent getDownloadIntent(){
        if(null == downloadIntent){
            downloadIntent = new Intent(this, AppDownloadService.class);
        }
        return downloadIntent;
    }

    /**
     * 比对版本
     *
     * @param application 应用
     * @return 是否需要更新
     */
    private boolean needUpdate(Application application) {
        // An update is needed when no copy is cached; otherwise Utils.versionBigThan on the
        // offered and the cached version decides.
        TApplication t = cacheAppMap.get(application.getMenuId());
        return t == null || Utils.versionBigThan(application.getMenuVersion(), t.getMenuVersion());
    }

    /**
     * 初始化缓存app数据
     */
    private void initCacheAppMap(){
        // Reads every row of the table on the calling thread, which is the main thread for both
        // callers; rows sharing a menu id overwrite each other, so the last one read wins.
        List<TApplication> list = applicationDao.queryBuilder().list();
        for (TApplication appEntity : list) {
            cacheAppMap.put(appEntity.getMenuId(), appEntity);
        }
    }
}
