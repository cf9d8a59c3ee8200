package com.zennomex.im.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.im.model.SearchMessage;

import java.util.ArrayList;

/**
 * View of MsgFileSearchActivity: a page of files found for searchText.
 */
public interface IMsgFileSearchActivity extends IBaseActivity {

    void onMsgList(boolean result, ArrayList<SearchMessage> messages, String errorMsg, String searchText);
}
