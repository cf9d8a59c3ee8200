package com.zennomex.messages.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.MsgGroupInfo;

import java.util.ArrayList;

/**
 * Callbacks of the channel directory: the lettered list, a load error and a (un)subscribe result.
 */
public interface IChannelListActivity extends IBaseActivity {
    void onError(String msg);

    void onChannelList(ArrayList<MsgGroupInfo> list);

    void onChannelSubscribe(boolean success, String msg);
}
