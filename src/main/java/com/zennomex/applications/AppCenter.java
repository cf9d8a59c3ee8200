/*
 * Keeps the menu data for each organization the user belongs to and pushes it to registered
 * listeners. refresh first restores the menus from a per-user disk cache when nothing is loaded
 * yet. It then requests the maintenance list and the menus over the network on an IO thread and
 * handles the results on the main thread. Each successful menu result replaces mMenus, is written
 * back to the cache, is rebuilt into organizations, the current organization's menu info and a
 * hot-app map, and is then sent to listeners. The lookup methods read that shared state, so they
 * return empty or null until menus have been loaded from the cache or the network.
 */
package com.zennomex.applications;

import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.zennomex.applications.callback.AppListener;
import com.zennomex.applications.net.ApiService;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.Menus;
import com.zennomex.baselibrary.bean.Organization;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.dto.Response;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.net.cache.ACache;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * AppCenter管理类
 */

public class AppCenter {
    private static final String TAG = "AppCenter";
    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and the
     * JVM's class initialization guards that creation.
     */
    private static class SingletonHolder {
        private static AppCenter instance = new AppCenter();
    }
    /**
     * Listeners are notified in registration order. The list allows duplicates, and every send
     * loop skips null entries.
     */
    private ArrayList<AppListener> mAppListeners = new ArrayList<>();
    private ArrayList<Organization> mOrganizations = new ArrayList<>();
    /**
     * Maps an organization id to its hot applications. makeHotApplication rebuilds each entry on
     * every dealData.
     */
    private ArrayMap<String, ArrayList<Application>> mHotApplicationMap = new ArrayMap<>();
    /**
     * Replaced as a whole by each successful maintenance request and read by
     * getMaintenanceInfoByMenuId.
     */
    private ArrayList<AppMaintenanceList> mAppMaintenanceLists = new ArrayList<>();
    private ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);
    /**
     * Full menu response. It is null until loaded from the cache, the network or
     * getApplicationFromCacheByMenuId, and init resets it.
     */
    private Menus mMenus;
    /**
     * Organization chosen by the caller. When it is null, dealData falls back to the master
     * organization.
     */
    private String mCurrentOrgId;
    /**
     * Menu info of the organization whose applications are sent and searched. The getters below
     * all read from it.
     */
    private Menus.OrgMenuInfo mCurrentMenuInfo;
    private Gson mGson = new Gson();

    private AppCenter() {

    }

    /**
     * A late listener gets the current data at once if menus are already loaded, so it need not
     * wait for the next refresh.
     */
    public void addAppListener(AppListener listener) {
        this.mAppListeners.add(listener);
        if (mMenus != null) {
            sendData();
        }
    }

    public void removeAppListener(AppListener listener) {
        this.mAppListeners.remove(listener);
    }

    /**
     * The id is also kept for later dealData runs, so a following refresh keeps this organization
     * selected.
     */
    public void setCurrentOrgId(String orgId) {
        this.mCurrentOrgId = orgId;
        toggleCurrentMenuInfo(orgId);
    }

    /**
     * Listeners and the maintenance list survive this reset. The next refresh falls back to the
     * disk cache and the master organization.
     */
    public void init() {
        this.mCurrentOrgId = null;
        this.mCurrentMenuInfo = null;
        this.mOrganizations.clear();
        this.mHotApplicationMap.clear();
        this.mMenus = null;
    }

    /**
     * Case-insensitive substring match on menu name across the current organization's category,
     * contact and mine menus; common and main applications are not searched. For example, the word
     * "Mail" matches a menu named "Webmail". Returns an empty list when no organization with
     * categories is selected.
     */
    public ArrayList<Application> search(String word) {
        if (mCurrentMenuInfo == null || mCurrentMenuInfo.getMenuCateories() == null) {
            return new ArrayList<>();
        }

        ArrayList<Application> applications = new ArrayList<>();
        ArrayList<Application> tempApplications = new ArrayList<>();

        for (Menus.CategoryMenus categoryMenus : mCurrentMenuInfo.getMenuCateories().getCategoryMenus()) {
            tempApplications.addAll(categoryMenus.getMenuVersionDTOList());
        }
        tempApplications.addAll(mCurrentMenuInfo.getMenuCateories().getContactMenus());
        tempApplications.addAll(mCurrentMenuInfo.getMenuCateories().getMineMenus());

        for (Application app : tempApplications) {
            if (app.getMenuName() != null && app.getMenuName().toLowerCase().contains(word.toLowerCase())) {
                applications.add(app);
            }
        }
        return applications;
    }

    public void refresh() {
        getData();
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void getData() {
        // The cache is read only when nothing is in memory, so listeners see stored menus before
        // the network answers. A later network result overrides them.
        if (mMenus == null) {
            mMenus = getCacheData();
            if (mMenus != null) {
                dealData(mMenus);
                sendData();
            }
        }
        // The maintenance request and the menu request run independently, and either may finish
        // first.
        apiService.getMaintenanceList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMaintenanceList, this::onMaintenanceError);

        apiService.getMenus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Menus>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LogUtils.e(TAG, "onSubscribe");
                    }

                    @Override
                    public void onNext(Menus menus) {
                        // A response flagged as failed is reported as error code 0 with the server
                        // message, and the previous menus stay in place.
                        if (!menus.isFailed()) {
                            mMenus = menus;
                            cacheData(menus);
                            dealData(mMenus);
                            sendData();
                        } else {
                            sendError(0, menus.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // getError returns the code as a string, so it is parsed back to an int
                        // here.
                        String[] error = getError(e);
                        sendError(Integer.valueOf(error[0]), error[1]);
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.e(TAG, "onComplete");
                    }
                });

    }

    /**
     * Listeners only receive a signal here and read the details through
     * getMaintenanceInfoByMenuId.
     */
    private void onMaintenanceList(ArrayList<AppMaintenanceList> appMaintenanceLists) {
        this.mAppMaintenanceLists = appMaintenanceLists;
        for (int i = 0; i < mAppListeners.size(); i++) {
            if (mAppListeners.get(i) != null) {
                mAppListeners.get(i).onMaintenanceInfoAccept();
            }
        }
    }

    /**
     * The cache key is the word menus followed by the stored user id, so each user has a separate
     * entry.
     */
    private void cacheData(Menus menus) {
        String userId = SPConfig.getString("sp_userid", "");
        ACache.get(Hippius.getApplicationContext()).put("menus" + userId, mGson.toJson(menus));
    }

    /**
     * Any read or parse failure yields null, which getData treats as having no cache.
     */
    private Menus getCacheData() {
        try {
            String userId = SPConfig.getString("sp_userid", "");
            String str = ACache.get(Hippius.getApplicationContext()).getAsString("menus" + userId);
            return mGson.fromJson(str, Menus.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads from the disk cache, not from memory. It also installs the cached menus as mMenus
     * without rebuilding organizations or notifying listeners. Organizations are searched in list
     * order; within each, the order is category menus, common applications, contact menus, then
     * mine menus, and the first match wins.
     */
    public Application getApplicationFromCacheByMenuId(String menuId) {
        Menus menus;
        try {
            String userId = SPConfig.getString("sp_userid", "");
            String str = ACache.get(Hippius.getApplicationContext()).getAsString("menus" + userId);
            menus = mGson.fromJson(str, Menus.class);
        } catch (Exception e) {
            return null;
        }
        if (menus == null) {
            return null;
        }
        mMenus = menus;
        // 开始查询
        for (int i=0; i<menus.getMenuInfo().size(); i++) {
            Menus.OrgMenuInfo orgMenuInfo = menus.getMenuInfo().get(i);
            for (int j=0; j<orgMenuInfo.getMenuCateories().getCategoryMenus().size(); j++) {
                Application application = getApplication(orgMenuInfo.getMenuCateories().getCategoryMenus().get(j).getMenuVersionDTOList(), menuId);
                if (application != null) {
                    return application;
                }
            }
            Application application = getApplication(orgMenuInfo.getMenuCateories().getCommonsApplication(), menuId);
            if (application != null) {
                return application;
            }
            Application application1 = getApplication(orgMenuInfo.getMenuCateories().getContactMenus(), menuId);
            if (application1 != null) {
                return application1;
            }
            Application application2 = getApplication(orgMenuInfo.getMenuCateories().getMineMenus(), menuId);
            if (application2 != null) {
                return application2;
            }
        }
        return null;
    }

    /**
     * Linear scan by menu id, and a null id matches nothing.
     */
    private Application getApplication(ArrayList<Application> applications, String menuId) {
        for (int i=0; i<applications.size(); i++) {
            if (menuId != null && menuId.equals(applications.get(i).getMenuId())) {
                return applications.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the first entry, across all maintenance lists, whose menu id matches; returns null
     * otherwise.
     */
    public AppMaintenanceList.MaintenanceInfo getMaintenanceInfoByMenuId(String menuId) {
        if (menuId != null && mAppMaintenanceLists != null) {
            for (AppMaintenanceList appMaintenanceList : mAppMaintenanceLists) {
                for (AppMaintenanceList.MaintenanceInfo info : appMaintenanceList.getMaintenanceList()) {
                    if (menuId.equals(info.getMenuId())) {
                        return info;
                    }
                }
            }
            return null;
        }
        return null;
    }

    private void onMaintenanceError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Rebuilds the organization list and the hot map and picks the current menu info. With no
     * chosen org id, the last organization flagged "Y" as master wins; with a chosen id, the
     * matching organization wins. If nothing matches, mCurrentMenuInfo keeps its previous value.
     */
    private void dealData(Menus menus) {
        mOrganizations.clear();
        for (int i = 0; i < menus.getMenuInfo().size(); i++) {
            Organization organization = makeOrganization(menus.getMenuInfo().get(i));
            mOrganizations.add(organization);
            if (mCurrentOrgId == null) {
                if ("Y".equals(organization.getIsMasterOrganization())) {
                    mCurrentMenuInfo = menus.getMenuInfo().get(i);
                }
            } else if (mCurrentOrgId.equals(organization.getOrganizationId())) {
                mCurrentMenuInfo = menus.getMenuInfo().get(i);
            }
            makeHotApplication(menus.getMenuInfo().get(i));
        }
    }

    /**
     * Collects contact, mine and then category menus and keeps those whose hot flag equals 1.
     * Organizations without categories get no map entry, so onHotApplications can receive null for
     * them.
     */
    private void makeHotApplication(Menus.OrgMenuInfo menuInfo) {
        if (menuInfo.getMenuCateories() == null) {
            return;
        }

        ArrayList<Application> applications = new ArrayList<>();
        applications.addAll(menuInfo.getMenuCateories().getContactMenus());
        applications.addAll(menuInfo.getMenuCateories().getMineMenus());
        for (Menus.CategoryMenus cate : menuInfo.getMenuCateories().getCategoryMenus()) {
            applications.addAll(cate.getMenuVersionDTOList());
        }

        ArrayList<Application> hotApplications = new ArrayList<>();

        for (Application app : applications) {
            if (app.getHotMenuFlag() == 1) {
                hotApplications.add(app);
            }
        }

        mHotApplicationMap.put(menuInfo.getOrganizationId(), hotApplications);
    }

    /**
     * Builds a new Organization from the current menu info on each call.
     */
    public Organization getCurrentOrganization() {
        if (mCurrentMenuInfo != null) {
            return makeOrganization(mCurrentMenuInfo);
        }

        return null;
    }

    private Organization makeOrganization(Menus.OrgMenuInfo menuInfo) {
        Organization organization = new Organization();
        organization.setOrganizationId(menuInfo.getOrganizationId());
        organization.setAccountNumber(menuInfo.getAccountNumber());
        organization.setCorpLogoUrl(menuInfo.getCorpLogoUrl());
        organization.setCorpName(menuInfo.getCorpName());
        organization.setIsMasterOrganization(menuInfo.getIsMasterOrganization());
        return organization;
    }

    /**
     * Switches only when the id matches a loaded organization. It then pushes only the application
     * lists, not the organization list or onComplete.
     */
    private void toggleCurrentMenuInfo(String orgId) {
        for (int i = 0; i < mMenus.getMenuInfo().size(); i++) {
            if (orgId != null && orgId.equals(mMenus.getMenuInfo().get(i).getOrganizationId())) {
                mCurrentMenuInfo = mMenus.getMenuInfo().get(i);
                sendApplications();
                return;
            }
        }
    }

    /**
     * When no selected organization with categories exists, listeners still get onComplete so they
     * can stop waiting.
     */
    private void sendData() {
        if (mCurrentMenuInfo == null || mCurrentMenuInfo.getMenuCateories() == null) {
            sendComplete();
            return;
        }
        sendOrganization();
        sendApplications();
        sendComplete();
    }

    private void sendOrganization() {
        for (int i = 0; i < mAppListeners.size(); i++) {
            if (mAppListeners.get(i) != null) {
                mAppListeners.get(i).onOrganization(mOrganizations);
            }
        }
    }

    /**
     * Sends six lists to each listener in a fixed order. Hot applications come from the map entry
     * keyed by the current organization id.
     */
    private void sendApplications() {
        for (int i = 0; i < mAppListeners.size(); i++) {
            if (mAppListeners.get(i) != null && mCurrentMenuInfo != null && mCurrentMenuInfo.getMenuCateories() != null) {
                mAppListeners.get(i).onCommonApplications(mCurrentMenuInfo.getMenuCateories().getCommonsApplication());
                mAppListeners.get(i).onMainApplications(mCurrentMenuInfo.getMenuCateories().getMainApplication());
                mAppListeners.get(i).onCategoryMenus(mCurrentMenuInfo.getMenuCateories().getCategoryMenus());
                mAppListeners.get(i).onMineApplications(mCurrentMenuInfo.getMenuCateories().getMineMenus());
                mAppListeners.get(i).onContactApplication(mCurrentMenuInfo.getMenuCateories().getContactMenus());
                mAppListeners.get(i).onHotApplications(mHotApplicationMap.get(mCurrentMenuInfo.getOrganizationId()));
            }
        }
    }

    private void sendComplete() {
        for (int i = 0; i < mAppListeners.size(); i++) {
            if (mAppListeners.get(i) != null) {
                mAppListeners.get(i).onComplete();
            }
        }
    }

    private void sendError(int errorCode, String message) {
        for (int i = 0; i < mAppListeners.size(); i++) {
            if (mAppListeners.get(i) != null) {
                mAppListeners.get(i).onError(errorCode, message);
            }
        }
    }

    public static AppCenter getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Throwable对象解析返回错误码和存放错误信息String[]{error_code, error_message}
     * error_code:0:后台返回的错误、1:后台未知错误、2:连接错误、3:app内部代码错误、4:token过期
     *
     * @param throwable
     */
    @SuppressWarnings("WeakerAccess")
    protected String[] getError(Throwable throwable) {
        int error_code;
        String error_message;
        // For HTTP errors, 401 maps to code 4 with a re-login message and 403 maps to code 1 with
        // the raw error body. Any other status parses the body as a JSON Response and uses its
        // message with code 0.
        if (throwable instanceof HttpException) {
            try {
                HttpException httpException = (HttpException) throwable;
                ResponseBody responseBody = httpException.response().errorBody();
                int code = ((HttpException) throwable).response().code();
                error_message = responseBody.string();
                if (code == 401) {
                    error_code = 4;
                    error_message = Utils.getString(com.zennomex.baselibrary.R.string.base_token_invalid_relogin);
                } else if (code == 403) {
                    error_code = 1;
                } else {
                    Response response = new Gson().fromJson(error_message, Response.class);
                    error_code = 0;
                    error_message = response.getMessage();
                }
            } catch (Exception e) {
                // Any failure while reading or parsing the error body falls back to code 1 with
                // the generic unknown-error text.
                e.printStackTrace();
                error_code = 1;
                error_message = Utils.getString(com.zennomex.baselibrary.R.string.base_unknown_error);
            }
        } else if (throwable instanceof ConnectException) {
            // Connection failures map to code 2.
            error_code = 2;
            error_message = Utils.getString(com.zennomex.baselibrary.R.string.base_connect_error);
        } else {
            // Every other throwable maps to code 3.
            error_code = 3;
            error_message = Utils.getString(com.zennomex.baselibrary.R.string.base_unknown_error);
        }
        // Example: an HTTP 401 yields {"4", re-login text}, which onError turns back into the int
        // 4.
        return new String[]{String.valueOf(error_code), error_message};
    }

    /**
     * Any exception, such as having no current organization, yields a new empty list.
     */
    public ArrayList<Application> getMineApplications() {
        try {
            return mCurrentMenuInfo.getMenuCateories().getMineMenus();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public ArrayList<Application> getContactApplications() {
        try {
            return mCurrentMenuInfo.getMenuCateories().getContactMenus();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Flattens the applications of every category, in category order.
     */
    public ArrayList<Application> getAppApplications() {
        try {
            ArrayList<Menus.CategoryMenus> categoryMenus = mCurrentMenuInfo.getMenuCateories().getCategoryMenus();
            ArrayList<Application> applications = new ArrayList<>();
            for (Menus.CategoryMenus menus : categoryMenus) {
                applications.addAll(menus.getMenuVersionDTOList());
            }
            return applications;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * The order is mine, contact, then category applications. Common and main applications are not
     * included.
     */
    public ArrayList<Application> getCurrentAllApplications() {
        ArrayList<Application> applications = new ArrayList<>();
        applications.addAll(getMineApplications());
        applications.addAll(getContactApplications());
        applications.addAll(getAppApplications());
        return applications;
    }

    public Application getApplicationByMenuId(String menuId) {
        return getApplicationById(menuId);
    }

    /**
     * Matches the URL exactly against each application's menu resource across the current
     * organization's mine, contact and category menus. One URL can map to several applications.
     */
    public ArrayList<Application> getApplicationsByUrl(String url) {
        ArrayList<Application> openApplications =  new ArrayList<>();
        if (url == null) {
            return openApplications;
        }
        ArrayList<Application> mineApplications = getMineApplications();
        ArrayList<Application> contactApplications = getContactApplications();
        ArrayList<Application> appAppications = getAppApplications();
        ArrayList<Application> applications = new ArrayList<>();
        applications.addAll(mineApplications);
        applications.addAll(contactApplications);
        applications.addAll(appAppications);
        for (Application application : applications) {
            if (url.equals(application.getMenuResource())) {
                openApplications.add(application);
            }
        }
        return openApplications;
    }

    /**
     * Searches every organization, not only the current one. getAllApplications builds a HashMap,
     * so organization order is unspecified, and a menu id present in several organizations may
     * resolve to any of them.
     */
    Application getApplicationById(String menuId) {
        if (menuId == null || mMenus == null || mMenus.getMenuInfo() == null) {
            return null;
        }
        Map<String, ArrayList<Application>> map = getAllApplications();
        if (map == null) {
            return null;
        }
        ArrayList<Application> applications = new ArrayList<>();
        for (String key : map.keySet()) {
            applications.addAll(map.get(key));
        }
        for (Application application : applications) {
            if (menuId.equals(application.getMenuId())) {
                return application;
            }
        }
        return null;
    }

    /**
     * Maps each organization id to its mine, contact and category applications, skipping
     * organizations without categories and any null sub-list. A repeated organization id
     * overwrites the earlier entry.
     */
    private Map<String, ArrayList<Application>> getAllApplications() {
        if (mMenus == null || mMenus.getMenuInfo() == null) {
            return null;
        }
        Map<String, ArrayList<Application>> map = new HashMap<>();
        for (Menus.OrgMenuInfo orgMenuInfo : mMenus.getMenuInfo()) {
            ArrayList<Application> applications = new ArrayList<>();
            if (orgMenuInfo.getMenuCateories() == null) {
                continue;
            }
            if (orgMenuInfo.getMenuCateories().getMineMenus() != null) {
                applications.addAll(orgMenuInfo.getMenuCateories().getMineMenus());
            }
            if (orgMenuInfo.getMenuCateories().getContactMenus() != null) {
                applications.addAll(orgMenuInfo.getMenuCateories().getContactMenus());
            }
            if (orgMenuInfo.getMenuCateories().getCategoryMenus() != null) {
                for (Menus.CategoryMenus categoryMenus : orgMenuInfo.getMenuCateories().getCategoryMenus()) {
                    applications.addAll(categoryMenus.getMenuVersionDTOList());
                }
            }
            map.put(orgMenuInfo.getOrganizationId(), applications);
        }
        return map;
    }

    /**
     * Returns the id of an organization whose applications include the menu id. Organization order
     * is unspecified, as in getApplicationById.
     */
    String getTenantIdByMenuId(String menuId) {
        if (menuId == null) {
            return null;
        }
        Map<String, ArrayList<Application>> map = getAllApplications();
        if (map == null) {
            return null;
        }
        for (String key : map.keySet()) {
            ArrayList<Application> applications = map.get(key);
            for (Application application : applications) {
                if (menuId.equals(application.getMenuId())) {
                    return key;
                }
            }
        }
        return null;
    }

    Organization getTenantInfoByMenuId(String menuId) {
        String tenantId = getTenantIdByMenuId(menuId);
        if (tenantId != null) {
            return getTenantInfoByTenantId(tenantId);
        }
        return null;
    }

    /**
     * Fills in only the id, name and logo, unlike makeOrganization, which also sets the account
     * number and master flag.
     */
    Organization getTenantInfoByTenantId(String tenantId) {
        if (tenantId == null || mMenus == null || mMenus.getMenuInfo() == null) {
            return null;
        }
        for (Menus.OrgMenuInfo orgMenuInfo : mMenus.getMenuInfo()) {
            if (tenantId.equals(orgMenuInfo.getOrganizationId())) {
                Organization organization = new Organization();
                organization.setOrganizationId(orgMenuInfo.getOrganizationId());
                organization.setCorpName(orgMenuInfo.getCorpName());
                organization.setCorpLogoUrl(orgMenuInfo.getCorpLogoUrl());
                return organization;
            }
        }
        return null;
    }
}
