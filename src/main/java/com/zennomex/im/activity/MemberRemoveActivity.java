/*
 * Hosts a group member list in removal mode and sends removals of members picked there to the
 * presenter. onBindView reads the group id from the intent, builds the list fragment, and wires
 * the header's right button; the fragment then calls back through onDelete or onSelectAll. The
 * deleteEnable flag lets only one removal request run at a time: it is cleared when a request goes
 * out and set again in onRemove, which also passes the outcome to the fragment. Closing the screen
 * asks HandIM to refresh that group's info.
 */
package com.zennomex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.im.HandIM;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.fragment.GroupMembersListFragment;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.presenter.MemberRemoveActPresenter;

import java.util.ArrayList;

/**
 * 踢人功能界面
 */

public class MemberRemoveActivity extends BaseActivity<MemberRemoveActPresenter, IMemberRemoveAct> implements IGroupSelectAct, IMemberRemoveAct {
    @BindView(R2.id.header_bar)
    HeaderBar headerBar;

    private GroupMembersListFragment fragment;
    private String mTargetId;

    private String mUserId;
    /**
     * True while no removal request is pending; only onRemove sets it back after a request has
     * gone out.
     */
    private boolean deleteEnable = true;

    /**
     * The group id travels under the "targetId" extra, which readIntent reads back.
     */
    public static void startActivity(Activity activity, String targetId) {
        Intent intent = new Intent(activity, MemberRemoveActivity.class);
        intent.putExtra("targetId", targetId);
        activity.startActivity(intent);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_aty_group_member_remove;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        readIntent(getIntent());
        // Falls back to an empty id if no user id is stored; the one-entry list built from it is
        // handed to the fragment with the group id.
        mUserId = SPConfig.getString("sp_userid", "");
        IMGroupInfo.User user = new IMGroupInfo.User();
        user.setUserId(mUserId);

        ArrayList<IMGroupInfo.User> userArrayList = new ArrayList<>();
        userArrayList.add(user);

        fragment = GroupMembersListFragment.newInstance(mTargetId, true, false, true, false, false, userArrayList);
        loadRootFragment(R.id.flt_container, fragment);
        headerBar.setTvRightClickListener((view) -> {
            // Hides the right header button once pressed, so the fragment switch below runs only
            // once per view.
            view.setVisibility(View.GONE);
            fragment.updateArguments(false, true);
        });
    }

    private void readIntent(Intent intent) {
        mTargetId = getIntent().getStringExtra("targetId");
    }

    @Override
    protected MemberRemoveActPresenter createPresenter() {
        return new MemberRemoveActPresenter();
    }

    @Override
    public void onItemClick(IMGroupInfo.User user) {

    }

    @Override
    public void onDelete(IMGroupInfo.User user) {
        // A tap while a request is pending is dropped, not queued.
        if (deleteEnable) {
            deleteEnable = false;
            getPresenter().deleteUser(fragment.getIMGroupInfo().getId(), user);
        }
    }

    @Override
    public void onGroupInfo(IMGroupInfo imGroupInfo) {

    }

    @Override
    public void onSelectAll(ArrayList<IMGroupInfo.User> users) {
        // A null or empty selection, or a pending request, goes straight back to the fragment as a
        // failure with an empty message and leaves deleteEnable untouched.
        if (deleteEnable && users != null && users.size() > 0) {
            deleteEnable = false;
            getPresenter().deleteUserAll(fragment.getIMGroupInfo().getId(), users);
        } else {
            fragment.onDelete(false, "");
        }
    }

    @Override
    public void onAllClick() {

    }

    @Override
    protected IMemberRemoveAct createView() {
        return this;
    }

    @Override
    public void onRemove(boolean success, String result) {
        // Re-enabled before the fragment is told, whether the removal succeeded or failed.
        deleteEnable = true;
        fragment.onDelete(success, result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HandIM.getInstance().refreshGroupInfo(mTargetId);
    }
}
