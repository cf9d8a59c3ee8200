package com.zennomex.applications.fragment;

import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.Banner;
import com.zennomex.baselibrary.bean.Menus;
import com.zennomex.baselibrary.bean.Organization;
import com.zennomex.baselibrary.fragment.IBaseFragment;

import java.util.ArrayList;

/**
 * Callbacks the application presenter uses to deliver loaded page data, errors and completion.
 */
public interface IBaseApplicationFragment extends IBaseFragment {
    /**
     * get Banner list of application center page
     *
     * @param bannerList
     */
    void onBannerList(ArrayList<Banner> bannerList);

    /**
     * get Application menus of application center page
     *
     * @param categoryMenus
     * @param groupApplications
     */
    void onCategoryMenus(ArrayList<Menus.CategoryMenus> categoryMenus, ArrayList<Application> groupApplications);

    /**
     * get Shortcut menus data
     *
     * @param shortcutApplications
     */
    void onShortcutApplications(ArrayList<Application> shortcutApplications);

    /**
     * get Common menus data
     *
     * @param commonApplications
     */
    void onCommonApplications(ArrayList<Application> commonApplications);

    /**
     * get Organization data
     */
    void onOrganizations(ArrayList<Organization> organizations);

    /**
     * getMaintenance
     */
    void onMaintenanceInfo();

    /**
     * get Error status
     *
     * @param errorCode
     * @param errorMessage
     */
    void onError(int errorCode, String errorMessage);

    /**
     * Called when a menu sort succeeds, carrying its message.
     */
    void onSortMenuSuccess(String message);

    /**
     * onComplete
     */
    void onComplete();
}
