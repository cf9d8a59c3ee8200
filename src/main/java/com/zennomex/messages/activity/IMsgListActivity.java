package com.zennomex.messages.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.GroupMsgMenus;
import com.zennomex.baselibrary.bean.Message;

import java.util.ArrayList;

/**
 * Callbacks of a channel's message stream: the pages loaded in each direction, and the results of
 * delete, collect, the group menu and sending text.
 */
public interface IMsgListActivity extends IBaseActivity {
    void onInit(ArrayList<Message> messages);

    void onInitError();

    void onJumpToTop(ArrayList<Message> messages);

    void onRefresh(ArrayList<Message> messages);

    void onLoadMore(ArrayList<Message> messages);

    void onDataError();

    void onDeleteMsg(boolean success, Message message);

    void onCollectMsg(boolean success, String message);

    void onMsgGroupMenus(boolean succeed, GroupMsgMenus groupMsgMenus);

    void onMenuMsgError();

    void onTextMsgSend(boolean success, Message message);
}
