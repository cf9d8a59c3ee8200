/*
 * Opens menu applications of three kinds (online pages, locally installed web bundles and React
 * Native bundles) after checking for maintenance and for a newer version. The shared state is a
 * map from menu id to the installed-application record loaded from the greenDAO table. This map
 * decides whether a local or react app needs an update and where its files sit. onCreateView sets
 * up the API service and DAO, subscribes to download events on the main thread and fills the map,
 * and the other methods rely on that having run. Updates go to the download service and are
 * announced on the RxBus, and a status-2 download event reloads the map; network and bus
 * subscriptions share one CompositeDisposable cleared in onDestroy.
 */
package com.zennomex.baselibrary.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public abstract class BaseAppFragment<P extends BasePresenter<V>, V extends IBaseFragment> extends BaseFragment {

    private static final String TAG = "BaseAppFragment";

    private ApiService apiService;
    private TApplicationDao applicationDao;
    /**
     * Holds the count from the last getUpdateAbleNum call; that method resets it to zero before
     * counting.
     */
    private int updateAbleNum = 0;
    /**
     * Created once and reused, so the extras that update puts on it replace those of the previous
     * call.
     */
    private Intent downloadIntent;

    private CompositeDisposable compositeDisposable;
    private Disposable busDisposable;

    /**
     * Menu id to installed record; entries are only added or replaced by initCacheAppMap, never
     * removed here.
     */
    private ArrayMap<String, TApplication> cacheAppMap;

    {
        // Built in an instance initializer so both exist before any lifecycle callback, including
        // the clear in onDestroy.
        cacheAppMap = new ArrayMap<>();
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Returns the maintenance details for the menu id, or null when it is open; isMaintenance and
     * openApplication both treat any non-null result as under maintenance.
     */
    protected abstract AppMaintenanceList.MaintenanceInfo getMaintenanceInfo(String menuId);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
        applicationDao = GreenDaoManager.getInstance().getDaoSession().getTApplicationDao();
        // A recreated view would otherwise register a second listener; CompositeDisposable.remove
        // also disposes the old subscription.
        if (busDisposable != null) {
            compositeDisposable.remove(busDisposable);
        }
        busDisposable = RxBus.get().register(AppDownloadEvent.class, AndroidSchedulers.mainThread(), new Consumer<AppDownloadEvent>() {
            @Override
            public void accept(AppDownloadEvent appDownloadEvent) throws Exception {
                onDownloadUpdate(appDownloadEvent);
            }
        });
        compositeDisposable.add(busDisposable);
        // Filled before super.onCreateView, which calls onBindView, so subclasses can already use
        // needUpdate and getUpdateAbleNum while binding.
        initCacheAppMap();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Only events whose status is 2 reload the map; the reload re-reads every row and overwrites
     * entries with the same menu id.
     */
    public void onDownloadUpdate(AppDownloadEvent event) {
        if (event.getStatus() == 2) {
            initCacheAppMap();
        }
    }

    protected boolean isMaintenance(String menuId) {
        return getMaintenanceInfo(menuId) != null;
    }

    /**
     * Maintenance wins over everything. The menu type is then compared after lowercasing, so
     * "Local" counts as "local", and any other type does nothing.
     */
    protected void openApplication(Application application) {

        AppMaintenanceList.MaintenanceInfo info = getMaintenanceInfo(application.getMenuId());
        if (info != null) {
            showMaintenanceDialog(info);
            return;
        }

        if ("online".equals(application.getMenuType().toLowerCase())) {

            collectSubMenuSurvey(application.getMenuId());
            int orientation = getResources().getConfiguration().orientation;
            WebActivity.startActivity(getActivity(), application.getMenuResource(), application, orientation);

        } else if ("local".equals(application.getMenuType().toLowerCase())) {

            // A local or react app that is not installed, or whose installed version is older,
            // gets the update dialog instead of opening.
            if (needUpdate(application)) {
                showDialog(application);
            } else {
                openOfflineApp(application);
            }

        } else if ("react".equals(application.getMenuType().toLowerCase())) {

            if (needUpdate(application)) {
                showDialog(application);
            } else {
                openReactNativeApp(application);
            }
        }
    }

    /**
     * Reports the opened menu on the io thread, ignores the response and only logs errors; the
     * disposable is kept so onDestroy cancels a pending call.
     */
    private void collectSubMenuSurvey(String menuId) {
        MenuId menu = new MenuId(menuId);
        Disposable disposable = apiService.collectSubMenuSurvey(menu)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSurveyAccept, this::onSurveyError);
        compositeDisposable.add(disposable);
    }

    private void onSurveyAccept(Response<Void> response) {

    }

    private void onSurveyError(Throwable e) {
        LogUtils.e(TAG, e.getMessage() + "");
    }

    /**
     * 显示系统维护弹窗
     */
    private void showMaintenanceDialog(AppMaintenanceList.MaintenanceInfo info) {
        new Image3Dialog.Builder()
                .setMainImgRes(R.drawable.base_submenu_maintenance)
                .setMainTitle(Utils.getString(R.string.base_system_maintenance))
                .setContent(info.getMaintenanceDescribe())
                .build(getActivity()).show();
    }

    private void openOfflineApp(Application application) {
        collectSubMenuSurvey(application.getMenuId());
        TApplication app = cacheAppMap.get(application.getMenuId());
        if (app != null) {
            String path = app.getMenuDirPath() + File.separator + application.getMenuLocalPath();
            LogUtils.e(TAG, path);
            int orientation = getResources().getConfiguration().orientation;
            WebActivity.startActivity(getActivity(), "file://" + path, application, orientation);
        }
    }

    /**
     * Uses the main menu resource rather than the local path, and returns null when the app has no
     * installed record.
     */
    protected String getOfflineAppPath(Application application) {
        String path = null;
        TApplication app = cacheAppMap.get(application.getMenuId());
        if (app != null) {
            path = "file://" + app.getMenuDirPath() + File.separator + application.getMainMenuResource();
        }
        return path;
    }

    /**
     * Callers reach this only when the map holds the menu id: openApplication after needUpdate
     * returned false, and cancel after its own check.
     */
    private void openReactNativeApp(Application application){
        collectSubMenuSurvey(application.getMenuId());
        TApplication app = cacheAppMap.get(application.getMenuId());
        String file = app.getMenuDirPath() + File.separator + application.getMenuLocalPath();
        ARouter.getInstance().build("/reactnative/reactnativeactivity")
                .withString("js_bundle_file", file)
                .withString("start_component", application.getAndroidComponentName())
                .withString("push_extra", application.getPushExtra())
                .withString("splash_banner_extra", application.getBannerSplashExtra())
                .withString("args_extra", application.getArgsExtra())
                .withString("menuId", application.getMenuId())
                .navigation();
    }

    /**
     * A force flag of "1" shows the force image and tip and passes no cancel text; otherwise a
     * "later" button is offered that still opens the installed copy.
     */
    protected void showDialog(final Application application) {
        new Image2Dialog.Builder()
                .setMainImage("1".equals(application.getForceUpdateFlag()) ?
                        R.drawable.base_submenu_force : R.drawable.base_submenu_unforce)
                .setTitle(Utils.getString(R.string.base_find_new_version))
                .setImportTip("1".equals(application.getForceUpdateFlag()) ?
                        Utils.getString(R.string.base_force_update_app) : null)
                .setContent(application.getVersionDesc())
                .setCancelText("1".equals(application.getForceUpdateFlag()) ? null : Utils.getString(R.string.base_do_later))
                .setCancelTextColor(R.color.text_dark_gray)
                .setOKText(Utils.getString(R.string.base_update_now))
                .setOnCancelListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs before dismissing, so the app opens from the dialog's own callback.
                        cancel(application);
                        dialog.dismiss();
                    }
                })
                .setOnOKListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        update(application);
                    }
                }).build(getActivity()).show();
    }

    /**
     * For a forced update the cancel path opens nothing. Otherwise a react app with a record opens
     * natively, and everything else goes to openOfflineApp. For example, a react app with no
     * record only sends the survey there, because openOfflineApp finds no record.
     */
    private void cancel(Application application) {
        if (!"1".equals(application.getForceUpdateFlag())) { //非强制更新 -> 立即使用
            if ("react".equals(application.getMenuType().toLowerCase())
                    && cacheAppMap.get(application.getMenuId()) != null) {
                openReactNativeApp(application);
            } else {
                openOfflineApp(application);
            }
        }
    }

    /**
     * Nothing happens without a download resource. The service is started with action 0, then a
     * status-0 event keyed by the resource is posted for listeners.
     */
    private void update(Application application) {

        if (application.getMenuResource() == null) {
            return;
        }

        Intent intent = getDownloadIntent();
        intent.putExtra("extra_app", application);
        intent.putExtra("extra_action", 0);
        getActivity().startService(intent);

        RxBus.get().post(new AppDownloadEvent(0, application.getMenuResource(), 0));
    }

    protected Intent getDownloadIntent() {
        if (downloadIntent == null) {
            downloadIntent = new Intent(getActivity(), AppDownloadService.class);
        }
        return downloadIntent;
    }

    /**
     * 应用是否需要更新
     */
    protected boolean needUpdate(Application app) {

        // True when the app has no installed record, or when Utils.versionBigThan(remote,
        // installed) holds, for example remote "2.1" against installed "2.0".
        TApplication application = cacheAppMap.get(app.getMenuId());
        boolean update = false;

        if (application == null) {
            update = true;
        } else {
            if (Utils.versionBigThan(app.getMenuVersion(), application.getMenuVersion())) {
                update = true;
            }
        }

        return update;
    }

    /**
     * Counts local and react apps that are missing, have no stored version or are older. Apps
     * whose default-download flag is 1 are appended to the optional list, which is not cleared
     * first. Example: an online app, a missing local app with flag 1 and an up-to-date react app
     * give 1, and the list gains the local app.
     */
    protected int getUpdateAbleNum(ArrayList<Application> applications, @Nullable ArrayList<Application> defDownApplications) {
        updateAbleNum = 0;
        for (Application application : applications) {
            if (isAppUpdateAble(application)) {
                if (defDownApplications != null && application.getDefaultDownloadFlag() == 1) {
                    defDownApplications.add(application);
                }
                updateAbleNum++;
            }
        }

        return updateAbleNum;
    }

    /**
     * Online and unknown menu types never count as updatable.
     */
    private boolean isAppUpdateAble(Application application) {
        if ("local".equals(application.getMenuType().toLowerCase()) ||
                "react".equals(application.getMenuType().toLowerCase())) {

            TApplication tApplication = cacheAppMap.get(application.getMenuId());

            // A stored record whose version is null counts as updatable without a version
            // comparison.
            if (tApplication == null || tApplication.getMenuVersion() == null || Utils.versionBigThan(application.getMenuVersion(), tApplication.getMenuVersion())) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected P getPresenter() {
        // Unchecked cast of the presenter that the raw BaseFragment parent created through
        // createPresenter.
        return (P) super.getPresenter();
    }

    /**
     * 初始化本地缓存的应用
     */
    private void initCacheAppMap() {
        // Reads every stored row on each call.
        List<TApplication> applications = applicationDao.queryBuilder().list();
        for (TApplication a : applications) {
            cacheAppMap.put(a.getMenuId(), a);
        }
    }

    @Override
    public void onDestroy() {
        // clear disposes the bus subscription and any pending survey calls.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        super.onDestroy();
    }
}
