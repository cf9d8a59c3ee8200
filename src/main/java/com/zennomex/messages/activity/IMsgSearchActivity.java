package com.zennomex.messages.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;

/**
 * View of MsgSearchActivity; its presenter answers synchronously, so there are no callbacks.
 */
public interface IMsgSearchActivity extends IBaseActivity {
}
