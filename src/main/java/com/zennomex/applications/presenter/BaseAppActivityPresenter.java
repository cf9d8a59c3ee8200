/*
 * Relays the common applications and category menus that AppCenter pushes to the activity view,
 * and sends a new order of common applications to the server. The listener is registered on
 * AppCenter in initData and removed in detachView, so callbacks reach the view only between those
 * two calls. Category menus are flattened into one list with title rows. titlePosition records
 * where each category's title sits, so the view can map between tabs and list rows. A successful
 * sort calls AppCenter.refresh.
 */
package com.zennomex.applications.presenter;

import com.zennomex.applications.AppCenter;
import com.zennomex.applications.activity.IBaseApplicationActivity;
import com.zennomex.applications.callback.AppListener;
import com.zennomex.applications.net.ApiService;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.Menus;
import com.zennomex.baselibrary.dto.Response;
import com.zennomex.baselibrary.dto.SortMenuInfo;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseAppActivityPresenter extends BasePresenter<IBaseApplicationActivity> {
    private static final String TAG = "BaseAppActivityPresente";
    /**
     * Maps a category index to the row of its title in the flattened list. Category 0 maps to row
     * 0 because it has no title row.
     */
    private HashMap<Integer, Integer> titlePosition = new HashMap<>();

    private AppListener appListener = new AppListener() {
        @Override
        public void onCommonApplications(ArrayList<Application> applications) {
            super.onCommonApplications(applications);
            if (applications != null) {
                getView().onCommonApplications(applications);
                LogUtils.e(TAG, "常用应用数量：" + applications.size());
            }
        }

        @Override
        public void onCategoryMenus(ArrayList<Menus.CategoryMenus> categoryMenus) {
            super.onCategoryMenus(categoryMenus);
            if (categoryMenus != null) {
                ArrayList<Application> applicationList = dealCategoryMenus(categoryMenus);
                getView().onCategoryMenus(categoryMenus,applicationList);
                LogUtils.e(TAG, "应用分类数量：" + categoryMenus.size());
            }
        }
    };
    private ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);

    public void initData() {
        AppCenter.getInstance().addAppListener(appListener);
    }

    /**
     * 处理分类应用列表
     */
    public ArrayList<Application> dealCategoryMenus(ArrayList<Menus.CategoryMenus> categorys) {
        ArrayList<Application> applicationList = new ArrayList<>();
        Application application = null;
        // Cleared first so that indexes from an earlier, longer category list do not survive into
        // this one.
        titlePosition.clear();
        titlePosition.put(0, 0);
        for (int i = 0; i < categorys.size(); i++) {
            // The first category gets no title row, so its applications start the list. Example:
            // categories of 3 and 2 apps give apps at rows 0–2, a title at row 3 (titlePosition
            // 1→3), and apps at rows 4–5.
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

    public int getTitlePosition(int position) {
        return titlePosition.get(position);
    }

    /**
     * Looks up in reverse, from a list row to the category whose title sits at that row. Any row
     * that is not a title row yields 0.
     */
    public int getTabPosition(int position) {
        for (int in : titlePosition.keySet()) {
            if (titlePosition.get(in) == position) {
                return in;
            }
        }

        return 0;
    }

    @Override
    public void detachView() {
        AppCenter.getInstance().removeAppListener(appListener);
        super.detachView();
    }

    /**
     * 排序常用应用列表
     */
    public void sortMenuList(ArrayList<Application> applications) {
        SortMenuInfo.Item item;
        SortMenuInfo info = new SortMenuInfo();
        info.setOrganizationId(AppCenter.getInstance().getCurrentOrganization().getOrganizationId());
        for (int i = 0; i < applications.size(); i++) {
            item = new SortMenuInfo.Item();
            item.setMenuId(applications.get(i).getMenuId());
            // Sequence is 1-based and follows list order, so the first application gets 1.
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
            // Server-side failures reach the view with code 0 and the server's message.
            getView().onError(0, response.getMessage());
        }
    }

    private void onError(Throwable e) {
        // getError yields a code string at index 0, which is parsed to an int, and a message at
        // index 1.
        String[] error = getError(e);
        getView().onError(Integer.valueOf(error[0]), error[1]);
    }
}
