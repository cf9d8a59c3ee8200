/*
 * Single callback reporting whether deleting the shown bulletin succeeded, with a message.
 */
package com.zennomex.im.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;

/**
 * View of BulletDetailActivity.
 */
public interface IBulletDetailAct extends IBaseActivity {

    void onBulletDelete(boolean success, String message);
}
