/*
 * Shows who has read a bullet. It reads the group and bullet ids from the Intent, hosts a
 * ReadStatusFragment in the container, asks the presenter for the read list, and hands the result
 * to the fragment in onReadList.
 */
package com.zennomex.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.im.R;
import com.zennomex.im.fragment.ReadStatusFragment;
import com.zennomex.im.model.MessageReadList;
import com.zennomex.im.presenter.BulletReadListActPresenter;

public class BulletReadListActivity extends BaseActivity<BulletReadListActPresenter, IBulletReadListAct> implements IBulletReadListAct {
    /**
     * The keys are public and must match between startActivity and readIntent.
     */
    public static final String EXTRA_GROUP_ID = "extra_group_id";
    public static final String EXTRA_BULLET_ID = "extra_bullet_id";

    private ReadStatusFragment readStatusFragment;
    private String mGroupId, mBulletId;

    public static void startActivity(Context context, String groupId, String bulletId) {
        Intent intent = new Intent(context, BulletReadListActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_BULLET_ID, bulletId);
        context.startActivity(intent);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_aty_bullet_read;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        readIntent(getIntent());
        // The fragment is created and loaded before the request, so onReadList always has a
        // fragment to fill.
        readStatusFragment = ReadStatusFragment.newInstance();
        loadRootFragment(R.id.flt_container, readStatusFragment);

        // Dismissed in onReadList whether or not the request succeeded.
        showLoading();
        // get bullet read status
        getPresenter().getReadList(mGroupId, mBulletId);
    }

    @Override
    public void onReadList(boolean success, MessageReadList reads, String message) {
        dismissLoading();

        if (!success) {
            Toast(message);
            return;
        }

        // On failure the fragment is never given data, and only the message is shown.
        readStatusFragment.setMessageReadList(reads);
    }

    public void readIntent(Intent intent) {
        mGroupId = intent.getStringExtra(EXTRA_GROUP_ID);
        mBulletId = intent.getStringExtra(EXTRA_BULLET_ID);
    }

    @Override
    protected BulletReadListActPresenter createPresenter() {
        return new BulletReadListActPresenter();
    }

    @Override
    protected IBulletReadListAct createView() {
        return this;
    }
}
