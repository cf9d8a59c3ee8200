/*
 * Starts AppCenter and forwards each AppCenter callback it overrides to the fragment view. It also
 * loads banners for an organization and uploads the order of common applications. initData must
 * run before any listener callback can reach the view, and detachView unregisters the listener
 * before the base class detaches the view. Category menus are flattened into one list with title
 * rows by dealCategoryMenus. Sort and banner requests run on the io scheduler, and their results
 * are delivered on the main thread.
 */
package com.zennomex.applications.presenter;

import com.zennomex.applications.AppCenter;
import com.zennomex.applications.callback.AppListener;
import com.zennomex.applications.fragment.IBaseApplicationFragment;
import com.zennomex.applications.net.ApiService;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.Banner;
import com.zennomex.baselibrary.bean.Menus;
import com.zennomex.baselibrary.bean.Organization;
import com.zennomex.baselibrary.dto.Response;
import com.zennomex.baselibrary.dto.SortMenuInfo;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseApplicationPresenter extends BasePresenter<IBaseApplicationFragment> {
    private static final String TAG = "BaseApplicationPresente";
    private HashMap<Integer, Integer> titlePosition = new HashMap<>();
    private AppListener appListener = new AppListener() {
        @Override
        public void onOrganization(ArrayList<Organization> organizations) {
            LogUtils.e(TAG, "Organization number:" + organizations.size());
            getView().onOrganizations(organizations);
        }

        @Override
        public void onMainApplications(ArrayList<Application> applications) {
            LogUtils.e(TAG, "MainApplications number:" + applications.size());
            getView().onShortcutApplications(applications);
        }

        @Override
        public void onCommonApplications(ArrayList<Application> applications) {
            LogUtils.e(TAG, "CommonApplications number:" + applications.size());
            getView().onCommonApplications(applications);
        }

        @Override
        public void onMaintenanceInfoAccept() {
            getView().onMaintenanceInfo();
        }

        @Override
        public void onComplete() {
            getView().onComplete();
        }

        @Override
        public void onCategoryMenus(ArrayList<Menus.CategoryMenus> categoryMenus) {
            super.onCategoryMenus(categoryMenus);
            // A null category list sends nothing to the view.
            if (categoryMenus != null) {
                ArrayList<Application> applicationList = dealCategoryMenus(categoryMenus);
                getView().onCategoryMenus(categoryMenus, applicationList);
                LogUtils.e(TAG, "应用分类数量：" + categoryMenus.size());
            }
        }

        @Override
        public void onError(int errcode, String msg) {
            getView().onError(errcode, msg);
        }
    };
    ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);

    /**
     * 处理分类应用列表
     */
    public ArrayList<Application> dealCategoryMenus(ArrayList<Menus.CategoryMenus> categorys) {
        ArrayList<Application> applicationList = new ArrayList<>();
        Application application = null;
        // Category 0 has no title row, so its title position is row 0. Each later category adds a
        // title row whose index is stored under the category index; for example, 3 apps followed
        // by a second category put that category's title at row 3.
        titlePosition.put(0, 0);
        for (int i = 0; i < categorys.size(); i++) {
            if (i != 0) {
                application = new Application();
                application.setMenuName(categorys.get(i).getCategoryName());
                application.setMenuType("application_category_title");
                applicationList.add(application);
                titlePosition.put(i, applicationList.size() - 1);
            }
            applicationList.addAll(categorys.get(i).getMenuVersionDTOList());
        }
        return applicationList;
    }

    public void getBannerOrSplash(String organizationId) {
        LogUtils.e(TAG, organizationId);
        // showType is fixed to "banner" for this request.
        apiService.getBannerOrSplash("banner", organizationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBannerAccept, this::onBannerError);
    }

    private void onBannerAccept(ArrayList<Banner> banners) {
        getView().onBannerList(banners);
    }

    /**
     * Request failures are dropped and the view gets no callback.
     */
    private void onBannerError(Throwable t) {
    }

    public void initData() {
        AppCenter.getInstance().init();
        AppCenter.getInstance().addAppListener(appListener);
    }

    public void refreshData() {
        AppCenter.getInstance().refresh();
    }

    /**
     * 排序常用应用列表
     */
    public void sortMenuList(ArrayList<Application> applications) {
        SortMenuInfo.Item item;
        SortMenuInfo info = new SortMenuInfo();
        info.setOrganizationId(AppCenter.getInstance().getCurrentOrganization().getOrganizationId());
        String menuId;
        for (int i = 0; i < applications.size(); i++) {
            menuId = applications.get(i).getMenuId();
            // Rows with a null or empty menuId are skipped, but the sequence still uses the row
            // index i. For [A, row without id, B], A gets 1 and B gets 3.
            if (menuId == null || menuId.isEmpty()) {
                continue;
            }
            item = new SortMenuInfo.Item();
            item.setMenuId(menuId);
            item.setSequence(i + 1);
            info.addItem(item);
        }

        apiService.sortCommonMenu(info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAccept, this::onError);
    }

    private void onAccept(Response response) {
        if (!response.isFailed()) {
            getView().onSortMenuSuccess(response.getMessage());
            AppCenter.getInstance().refresh();
        } else {
            // Server failures and request errors both reach the view with the fixed code 121. For
            // exceptions, only the message part of getError is used.
            getView().onError(121, response.getMessage());
        }
    }

    private void onError(Throwable e) {
        String[] error = getError(e);
        getView().onError(121, error[1]);
    }

    public void setOrgId(String orgId) {
        // The id is stored in AppCenter, the same singleton that sortMenuList asks for the current
        // organization.
        AppCenter.getInstance().setCurrentOrgId(orgId);
    }

    @Override
    public void detachView() {
        AppCenter.getInstance().removeAppListener(appListener);
        super.detachView();
    }
}
