/*
 * Drives the home screen's background work: an app-version check, theme, splash ads, user and
 * tenant data, options and a survey call, each made with RxJava and run on the IO scheduler.
 * Results either go to the attached view or are stored with Hippius.putConfig and announced as
 * sticky RxBus events. Splash ads are reconciled against the local TAdsInfo table: rows the server
 * no longer lists are deleted with their files, rows whose image is unchanged get their other
 * fields rewritten, and ads still needing an image are handed to the view. User data is posted
 * from the saved JSON first, then refreshed from the network and saved again.
 */
package com.zennomex.mainlibrary.presenter;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.bean.AdsInfo;
import com.zennomex.baselibrary.bean.AppTheme;
import com.zennomex.baselibrary.bean.Option;
import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.dto.AppVersionResponse;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.greendao.bean.TAdsForbidden;
import com.zennomex.baselibrary.greendao.bean.TAdsInfo;
import com.zennomex.baselibrary.greendao.gen.TAdsForbiddenDao;
import com.zennomex.baselibrary.greendao.gen.TAdsInfoDao;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.rxbus.OptionsEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.rxbus.UserInfoEvent;
import com.zennomex.baselibrary.utils.DeviceUtil;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.mainlibrary.activity.IHomeActivity;
import com.zennomex.mainlibrary.net.ApiService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

public class HomeActivityPresenter extends BasePresenter<IHomeActivity> {
    private static final String TAG = "HomeActivityPresenter";

    private ApiService apiService;
    private com.zennomex.baselibrary.net.ApiService globalApiService;
    /**
     * Last user and tenant data received from the network; both are kept across calls, so a later
     * completion can post values from an earlier request.
     */
    private UserInfo userInfo;
    private ArrayList<TenantUserInfo> tenantUserInfos;
    private TAdsInfoDao tAdsInfoDao;
    private TAdsForbiddenDao tAdsForbiddenDao;
    /**
     * Snapshot of the cached splash rows, reloaded at the start of each splash response, pruned in
     * place by deleteExpireSplashCache and then read by isSplashNeedDownload.
     */
    private List<TAdsInfo> tAdsInfos;
    /**
     * Read once at construction, so every stored-key suffix and user-info request in this
     * presenter uses that id even if the saved id changes later.
     */
    private String mUserId;
    private Gson mGson;
    // popup height ratio for each tab index
    private String[] tabPopHeights = {"1.0","1.0","0.5","0.5","0.5","0.5"};

    public HomeActivityPresenter() {
        mUserId = SPConfig.getString("sp_userid", "");
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
        globalApiService = RetrofitClient.getInstance().getService(com.zennomex.baselibrary.net.ApiService.class);
        tAdsInfoDao = GreenDaoManager.getInstance().getDaoSession().getTAdsInfoDao();
        tAdsForbiddenDao = GreenDaoManager.getInstance().getDaoSession().getTAdsForbiddenDao();
        mGson = new Gson();
    }

