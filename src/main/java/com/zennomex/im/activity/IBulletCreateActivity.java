/*
 * Single callback for creating a bulletin, carrying the new bulletin on success or an error
 * message.
 */
package com.zennomex.im.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.im.model.Bullet;

/**
 * View of BulletCreateActivity.
 */
public interface IBulletCreateActivity extends IBaseActivity {

    void onBulletCreate(boolean isSuccess, Bullet bullet, String errorMsg);
}
