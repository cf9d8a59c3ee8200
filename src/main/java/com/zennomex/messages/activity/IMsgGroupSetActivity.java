package com.zennomex.messages.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.MsgGroupDnd;

/**
 * The do-not-disturb result of the group settings (null when it failed).
 */
public interface IMsgGroupSetActivity extends IBaseActivity {
    void onMsgGroupDnd(MsgGroupDnd msgGroupDnd);
}