    public void checkAppUpdate() {
        String packageName = Hippius.getApplicationContext().getPackageName();
        // Constants.MULTI_TENANT picks which of the two version endpoints is called; both take the
        // same arguments.
        Observable<AppVersionResponse> observable = Constants.MULTI_TENANT ? apiService.checkAppUpdate(packageName, DeviceUtil.getAppVersion(), "android") :
                apiService.checkAppUpdateOrg(packageName, DeviceUtil.getAppVersion(), "android");

        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onAppVersionAccept, this::onAppVersionError);
    }

    /**
     * Returns the popup height ratio for a tab.
     * @param index tab index
     * @return popup height for the tab, or 0 if the index is out of range or the value can't be parsed
     */
    public float getTabPopHeight(int index){
        // A negative index passes this check but makes the array access throw, which the catch
        // turns into 0; e.g. index 2 gives 0.5, and index 6 or -1 gives 0.
        if (index < tabPopHeights.length){
            try{
                return Float.valueOf(tabPopHeights[index]);
            }catch (Exception e){

            }
        }

        return 0.0f;
    }

    public void getAppTheme(String tenantId) {
        apiService.getAppTheme(tenantId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAppTheme, this::onAppThemeError);
    }

    private void onAppTheme(AppTheme appTheme) {
        // With a null theme nothing is sent to the view, so it gets neither a success nor a
        // failure callback.
        if(appTheme != null) {
            getView().onAppTheme(true, appTheme);
        }
    }

    private void onAppThemeError(Throwable t) {
        getView().onAppTheme(false, null);
    }

    private void onAppVersionAccept(AppVersionResponse response) {
        if (!response.isFailed()) {
            // The response is posted sticky even when no update is needed, so later subscribers
            // can still read the server's version info.
            RxBus.get().postSticky(response);
            // The view is told only when the server edition is strictly newer than the installed
            // version; equal versions do nothing.
            if (Utils.versionBigThan(response.getEdition(), DeviceUtil.getAppVersion())) {
                onAppUpdate(response);
            }
        }
    }

    private void onAppUpdate(AppVersionResponse response) {
        // The update counts as forced only when the force field is exactly "Y"; any other value,
        // including null, means optional.
        getView().onAppUpdate(response, "Y".equals(response.getForce()));
    }

    private void onAppVersionError(Throwable t) {
        t.printStackTrace();
    }

    public void updateSplash() {
        // No observeOn here, so the callback runs on an IO thread; that is why the database work
        // below stays off the main thread and the view call is posted through a main-looper
        // Handler.
        apiService.getBannerOrSplash("splash", "0").subscribeOn(Schedulers.io()).subscribe(this::onSplashAccept, this::onSplashError);
    }

    private void onSplashAccept(ArrayList<AdsInfo> adsInfos) {
        tAdsInfos = tAdsInfoDao.queryBuilder().list();
        // Pruning runs before the empty check, so an empty server list removes every cached splash
        // row, its forbidden entries and its file.
        deleteExpireSplashCache(adsInfos);
        if(adsInfos.size() == 0) return;
        ArrayList<AdsInfo> downloadList = new ArrayList<>();
        for(AdsInfo adsInfo: adsInfos) {
            if(isSplashNeedDownload(adsInfo))
                downloadList.add(adsInfo);
        }

        if(downloadList.size() > 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // downloadList is effectively final, which lets the anonymous Runnable capture
                    // it.
                    getView().onSplashDownload(downloadList);
                }
            });
        }


    }

    private void deleteExpireSplashCache(ArrayList<AdsInfo> adsInfos) {
        // An explicit iterator is used so expired rows can be removed from tAdsInfos while
        // looping, keeping the later download check from seeing deleted rows.
        Iterator<TAdsInfo> iterator = tAdsInfos.iterator();
        while (iterator.hasNext()) {
            TAdsInfo tAdsInfo = iterator.next();
            if(isSplashExpired(tAdsInfo, adsInfos)) {
                tAdsInfoDao.delete(tAdsInfo);
                // Forbidden entries are keyed by the ad id, so they are deleted together with the
                // ad to leave none pointing at a missing row.
                List<TAdsForbidden> tAdsForbiddens = tAdsForbiddenDao.queryBuilder().where(TAdsForbiddenDao.Properties.AdsId.eq(tAdsInfo.getId())).list();
                tAdsForbiddenDao.deleteInTx(tAdsForbiddens);
                Utils.deleteFile(new File(tAdsInfo.getFileName()));
                iterator.remove();
            }
        }
    }

    /**
     * A cached row counts as expired when no ad in the server list has the same id; matching is by
     * id only.
     */
    private boolean isSplashExpired(TAdsInfo tAdsInfo, ArrayList<AdsInfo> adsInfos) {
        for(AdsInfo adsInfo: adsInfos) {
            if(tAdsInfo.getId().equals(adsInfo.getId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Decision per server ad: same id and same last-update date means nothing to do; same id with
     * an equal non-null image URL means only the other fields are rewritten; same id with a
     * different or null cached URL, or no cached row at all, means download. E.g. a cached ad with
     * a new date but the same image is updated in place without a download.
     */
    private boolean isSplashNeedDownload(AdsInfo adsInfo) {
        for(TAdsInfo tAdsInfo: tAdsInfos) {
            if(tAdsInfo.getId().equals(adsInfo.getId()) && tAdsInfo.getLastUpdateDate().equals(adsInfo.getLastUpdateDate()))
                return false;
            if(tAdsInfo.getId().equals(adsInfo.getId())) {
                if(tAdsInfo.getPicUrl() != null &&tAdsInfo.getPicUrl().equals(adsInfo.getPicUrl())) {
                    updateAdsInfo(tAdsInfo, adsInfo);
                    return false;
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Copies every field except id, file name and image URL, so the already downloaded file stays
     * linked; insertOrReplace writes the row back under its existing key.
     */
    private void updateAdsInfo(TAdsInfo tAdsInfo, AdsInfo adsInfo) {
        tAdsInfo.setLastUpdateDate(adsInfo.getLastUpdateDate());
        tAdsInfo.setRedirectUrl(adsInfo.getRedirectUrl());
        tAdsInfo.setShowTime(adsInfo.getShowTime());
        tAdsInfo.setValidDateFrom(adsInfo.getValidDateFrom());
        tAdsInfo.setValidDateTo(adsInfo.getValidDateTo());
        tAdsInfo.setNotShowFlag(adsInfo.getNotShowFlag());
        tAdsInfo.setShowIconFlag(adsInfo.getShowIconFlag());
        tAdsInfo.setMaterialTitle(adsInfo.getMaterialTitle());
        tAdsInfo.setMaterialType(adsInfo.getMaterialType());
        tAdsInfo.setSubMenuId(adsInfo.getSubMenuId());
        tAdsInfo.setSubMenuName(adsInfo.getSubMenuName());
        tAdsInfo.setPageArgs(adsInfo.getPageArgs());
        tAdsInfoDao.insertOrReplace(tAdsInfo);
    }

    private void onSplashError(Throwable t) {
        t.printStackTrace();
    }

    public void getUserInfo(){
        // Keys are suffixed with the user id, so each user's cached JSON is stored separately.
        String userInfoString = SPConfig.getString("sp_user_info" + mUserId,"");
        String tenantUserInfoString = SPConfig.getString("sp_user_tenant_info" + mUserId,"");

        try{
            UserInfo localUserInfo = mGson.fromJson(userInfoString, UserInfo.class);
            if(localUserInfo != null) {
                Hippius.putConfig("user_info",localUserInfo);
            }

            Type localTenantUserInfoType = new TypeToken<ArrayList<TenantUserInfo>>() {
            }.getType();
            ArrayList<TenantUserInfo> localTenantUserInfos = mGson.fromJson(tenantUserInfoString, localTenantUserInfoType);
            if(localTenantUserInfos != null) {
                Hippius.putConfig("tenant_user_info",localTenantUserInfos);
            }

            // Posting the cached data first lets subscribers show something before the network
            // answers; a missing or unparsable value leaves that part null or is swallowed by the
            // catch.
            if(localUserInfo != null || localTenantUserInfos != null) {
                UserInfoEvent localUserInfoEvent = new UserInfoEvent(localUserInfo,localTenantUserInfos);
                RxBus.get().postSticky(localUserInfoEvent);
            }
        }catch (Exception e){

        }

        Observable<?> userInfoObserver = Constants.MULTI_TENANT ? apiService.getUserInfo(mUserId).subscribeOn(Schedulers.io()) :
                apiService.getUserInfoOrg(mUserId).subscribeOn(Schedulers.io());
        Observable<?> tenantUserInfosObservable = Constants.MULTI_TENANT ? apiService.getTenantUserInfos(null, null).subscribeOn(Schedulers.io()) :
                apiService.getTenantUserInfosOrg(null, null).subscribeOn(Schedulers.io());

        // mergeArrayDelayError lets both requests finish even if one fails; any error is delivered
        // only at the end, and then onComplete is not called, so the final sticky event is posted
        // only when both requests succeed.
        Observable.<Object>mergeArrayDelayError(userInfoObserver, tenantUserInfosObservable)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onUserInfoAccept, this::onUserInfoError, this::onUserInfoComplete);
    }

    private void onUserInfoAccept(Object accept){
        // The merged stream emits plain Objects, so the result type decides the branch; any
        // ArrayList is treated as the tenant list.
        if(accept instanceof  UserInfo){
            userInfo = (UserInfo) accept;
            Hippius.putConfig("user_info",userInfo);
            SPConfig.putString("sp_user_info" + mUserId,mGson.toJson(userInfo));
        } else if(accept instanceof ArrayList){
            // Unchecked cast that relies on the tenant request being the only source in the merge
            // that emits a list.
            tenantUserInfos = (ArrayList<TenantUserInfo>) accept;
            Hippius.putConfig("tenant_user_info", tenantUserInfos);
            SPConfig.putString("sp_user_tenant_info" + mUserId,mGson.toJson(tenantUserInfos));
        }
    }

    private void onUserInfoError(Throwable throwable){
        throwable.printStackTrace();
    }

    private void onUserInfoComplete(){
        // Fires after both requests finish, posting whatever user and tenant data this presenter
        // holds, including values kept from earlier calls.
        if(userInfo != null || tenantUserInfos != null){
            UserInfoEvent userInfoEvent = new UserInfoEvent(userInfo,tenantUserInfos);
            RxBus.get().postSticky(userInfoEvent);
        }
    }
    // fetches options; an empty list is stored on error
    public void getOptions() {
        globalApiService.getOptions().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAcceptOptions, this::onOptionsError);
    }

    private void onAcceptOptions(ArrayList<Option> options) {
        if(options != null) {
            Hippius.putConfig("options", options);
            // Subscribers only get a signal and read the list back from Hippius under the
            // "options" key.
            RxBus.get().postSticky(new OptionsEvent());
        }
    }

    private void onOptionsError(Throwable t) {
        // Subscribers get the same event on failure, so code waiting for options is not left
        // waiting.
        Hippius.putConfig("options", new ArrayList<Option>());
        RxBus.get().postSticky(new OptionsEvent());
        t.printStackTrace();
    }

    public void collectUserSurvey() {
        apiService.collectUserSurvey().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCollectUserSurveyAccept, this::onCollectUserSurveyError);
    }

    /**
     * The response is ignored; the empty error handler keeps a failed request from reaching
     * RxJava's default error handling.
     */
    private void onCollectUserSurveyAccept(Response<Void> voidResponse) {

    }

    private void onCollectUserSurveyError(Throwable throwable) {

    }
}
