/*
 * Single callback delivering a bulletin's read and unread users, or a failure message.
 */
package com.zennomex.im.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.im.model.MessageReadList;

/**
 * View of BulletReadListActivity.
 */
public interface IBulletReadListAct extends IBaseActivity {

    void onReadList(boolean success, MessageReadList reads, String message);
}
