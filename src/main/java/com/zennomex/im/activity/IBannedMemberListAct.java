package com.zennomex.im.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.im.model.IMGroupInfo;

import java.util.ArrayList;

/**
 * View of BannedMemberListActivity: the ban request for the picked members has ended.
 */
public interface IBannedMemberListAct extends IBaseActivity {

    void onBindMemberFinish(boolean isSuccess, ArrayList<IMGroupInfo.User> userList);
}
