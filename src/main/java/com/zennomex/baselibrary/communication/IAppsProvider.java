/*
 * Declares the ARouter provider contract through which the base library asks for application data
 * without depending on the module that implements it. Calls cover the user's own and contact
 * application lists, lookups by id, cached id or URL type, and mapping a menu id to its tenant,
 * organization or maintenance details.
 */
package com.zennomex.baselibrary.communication;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.Organization;

import java.util.ArrayList;

public interface IAppsProvider extends IProvider {
    void init();

    ArrayList<Application> getMineApplications();

    ArrayList<Application> getContactApplications();

    void setOrganizationId(String organizationId);

    void refresh();

    Application getApplicationById(String id);

    Application getApplicationFromCacheById(String id);

    ArrayList<Application> getApplicationsByUrl(String type);

    String getTenantIdByMenuId(String menuId);

    String getCommonApps(String maxRole);

    Organization getTenantInfoByMenuId(String menuId);

    Organization getTenantInfoByTenantId(String tenantId);

    AppMaintenanceList.MaintenanceInfo getMaintenanceInfoByMenuId(String menuId);
}
