/*
 * Hosts the conversation fragment for one target and keeps the header in step with it. onBindView
 * reads targetId, conversationType and title from the intent's data URI and loads
 * HIMConversationFragment. Type 2, a group, subscribes to IMGroupInfo on RxBus, shows any cached
 * group info and asks the presenter for the bulletin and the ban status. Any other type subscribes
 * to SimpleUserInfo and has the presenter check the peer. Presenter results return through
 * IConversationAct and go to the fragment or a BulletDialog. The bus subscriptions live in
 * disposables and end in onDestroy.
 */
package com.zennomex.im.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.im.HandIM;
import com.zennomex.im.R;
import com.zennomex.im.fragment.HIMConversationFragment;
import com.zennomex.im.model.BanStatus;
import com.zennomex.im.model.Bullet;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.model.SimpleUserInfo;
import com.zennomex.im.presenter.ConversationActPresenter;
import com.zennomex.im.widget.BulletDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The chat screen, opened by HandIM.startConversation with the URI
 * handim://&lt;process&gt;/conversation?conversationType&amp;targetId&amp;title. It hosts
 * HIMConversationFragment and the header that leads to the group or 1:1 settings. For a group it
 * shows the latest unread bulletin and keeps the input's ban state current.
 */
public class ConversationActivity extends BaseActivity<ConversationActPresenter, IConversationAct> implements IConversationAct {
    private HeaderBar headerBar;

    private String mTargetId;
    private int mConversationType;
    private String mTitle;
    /**
     * Peer details of a 1:1 chat; null until known, which getUserInfo covers.
     */
    private SimpleUserInfo mUserInfo;
    /**
     * Latest info for this group; used to tell whether the current user created it.
     */
    private IMGroupInfo mGroupInfo;
    private HIMConversationFragment fragment;
    /**
     * Holds the RxBus subscriptions so onDestroy can end them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_aty_conversation;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        headerBar = findViewById(R.id.header_bar);
        Uri uri = getIntent().getData();
        mTargetId = uri.getQueryParameter("targetId");
        // The URI must carry a numeric conversationType; Integer.valueOf throws on a missing or
        // non-numeric value.
        mConversationType = Integer.valueOf(uri.getQueryParameter("conversationType"));
        mTitle = uri.getQueryParameter("title");
        headerBar.setTitle(mTitle == null ? "" : mTitle);
        headerBar.setIvRightIcon(R.drawable.base_icon_more);
        headerBar.setIvRightClickListener(this::onSettingsClick);
        fragment = new HIMConversationFragment();
        loadRootFragment(R.id.flt_container, fragment);
        // Type 2 is a group conversation; every other value is handled as a 1:1 chat.
        if (mConversationType == 2) {
            // Registered first, so any IMGroupInfo posted during the steps below still reaches
            // onGroupInfo.
            disposables.add(RxBus.get().register(IMGroupInfo.class, AndroidSchedulers.mainThread(), this::onGroupInfo));
            IMGroupInfo cached = HandIM.getInstance().getGroupInfo(mTargetId);
            // A refresh is requested only when a cached entry exists.
            if (cached != null) {
                onGroupInfo(cached);
                HandIM.getInstance().refreshGroupInfo(mTargetId);
            }
            getPresenter().getGroupBullet(mTargetId);
            getPresenter().getBanStatus(mTargetId);
        } else {
            disposables.add(RxBus.get().register(SimpleUserInfo.class, AndroidSchedulers.mainThread(), this::onUserInfo));
            mUserInfo = HandIM.getInstance().getUserInfo(mTargetId, null);
            getPresenter().checkToken(mTargetId);
        }
    }

    private void onGroupInfo(IMGroupInfo info) {
        // The bus carries every group's info; entries for other groups are ignored.
        if (!mTargetId.equals(info.getId())) return;
        mGroupInfo = info;
        // The count is appended when known: name Team with count 12 shows Team(12).
        headerBar.setTitle(info.getCount() == null ? info.getName() : info.getName() + "(" + info.getCount() + ")");
        fragment.updateGroupInfo(info);
    }

    private void onUserInfo(SimpleUserInfo info) {
        // Only info without a group id is accepted, matched on either user id or employee id,
        // since a 1:1 target may be either.
        if (info.getGroupId() == null && (mTargetId.equals(info.getUserId()) || mTargetId.equals(info.getEmployeeId()))) {
            mUserInfo = info;
            headerBar.setTitle(info.getName());
        }
    }

    private void onSettingsClick(View view) {
        if (mConversationType == 2) {
            GroupInfoActivity.startActivity(this, mTargetId);
        } else {
            UnitInfo.Employee employee = new UnitInfo.Employee();
            // A target containing "-" is taken as an employee id, any other as a user id.
            if (mTargetId.contains("-")) {
                employee.setEmployeeId(mTargetId);
            } else {
                employee.setUserId(mTargetId);
            }
            employee.setName(getUserInfo().getName());
            employee.setAvatar(getUserInfo().getImageUrl());
            PrivateInfoActivity.startActivity(this, employee);
        }
    }

    public String getTargetId() {
        return mTargetId;
    }

    /**
     * The peer of a 1:1 chat; until its details arrive, a stand-in named with the title.
     */
    public SimpleUserInfo getUserInfo() {
        if (mUserInfo == null) {
            // A new object on each call until mUserInfo is set.
            SimpleUserInfo info = new SimpleUserInfo();
            info.setName(mTitle);
            return info;
        }
        return mUserInfo;
    }

