/*
 * Manages group mute settings. On start it asks BannedActPresenter for the group's ban state, then
 * shows either the group-wide ban switch alone or the list of individually banned members. Each
 * user action (toggling the switch, tapping a member, adding members) shows a loading state and
 * calls the presenter. The result comes back through an IBannedActivity callback, which dismisses
 * loading and updates mGroupBanInfo and mData. mGroupBanInfo holds the last confirmed state and
 * mData is the adapter's own list, so each change is written to both. Adding members goes through
 * BannedMemberListActivity with request code 1.
 */
package com.zennomex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.widget.SwitchView;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.adapter.BanMemberAdapter;
import com.zennomex.im.model.GroupBanInfo;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.presenter.BannedActPresenter;

import java.util.ArrayList;

public class BannedActivity extends BaseActivity<com.zennomex.im.presenter.BannedActPresenter, IBannedActivity> implements IBannedActivity {
    public static final String EXTRA_GROUP_ID = "groupId";
    @BindView(R2.id.switch_ban)
    SwitchView switchBan;
    @BindView(R2.id.rlt_add_member)
    RelativeLayout rltAddMember;
    @BindView(R2.id.tv_banned)
    TextView tvBanned;
    @BindView(R2.id.rcv_list)
    RecyclerView rcvList;
    private String mGroupId;
    /**
     * Stays null until the first successful onGroupBanInfo. The ban, unban, picker-result and
     * unban-member callbacks read it after that.
     */
    private GroupBanInfo mGroupBanInfo;
    private BanMemberAdapter mAdapter;
    /**
     * The list handed to the adapter. It is refilled with clear and addAll rather than replaced,
     * so the adapter keeps pointing at the same instance.
     */
    private ArrayList<GroupBanInfo.User> mData = new ArrayList<>();
    private String mUserId;

    public static void startActivity(Activity activity, String groupId) {
        Intent intent = new Intent(activity, BannedActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        activity.startActivity(intent);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_aty_banned;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        readIntent(getIntent());
        rcvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BanMemberAdapter(this, mData);
        mAdapter.setOnItemClickListener(this::onItemClick);
        rcvList.setAdapter(mAdapter);
        showLoading();
        getPresenter().queryBanList(mGroupId);
    }

    /**
     * Tapping a row unbans that member. The row is removed only once onUnBanGroupMember reports
     * success.
     */
    private void onItemClick(int position) {
        showLoading();
        getPresenter().unBanGroupMember(mGroupId, mData.get(position));
    }

    private void readIntent(Intent intent) {
        mGroupId = intent.getStringExtra(EXTRA_GROUP_ID);
    }

    @OnClick(R2.id.rlt_add_member)
    void onAddBannedMember(View view) {
        // The current user's id is read from preferences and appended after the converted banned
        // members. The picker therefore receives both the members already banned and the current
        // user.
        mUserId = SPConfig.getString("sp_userid", "");
        IMGroupInfo.User user = new IMGroupInfo.User();
        user.setUserId(mUserId);
        ArrayList<IMGroupInfo.User> userList = getPresenter().toGroupUser(mData);
        userList.add(user);
        // Request code 1 is the value onActivityResult checks for.
        BannedMemberListActivity.startActivityForResult(this, mGroupId, userList, 1);
    }

    /**
     * setView runs before the listener is attached, so the loaded state is applied to the switch
     * while no listener is registered. Each later successful reload calls
     * setOnStateChangedListener again.
     */
    private void init(GroupBanInfo bannedInfo) {
        setView(bannedInfo);
        switchBan.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                showLoading();
                getPresenter().banGroup(mGroupId);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                showLoading();
                getPresenter().unBanGroup(mGroupId);
            }
        });
    }

    /**
     * A group-wide ban hides the text, the add row and the member list, leaving only the switch.
     * Without a group ban all three are shown.
     */
    private void setView(GroupBanInfo bannedInfo) {
        switchBan.setOpened(bannedInfo.isBanned());
        tvBanned.setVisibility(bannedInfo.isBanned() ? View.GONE : View.VISIBLE);
        rltAddMember.setVisibility(bannedInfo.isBanned() ? View.GONE : View.VISIBLE);
        rcvList.setVisibility(bannedInfo.isBanned() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected BannedActPresenter createPresenter() {
        return new BannedActPresenter();
    }

    @Override
    public void onGroupBanInfo(boolean isSuccess, GroupBanInfo groupBanInfo, String errorMsg) {
        dismissLoading();
        if (isSuccess) {
            mGroupBanInfo = groupBanInfo;
            // If the response carries no user list, mData keeps its previous contents, but the
            // adapter is still refreshed.
            if (groupBanInfo.getUsers() != null) {
                mData.clear();
                mData.addAll(groupBanInfo.getUsers());
            }
            mAdapter.notifyDataSetChanged();
            init(mGroupBanInfo);
        }
    }

    @Override
    public void onBanGroup(boolean isSuccess) {
        dismissLoading();
        if (isSuccess) {
            switchBan.setOpened(true);
            // Turning the group ban on clears both the stored user list and the adapter list, so a
            // later unban shows an empty member list.
            mGroupBanInfo.setBanned(true);
            if (mGroupBanInfo.getUsers() != null)
                mGroupBanInfo.getUsers().clear();
            mData.clear();
            mAdapter.notifyDataSetChanged();
            setView(mGroupBanInfo);
        } else {
            // On failure the switch is set back to the last confirmed state, because the user's
            // tap has already moved it.
            switchBan.setOpened(mGroupBanInfo.isBanned());
        }
    }

    @Override
    public void onUnBanGroup(boolean isSuccess) {
        dismissLoading();
        if (isSuccess) {
            switchBan.setOpened(false);
            mGroupBanInfo.setBanned(false);
            setView(mGroupBanInfo);
        } else {
            switchBan.setOpened(mGroupBanInfo.isBanned());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked users arrive under Intent.EXTRA_RETURN_RESULT as IMGroupInfo.User and are
        // converted to GroupBanInfo.User. They are then appended to both the stored info and
        // mData. If the stored info has no user list, one is created first.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ArrayList<IMGroupInfo.User> users = data.getParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT);
            ArrayList<GroupBanInfo.User> banUsers = getPresenter().toBanUser(users);
            if (mGroupBanInfo.getUsers() != null) {
                mGroupBanInfo.getUsers().addAll(banUsers);
            } else {
                ArrayList<GroupBanInfo.User> userArrayList = new ArrayList<>();
                mGroupBanInfo.setUsers(userArrayList);
                userArrayList.addAll(banUsers);
            }
            mData.addAll(banUsers);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUnBanGroupMember(boolean isSuccess, GroupBanInfo.User user) {
        dismissLoading();
        if (isSuccess) {
            // The User instance passed back by the presenter is removed from both the stored list
            // and the adapter list, using each list's remove matching.
            mGroupBanInfo.getUsers().remove(user);
            mData.remove(user);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected IBannedActivity createView() {
        return this;
    }
}
