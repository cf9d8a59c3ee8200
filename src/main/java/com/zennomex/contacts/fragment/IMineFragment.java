package com.zennomex.contacts.fragment;

import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.fragment.IBaseFragment;

import java.util.ArrayList;

/**
 * The Me tab: the signed-in user's info and the card background to show.
 */
public interface IMineFragment extends IBaseFragment {
    void onUserInfo(UserInfo userInfo, ArrayList<TenantUserInfo> tenantUserInfos);

    void onRefreshBackground();
}
