/*
 * Single callback delivering the found link messages, or a failure message when the search fails.
 */
package com.zennomex.im.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.im.model.SearchMessage;

import java.util.ArrayList;

/**
 * View of LinkSearchActivity.
 */
public interface ILinkSearchActivity extends IBaseActivity {

    void onMsgList(boolean success, ArrayList<SearchMessage> data, String msg);
}
