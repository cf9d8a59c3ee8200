/*
 * Callbacks for the search screen: a list of available entries, then found messages tagged with
 * their search text and whether they append to the list.
 */
package com.zennomex.im.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.im.model.SearchMessage;

import java.util.ArrayList;

/**
 * View of MsgSearchActivity.
 */
public interface IMsgSearchAct extends IBaseActivity {

    void onAvailableList(ArrayList<String> availableList);

    void onMsgList(boolean isSuccess, ArrayList<SearchMessage> messages, String searchText, boolean isLoadMore);
}
