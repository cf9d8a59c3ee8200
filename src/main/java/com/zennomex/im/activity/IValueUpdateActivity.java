/*
 * Single callback reporting whether the name update succeeded, with a message.
 */
package com.zennomex.im.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;

/**
 * View of ValueUpdateActivity.
 */
public interface IValueUpdateActivity extends IBaseActivity {

    void onUpdateName(boolean status, String msg);
}
