/*
 * Shows the settings page for a one-to-one chat with one employee, taken from a Parcelable extra,
 * and sends pin-to-top and do-not-disturb changes through HandIM. onBindView must call readIntent
 * before init, because every other method reads mEmployee. The conversation key comes from
 * getTargetId, and its form decides where do-not-disturb is loaded from: a key without a dash is
 * queried asynchronously, while a dashed key uses the cached user info that also supplies the pin
 * flag. Both switches report to this activity, which sends each change to HandIM and then sets the
 * switch to match.
 */
package com.zennomex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.widget.SwitchView;
import com.zennomex.im.HandIM;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.ResultCallback;
import com.zennomex.im.model.SimpleUserInfo;

import java.util.ArrayList;

/**
 * 单聊信息页
 */
public class PrivateInfoActivity extends BaseActivity implements SwitchView.OnStateChangedListener {


    @BindView(R2.id.iv_image)
    ImageView ivImage;
    @BindView(R2.id.tv_name)
    TextView tvName;
    @BindView(R2.id.switch_no_disturb)
    SwitchView switchNoDisturb;
    @BindView(R2.id.switch_top)
    SwitchView switchTop;

    private static final String EXTRA_EMPLOYEE = "extra_employee";

    private UnitInfo.Employee mEmployee;
    private String mUserId;

    public static void startActivity(Activity activity, UnitInfo.Employee employee) {
        Intent intent = new Intent(activity, PrivateInfoActivity.class);
        intent.putExtra(EXTRA_EMPLOYEE, employee);
        activity.startActivity(intent);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_aty_private;
    }

    @Override
    protected void onBindView(@Nullable Bundle saveInstanceState) {
        readIntent();
        init();
    }

    private void init() {
        ImageLoadUtils.loadImage(ivImage, mEmployee.getAvatar(), "public", R.drawable.base_default_icon);
        tvName.setText(mEmployee.getName());
        switchTop.setOnStateChangedListener(this);
        switchNoDisturb.setOnStateChangedListener(this);
        // Keys without a dash get do-not-disturb from the asynchronous lookup, and dashed keys get
        // it from the cached flag below, so only one source sets that switch.
        if (!getTargetId().contains("-")) {
            setSwitchDND();
        }
        // A null result leaves both switches unchanged here, and each flag counts as on only for
        // the exact string "Y".
        SimpleUserInfo userInfo = HandIM.getInstance().getUserInfo(getTargetId(), null);
        if (userInfo != null) {
            switchTop.setOpened("Y".equals(userInfo.getToTop()));

            if (getTargetId().contains("-")) {
                switchNoDisturb.setOpened("Y".equals(userInfo.getDnd()));
            }

        }
        // No callback is passed, so this page never reads the refreshed result.
        HandIM.getInstance().refreshUserInfo(getTargetId(), null);
    }

    /**
     * On error the switch keeps whatever state it already shows.
     */
    private void setSwitchDND() {
        HandIM.getInstance().getNotificationStatus(getTargetId(), 1, new ResultCallback<Boolean>() {

            @Override
            public void onSuccess(int i, Boolean status) {
                switchNoDisturb.setOpened(status);
            }

            @Override
            public void onError(int i, String msg) {

            }
        });
    }

    private void readIntent() {
        mEmployee = getIntent().getParcelableExtra(EXTRA_EMPLOYEE);
    }

    /**
     * The partner is added only when it has a userId that differs from the current user, so the
     * list never holds the current user twice. The self entry takes its name and avatar from
     * user_info when that config exists, and its userId always comes from getCurrentUserId.
     */
    @OnClick(R2.id.iv_group_add)
    void onGroupAdd() {
        ArrayList<UnitInfo.Employee> data = new ArrayList<>();

        if (mEmployee.getUserId() != null && !mEmployee.getUserId().equals(getCurrentUserId())) {
            data.add(mEmployee);
        }

        UnitInfo.Employee employee = new UnitInfo.Employee();
        UserInfo userInfo = (UserInfo) Hippius.getConfig("user_info");
        if (userInfo != null) {
            employee.setName(userInfo.getNickName());
            employee.setAvatar(userInfo.getImageUrl());
        }
        employee.setUserId(getCurrentUserId());
        data.add(employee);
        GroupCreateActivity.startActivity(this, null, null, data, 0);
    }

    @OnClick(R2.id.rlt_search_history)
    void onRltSearchHistory(View view) {
        MsgSearchActivity.startActivity(this, getTargetId(), 1);
    }

    /**
     * The stored id is read once and reused from mUserId after that.
     */
    private String getCurrentUserId() {
        if (mUserId == null) {
            mUserId = SPConfig.getString("sp_userid", "");
        }
        return mUserId;
    }


    /**
     * Both toggle callbacks match the sender by identity, send the new state to HandIM with the
     * same 1 used for the status lookup, and then set the switch to match; any other view is
     * ignored.
     */
    @Override
    public void toggleToOn(SwitchView view) {
        if (switchTop == view) {
            HandIM.getInstance().updateToTopStatus(getTargetId(), 1, true);
            switchTop.setOpened(true);
        } else if (switchNoDisturb == view) {
            HandIM.getInstance().updateDNDStatus(getTargetId(), 1, true);
            switchNoDisturb.setOpened(true);
        }
    }

    @Override
    public void toggleToOff(SwitchView view) {
        if (switchTop == view) {
            HandIM.getInstance().updateToTopStatus(getTargetId(), 1, false);
            switchTop.setOpened(false);
        } else if (switchNoDisturb == view) {
            HandIM.getInstance().updateDNDStatus(getTargetId(), 1, false);
            switchNoDisturb.setOpened(false);
        }
    }

    @OnClick(R2.id.iv_image)
    void onUserClick(View view) {
        ARouter.getInstance().build("/contact/employeedetail")
                .withString("userId", mEmployee.getUserId())
                .withString("tenantId", mEmployee.getTenantId())
                .withString("employeeId", getEmployeeId())
                .withBoolean("extra_from_im", true)
                .navigation();
    }

    /**
     * Picks userId when present, else a dashed employeeId as it is, else tenantId and employeeId
     * joined by a dash, so tenant "t1" with employee "42" gives "t1-42". The last two branches
     * need a non-null employeeId.
     */
    private String getTargetId() {
        return mEmployee.getUserId() != null ? mEmployee.getUserId()
                : mEmployee.getEmployeeId().contains("-") ?
                mEmployee.getEmployeeId()
                : mEmployee.getTenantId() + "-" + mEmployee.getEmployeeId();

    }

    /**
     * Returns null when employeeId is missing, otherwise the part after the first dash: "t1-42"
     * gives "42", "42" stays "42", and "a-b-c" gives "b".
     */
    private String getEmployeeId() {
        if (mEmployee.getEmployeeId() == null) {
            return null;
        } else {
            if (mEmployee.getEmployeeId().contains("-")) {
                return mEmployee.getEmployeeId().split("-")[1];
            } else {
                return mEmployee.getEmployeeId();
            }
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }

}
