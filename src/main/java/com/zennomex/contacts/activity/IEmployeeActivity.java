package com.zennomex.contacts.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.bean.UserInfo;

import java.util.ArrayList;

/**
 * Delivers the employee's user info and the employee's records in each tenant.
 */
public interface IEmployeeActivity extends IBaseActivity {
    void onUserInfo(UserInfo userInfo, ArrayList<TenantUserInfo> tenantUserInfos);
}
