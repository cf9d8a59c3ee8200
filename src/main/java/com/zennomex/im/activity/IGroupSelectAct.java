package com.zennomex.im.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.im.model.IMGroupInfo;

import java.util.ArrayList;

/**
 * Host of GroupMembersListFragment: what the member list reports to its activity.
 */
public interface IGroupSelectAct extends IBaseActivity {

    void onGroupInfo(IMGroupInfo groupInfo);

    void onItemClick(IMGroupInfo.User user);

    void onDelete(IMGroupInfo.User user);

    void onSelectAll(ArrayList<IMGroupInfo.User> users);

    void onAllClick();
}
