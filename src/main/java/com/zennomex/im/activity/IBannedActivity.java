/*
 * Results reported back to the ban screen: the group's ban info, turning the group-wide ban on and
 * off, and lifting one member's ban.
 */
package com.zennomex.im.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.im.model.GroupBanInfo;

/**
 * View of BannedActivity.
 */
public interface IBannedActivity extends IBaseActivity {

    void onGroupBanInfo(boolean isSuccess, GroupBanInfo groupBanInfo, String errorMsg);

    void onBanGroup(boolean isSuccess);

    void onUnBanGroup(boolean isSuccess);

    void onUnBanGroupMember(boolean isSuccess, GroupBanInfo.User user);
}
