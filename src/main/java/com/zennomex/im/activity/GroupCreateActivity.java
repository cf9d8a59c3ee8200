/*
 * Screen for creating a group or inviting people into one, built around a contact picker fragment.
 * readIntent takes the tenant, action, group and employee lists from the intent, and onBindView
 * passes the lists and tenant to the picker that ARouter returns. The picker's onUserResult checks
 * the selection size and starts a presenter call while loading is shown. opEnable blocks repeat
 * submits until onGroupCreate reports back. That callback either re-enables input after an error
 * or opens the new group's conversation and finishes.
 */
package com.zennomex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.barlibrary.ImmersionBar;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.contact.IContactSelectActivity;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.HandIM;
import com.zennomex.im.R;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.presenter.GroupCreateActPresenter;

import java.util.ArrayList;

/**
 * Description :群创建页面
 */

public class GroupCreateActivity extends BaseActivity<GroupCreateActPresenter, IGroupCreateActivity>
        implements IContactSelectActivity, IGroupCreateActivity {

    /**
     * Holds ACTION_CREATE or ACTION_INVITE, as read in readIntent, and decides which presenter
     * call onUserResult makes.
     */
    private int action;

    public static final int ACTION_CREATE = 0;
    public static final int ACTION_INVITE = 1;
    private String tenantId;
    private ArrayList<UnitInfo.Employee> defaultEmployeeList;
    private IMGroupInfo groupInfo;
    private ArrayList<UnitInfo.Employee> unSelectAbleList;

    /**
     * Set false while a request is in flight and set true again on each rejected or failed path,
     * so repeated picker results are ignored meanwhile.
     */
    private boolean opEnable = true;

    public static void startActivity(Activity activity,
                                     @Nullable String tenantId,
                                     @Nullable ArrayList<UnitInfo.Employee> unSelectAbleList,
                                     @Nullable ArrayList<UnitInfo.Employee> defaultEmployeeList,
                                     int action) {
        // Passes a null groupInfo, which only the invite path of onUserResult reads.
        startActivity(activity, tenantId, unSelectAbleList, defaultEmployeeList, action, null);
    }

    public static void startActivity(Activity activity,
                                     @Nullable String tenantId,
                                     @Nullable ArrayList<UnitInfo.Employee> unSelectAbleList,
                                     @Nullable ArrayList<UnitInfo.Employee> defaultEmployeeList,
                                     int action,
                                     IMGroupInfo groupInfo) {
        Intent intent = new Intent(activity, GroupCreateActivity.class);
        intent.putExtra("tenantId", tenantId);
        intent.putExtra("action", action);
        intent.putExtra("groupInfo", groupInfo);
        intent.putParcelableArrayListExtra("default_select_list", defaultEmployeeList);
        intent.putParcelableArrayListExtra("unselectablelist", unSelectAbleList);
        activity.startActivity(intent);
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_activity_group_create;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        readIntent();
        ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(true).init();
        // The picker fragment is looked up by route; when nothing is found, nothing is loaded into
        // the container.
        BaseFragment fragment = (BaseFragment) ARouter.getInstance().build("/base/contactselect")
                .withParcelableArrayList("default_select_list", defaultEmployeeList)
                .withParcelableArrayList("unselectablelist", unSelectAbleList)
                .withString("tenantId", tenantId)
                .navigation();
        if (fragment != null) {
            loadRootFragment(R.id.flt_container, fragment);
        }
    }

    @Override
    public void onGroupCreate(boolean isSuccess, IMGroupInfo groupInfo, String errorMessage) {
        dismissLoading();
        if (!isSuccess) {
            // Re-enabling input here lets the user submit again after a failure; the success path
            // finishes the activity instead.
            opEnable = true;
            Toast(errorMessage);
            return;
        }

        // Opens a conversation with the new group's id and name.
        HandIM.getInstance().startConversation(this, groupInfo.getId(), groupInfo.getName(), 2, null);

        finish();
    }

    /**
     * 读取intent中参数
     */
    private void readIntent() {
        tenantId = getIntent().getStringExtra("tenantId");
        // A missing tenantId becomes an empty string, so later code gets a non-null value.
        tenantId = tenantId == null ? "" : tenantId;
        // A missing action falls back to ACTION_CREATE.
        action = getIntent().getIntExtra("action", ACTION_CREATE);
        groupInfo = getIntent().getParcelableExtra("groupInfo");
        defaultEmployeeList = getIntent().getParcelableArrayListExtra("default_select_list");
        unSelectAbleList = getIntent().getParcelableArrayListExtra("unselectablelist");
    }

    @Override
    protected GroupCreateActPresenter createPresenter() {
        return new GroupCreateActPresenter();
    }

    @Override
    protected IGroupCreateActivity createView() {
        return this;
    }

    @Override
    public void onUserResult(ArrayList<UnitInfo.Employee> employeeList) {
        // Drops results that arrive while a previous submit is still pending.
        if (!opEnable) {
            return;
        }
        opEnable = false;
        if (action == ACTION_CREATE) {
            // Creating a group needs at least two employees: a list of 1 shows the tip and
            // re-enables input, while a list of 2 goes to createGroup.
            if (employeeList.size() <= 1) {
                Toast(Utils.getString(R.string.him_limit_create_tip));
                opEnable = true;
                return;
            }
            showLoading();
            getPresenter().createGroup(employeeList, tenantId);
        } else if (action == ACTION_INVITE) {
            // Inviting needs at least one employee; an empty list shows the tip and re-enables
            // input.
            if (employeeList.size() == 0) {
                Toast(Utils.getString(R.string.him_limit_invite_tip));
                opEnable = true;
                return;
            }
            showLoading();
            getPresenter().invite2Group(employeeList, tenantId, groupInfo);
        }
    }
}
