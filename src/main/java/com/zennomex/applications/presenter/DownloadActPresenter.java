/*
 * Builds, per page, the list of local or react applications that are either missing from the local
 * greenDAO table or newer than the copies recorded there. init drives everything: it loads the
 * cached records, then copies and filters the app, contact and me application lists from
 * AppCenter. It then groups them into PageApplications in the page order of the hippius_config
 * functions. An extra page holding all of those applications is placed first, and the finished
 * list is handed to the view.
 */
package com.zennomex.applications.presenter;

import android.util.ArrayMap;

import com.zennomex.applications.AppCenter;
import com.zennomex.applications.R;
import com.zennomex.applications.activity.IDownloadActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.HippiusConfig;
import com.zennomex.baselibrary.bean.PageApplications;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.greendao.bean.TApplication;
import com.zennomex.baselibrary.greendao.gen.TApplicationDao;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DownloadActPresenter extends BasePresenter<IDownloadActivity> {
    /**
     * These pages are passed to the view; after init, index 0 is always the all-applications page.
     */
    private ArrayList<PageApplications> pageApplicationsList = new ArrayList<>();
    private ArrayList<Application> allDownloadList = new ArrayList<>();
    private ArrayList<Application> appPageDownloadList = new ArrayList<>();
    private ArrayList<Application> contactPageDownloadList = new ArrayList<>();
    private ArrayList<Application> minePageDownloadList = new ArrayList<>();
    //缓存应用
    private ArrayMap<String, TApplication> cacheAppMap = new ArrayMap<>();
    /**
     * Keyed by a function's position in the config list, giving the language key for that tab's
     * title. Only positions 0 to 5 have keys.
     */
    private HashMap<Integer, String> tabNameMap = new HashMap<>();
    private TApplicationDao tApplicationDao = GreenDaoManager.getInstance().getDaoSession().getTApplicationDao();

    public DownloadActPresenter() {
        tabNameMap.put(0, "main_tabs_lang_0");
        tabNameMap.put(1, "main_tabs_lang_1");
        tabNameMap.put(2, "main_tabs_lang_2");
        tabNameMap.put(3, "main_tabs_lang_3");
        tabNameMap.put(4, "main_tabs_lang_4");
        tabNameMap.put(5, "main_tabs_lang_5");
    }

    public void init() {
        initAppCacheList();
        initPageApps();

        HippiusConfig config = (HippiusConfig) Hippius.getConfig("hippius_config");
        ArrayList<HippiusConfig.Function> list;
        // Without a config, no page besides the all-applications page is built, and that page is
        // empty.
        if (config == null) {
            list = new ArrayList<>();
        } else {
            list = config.getFunctions();
        }

        HippiusConfig.Function function;
        PageApplications pageApplications;
        for (int index = 0; index < list.size(); index++) {
            function = list.get(index);
            if ("app".equals(function.getPageCode()) || "contact".equals(function.getPageCode())
                    || "me".equals(function.getPageCode())) {
                pageApplications = new PageApplications();

                // The key is chosen by index in the full function list, so a function past
                // position 5 gets no key and its page name stays unset.
                String name = tabNameMap.get(index);
                if (!StringUtils.isEmpty(name) && getView() != null) {
                    pageApplications.setPageName(getView().getTabName(name));
                }
                pageApplications.setPageCode(function.getPageCode());
                // The page shares the field's list object. allDownloadList gets that list's
                // elements appended, so a page code listed twice in the config adds its
                // applications twice.
                pageApplications.setApplications(getApplications(function.getPageCode()));
                allDownloadList.addAll(getApplications(function.getPageCode()));
                if (pageApplications.getApplications().size() > 0) {
                    pageApplicationsList.add(pageApplications);
                }
            }
        }

        PageApplications allPageApplications = new PageApplications();
        allPageApplications.setPageName(Utils.getString(R.string.base_all));
        allPageApplications.setApplications(allDownloadList);
        pageApplicationsList.add(0, allPageApplications);
        getView().onPageApplications(pageApplicationsList);
    }

    /**
     * 初始化缓存应用列表
     */
    public void initAppCacheList() {
        // Every cached row is loaded; a later row with the same menuId replaces an earlier one in
        // the map.
        List<TApplication> tApplications = tApplicationDao.queryBuilder().list();
        for (TApplication application : tApplications) {
            cacheAppMap.put(application.getMenuId(), application);
        }
    }

    public TApplication getCacheApplicationByMenuId(String menuId) {
        return cacheAppMap.get(menuId);
    }

    /**
     * 初始化各页面下载应用列表
     */
    private void initPageApps() {
        // These lists are appended to, not replaced, so calling init again duplicates entries.
        appPageDownloadList.addAll(AppCenter.getInstance().getAppApplications());
        contactPageDownloadList.addAll(AppCenter.getInstance().getContactApplications());
        minePageDownloadList.addAll(AppCenter.getInstance().getMineApplications());

        filterApps(appPageDownloadList);
        filterApps(contactPageDownloadList);
        filterApps(minePageDownloadList);
    }

    /**
     * 过滤已经下载过的应用，仅保留未下载和可升级的应用
     */
    private void filterApps(ArrayList<Application> applications) {
        //删除新增的已经下载过应用
        Iterator<Application> it = applications.iterator();
        Application application;
        while (it.hasNext()) {
            application = it.next();
            if (!isAppUpdateAble(application)) {
                it.remove();
            }
        }
    }

    /**
     * 比较新增的应用的版本号和缓存的应用的版本号，判断是否可升级
     */
    private boolean isAppUpdateAble(Application app) {
        boolean updateAble = false;
        // Only the local and react menu types, compared case-insensitively, can stay in the list;
        // every other type is removed.
        if ("local".equals(app.getMenuType().toLowerCase())
                || "react".equals(app.getMenuType().toLowerCase())) {
            TApplication sourceApp = cacheAppMap.get(app.getMenuId());
            String cacheVersion = sourceApp == null ? null : sourceApp.getMenuVersion();
            // An application is kept when there is no cached record or no cached version, or when
            // versionBigThan(new, cached) is true. For example, an app absent from the table is
            // kept, and one for which versionBigThan returns false is removed.
            if ((cacheVersion == null) || (Utils.versionBigThan(app.getMenuVersion(), cacheVersion))) {
                updateAble = true;
            }
        }

        return updateAble;
    }

    private ArrayList<Application> getApplications(String pageCode) {
        if ("app".equals(pageCode)) {
            return appPageDownloadList;
        } else if ("contact".equals(pageCode)) {
            return contactPageDownloadList;
        } else if ("me".equals(pageCode)) {
            return minePageDownloadList;
        }

        // Unknown page codes get a fresh empty list, which never holds entries.
        return new ArrayList<>();
    }
}
