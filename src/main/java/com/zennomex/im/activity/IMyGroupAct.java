/*
 * Single callback delivering the user's group list, or an error message on failure.
 */
package com.zennomex.im.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.im.model.IMGroupInfo;

import java.util.ArrayList;

/**
 * View of MyGroupActivity.
 */
public interface IMyGroupAct extends IBaseActivity {

    void onGroupList(boolean isSuccess, ArrayList<IMGroupInfo> data, String errorMsg);
}
