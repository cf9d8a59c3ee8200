/*
 * Carries the user and tenant data to subscribers, holding the objects it was given.
 */
package com.zennomex.baselibrary.rxbus;

import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.bean.UserInfo;

import java.util.ArrayList;

/**
 * Posted (sticky) when the signed-in user's info and tenant infos are loaded.
 */
public class UserInfoEvent {

    private UserInfo userInfo;
    /**
     * The list passed in is stored without a copy.
     */
    private ArrayList<TenantUserInfo> tenantUserInfos;

    public UserInfoEvent(UserInfo userInfo, ArrayList<TenantUserInfo> tenantUserInfos) {
        this.userInfo = userInfo;
        this.tenantUserInfos = tenantUserInfos;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Returns that same list, so a change to it is seen by every subscriber that received this
     * event.
     */
    public ArrayList<TenantUserInfo> getTenantUserInfos() {
        return tenantUserInfos;
    }
}
