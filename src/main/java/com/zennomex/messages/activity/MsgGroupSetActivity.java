/*
 * Group settings screen with two switches, do-not-disturb and pin-to-top, for the MsgGroupInfo
 * carried in the launching intent. onBindView reads that group first, sets each switch from the
 * presenter, then wires listeners that write changes back through the presenter. A pin change also
 * sets the switch directly and posts a MessageUpdateEvent on RxBus. A do-not-disturb change only
 * calls the presenter; that switch is updated later, when onMsgGroupDnd receives a non-null
 * MsgGroupDnd.
 */
package com.zennomex.messages.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.bean.MsgGroupDnd;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.rxbus.MessageUpdateEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.widget.SwitchView;
import com.zennomex.messages.R;
import com.zennomex.messages.R2;
import com.zennomex.messages.presenter.MsgGroupSetActPresenter;

/**
 * 群设置
 *
 */

public class MsgGroupSetActivity extends BaseActivity<MsgGroupSetActPresenter, IMsgGroupSetActivity> implements IMsgGroupSetActivity {

    /**
     * Key under which startActivity stores the group and readIntent reads it back as a Parcelable.
     */
    public static final String EXTRA_MSG_GROUP_INFO = "extra_msg_group_info";

    //开关
    @BindView(R2.id.switch_no_disturb)
    SwitchView switchNoDisturb;
    @BindView(R2.id.switch_to_top)
    SwitchView switchToTop;

    private MsgGroupInfo mMsgGroupInfo;

    public static void startActivity(Activity activity,MsgGroupInfo msgGroupInfo){
        Intent starter = new Intent(activity, MsgGroupSetActivity.class);
        starter.putExtra(EXTRA_MSG_GROUP_INFO,msgGroupInfo);
        activity.startActivity(starter);
    }
    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.msg_activity_group_set;
    }

    @Override
    protected void onBindView(@Nullable Bundle bundle) {
        // Must come first, because the presenter calls and both listeners below use mMsgGroupInfo;
        // if the extra is absent the field is null and is passed on as null.
        readIntent(getIntent());
        switchNoDisturb.setOpened(getPresenter().isDnd(mMsgGroupInfo));
        switchToTop.setOpened(getPresenter().isToTop(mMsgGroupInfo));

        switchToTop.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                // Pin state goes to the presenter as an int: 1 when switched on, 0 when off.
                getPresenter().setToTop(mMsgGroupInfo,1);
                switchToTop.setOpened(true);
                RxBus.get().postSticky(new MessageUpdateEvent());
            }

            @Override
            public void toggleToOff(SwitchView view) {
                getPresenter().setToTop(mMsgGroupInfo,0);
                switchToTop.setOpened(false);
                RxBus.get().postSticky(new MessageUpdateEvent());
            }
        });
        switchNoDisturb.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                // Unlike the pin switch, the switch is not set here; onMsgGroupDnd sets it from
                // the presenter's result.
                getPresenter().setDnd(mMsgGroupInfo,true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                getPresenter().setDnd(mMsgGroupInfo,false);
            }
        });
    }

    private void readIntent(Intent intent) {
        mMsgGroupInfo = intent.getParcelableExtra(EXTRA_MSG_GROUP_INFO);
    }
    @OnClick(R2.id.rlt_clear_messages)
    void onMessagesClear(){

    }

    @Override
    public void onMsgGroupDnd(MsgGroupDnd msgGroupDnd) {
        // A null result leaves the switch as the user left it.
        if (msgGroupDnd != null) {
            switchNoDisturb.setOpened(msgGroupDnd.isDnd());
        }
    }

    @Override
    protected MsgGroupSetActPresenter createPresenter() {
        return new MsgGroupSetActPresenter();
    }

    @Override
    protected IMsgGroupSetActivity createView() {
        return this;
    }
}
