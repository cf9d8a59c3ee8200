package com.zennomex.im.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.im.model.Bullet;

import java.util.ArrayList;

/**
 * View of BulletListActivity: one page of bulletins.
 */
public interface IBulletListActivity extends IBaseActivity {

    void onBulletList(boolean success, ArrayList<Bullet> bulletList, String message);
}
