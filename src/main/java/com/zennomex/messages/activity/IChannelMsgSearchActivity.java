package com.zennomex.messages.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.Message;

import java.util.ArrayList;

/**
 * A page of a channel's history search; searchType is ChannelMsgSearchActPresenter.SEARCH or
 * LOAD_MORE.
 */
public interface IChannelMsgSearchActivity extends IBaseActivity {
    void onMessages(ArrayList<Message> list, int searchType, String keyWord);
}
