package com.zennomex.messages.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.MsgGroupDnd;
import com.zennomex.baselibrary.bean.MsgGroupInfo;

/**
 * Callbacks of the channel details: subscribe toggled, the details loaded and the do-not-disturb
 * result (null when it failed).
 */
public interface IChannelDetailActivity extends IBaseActivity {
    void onChannelSubscribe(boolean success, String msg);

    void onMsgGroupInfoAccept(boolean success, MsgGroupInfo msgGroupInfo);

    void onMsgGroupDnd(MsgGroupDnd msgGroupDnd);
}
