/*
 * Exposes AppCenter's application data to other modules through the IAppsProvider interface and is
 * registered with ARouter under the path /apps/appprovider. Every method that does work forwards
 * to the AppCenter singleton, so all callers share one set of loaded menus, listeners and current
 * organization.
 */
package com.zennomex.applications;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.Organization;
import com.zennomex.baselibrary.communication.IAppsProvider;

import java.util.ArrayList;

/**
 * 应用数据获取类
 */
@Route(path = "/apps/appprovider")
public class AppProvider implements IAppsProvider {
    @Override
    public void init() {
        AppCenter.getInstance().init();
    }

    @Override
    public void refresh() {
        AppCenter.getInstance().refresh();
    }

    @Override
    public String getCommonApps(String str) {
        return "Hello World!" + str;
    }

    /**
     * Public but outside the interface. It resolves through the same all-organization lookup as
     * getApplicationById.
     */
    public Application getApplicationByMenuId(String menuId) {
        return AppCenter.getInstance().getApplicationByMenuId(menuId);
    }

    @Override
    public ArrayList<Application> getContactApplications() {
        return AppCenter.getInstance().getContactApplications();
    }

    @Override
    public ArrayList<Application> getMineApplications() {
        return AppCenter.getInstance().getMineApplications();
    }

    @Override
    public ArrayList<Application> getApplicationsByUrl(String url) {
        return AppCenter.getInstance().getApplicationsByUrl(url);
    }

    @Override
    public Application getApplicationById(String menuId) {
        return AppCenter.getInstance().getApplicationById(menuId);
    }

    @Override
    public String getTenantIdByMenuId(String menuId) {
        return AppCenter.getInstance().getTenantIdByMenuId(menuId);
    }

    @Override
    public Organization getTenantInfoByMenuId(String menuId) {
        return AppCenter.getInstance().getTenantInfoByMenuId(menuId);
    }

    @Override
    public Organization getTenantInfoByTenantId(String tenantId) {
        return AppCenter.getInstance().getTenantInfoByTenantId(tenantId);
    }

    @Override
    public AppMaintenanceList.MaintenanceInfo getMaintenanceInfoByMenuId(String menuId) {
        return AppCenter.getInstance().getMaintenanceInfoByMenuId(menuId);
    }

    /**
     * Reads the disk cache and, as a side effect, replaces AppCenter's in-memory menus.
     */
    @Override
    public Application getApplicationFromCacheById(String menuId) {
        return AppCenter.getInstance().getApplicationFromCacheByMenuId(menuId);
    }

    /**
     * Changes which organization's applications AppCenter sends to its listeners, provided the id
     * matches a loaded organization.
     */
    @Override
    public void setOrganizationId(String tenantId) {
        AppCenter.getInstance().setCurrentOrgId(tenantId);
    }

    @Override
    public void init(Context context) {

    }
}
