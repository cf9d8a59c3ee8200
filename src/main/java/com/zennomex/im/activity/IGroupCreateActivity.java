package com.zennomex.im.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.im.model.IMGroupInfo;

/**
 * View of GroupCreateActivity: the group was created, or the invite accepted.
 */
public interface IGroupCreateActivity extends IBaseActivity {

    void onGroupCreate(boolean isSuccess, IMGroupInfo groupInfo, String errorMessage);
}