    /**
     * In multi-select the settings entry is hidden.
     */
    public void changeToMulSelect(boolean mulSelect) {
        headerBar.setIvRightIconEnable(!mulSelect);
    }

    public void updateBanStatus() {
        // Ban status applies only to groups.
        if (mConversationType == 2) {
            getPresenter().getBanStatus(mTargetId);
        }
    }

    @Override
    public void onBanStatus(BanStatus banStatus) {
        fragment.updateBannedStatus(banStatus);
    }

    /**
     * The latest bulletin pops up until the user has read it.
     */
    @Override
    public void onLatestBullet(boolean success, Bullet bullet) {
        // A failed call or a bulletin without an id means there is nothing to show.
        if (!success || bullet.getId() == null) return;
        if (bullet.getReadUsers() != null) {
            for (Bullet.User user : bullet.getReadUsers()) {
                // The dialog is skipped when the current user's id is among the readers.
                if (HandIM.getInstance().getUserId().equals(user.id)) return;
            }
        }
        BulletDialog.newInstance(this, bullet, new BulletDialog.OnClickListener() {
            @Override
            public void onKnowClick(Dialog dialog, View view, String id) {
                dialog.dismiss();
                // Each way out of the dialog marks the bulletin read for this group.
                getPresenter().setBulletRead(id, mTargetId);
            }

            @Override
            public void onMoreClick(Dialog dialog, String id) {
                dialog.dismiss();
                getPresenter().setBulletRead(id, mTargetId);
                // False while the group info is unknown, so the list opens without owner rights.
                boolean owner = mGroupInfo != null && HandIM.getInstance().getUserId().equals(mGroupInfo.getCreatedBy());
                BulletListActivity.startActivity(ConversationActivity.this, mTargetId, owner);
            }

            @Override
            public void onReadNumClick(View view, String id) {
                BulletReadListActivity.startActivity(ConversationActivity.this, mTargetId, id);
            }
        }).show();
    }

    /**
     * Results of activities the fragment started through this activity (such as the @ picker)
     * are handed on to it; the fragment's own requests reach it directly.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests started from a fragment carry its index above bit 16. A request code of 0x10005
        // is left to the framework, while a code of 5 came from this activity and is passed to the
        // fragment.
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Leaving the chat clears its unread count.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including when settings or another screen covers the chat.
        HandIM.clearUnReadNum(mTargetId, mConversationType);
    }

    @Override
    protected void onDestroy() {
        // Ends the bus subscriptions so no header or fragment update runs after destruction.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    protected ConversationActPresenter createPresenter() {
        return new ConversationActPresenter();
    }

    @Override
    protected IConversationAct createView() {
        return this;
    }
}
