/*
 * Shows one switch that adds or removes a single person from the signed-in user's local
 * frequent-contacts table, which is stored through greenDAO. The caller passes the tenant id,
 * tenant id list, employee id, a UserInfo and the current state through startActivity. readIntent
 * copies these into fields and sets the switch to match. Turning the switch on writes a row built
 * from these fields plus the owner id read from SPConfig, and turning it off deletes the row that
 * matches employee, tenant and owner. On back, the page returns the new "open" state only when it
 * differs from the state passed in.
 */
package com.zennomex.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.greendao.bean.OftenContact;
import com.zennomex.baselibrary.greendao.gen.DaoSession;
import com.zennomex.baselibrary.greendao.gen.OftenContactDao;
import com.zennomex.baselibrary.widget.SwitchView;
import com.zennomex.contacts.R;
import com.zennomex.contacts.R2;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 常用通讯录设置页
 */
public class OftenContactSetActivity extends BaseActivity {
    private static final String TAG = "OftenContactSetActivity";

    /**
     * Extra keys used by both startActivity and readIntent, so both sides must keep using the same
     * constants.
     */
    private static final String EXTRA_TENANT_ID = "tenantId";
    private static final String EXTRA_TENANT_ID_LIST = "tenant_id_list";
    private static final String EXTRA_EMPLOYEE_ID = "employeeId";

    private static final String EXTRA_USER_INFO = "userInfo";
    private static final String EXTRA_OPENED = "opened";

    @BindView(R2.id.switch_often)
    SwitchView switchOften;
    //个人userid
    private String ownerId;
    //租户id
    private String tenantId;
    private String tenantIdList;
    //员工id
    private String employeeId;

    private UserInfo userInfo;
    private boolean opened;
    /**
     * Latest switch state. readIntent starts it equal to opened, so leaving the page without
     * toggling sets no result.
     */
    private boolean changeOpen;

    /**
     * Taken from the GreenDaoManager singleton in onBindView before the listener is attached, so
     * both save and remove always find it set.
     */
    private DaoSession mDaoSession;

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_activity_often_set;
    }

    public static void startActivity(Activity activity, String tenantId, String tenantIdList, String employeeId, UserInfo userInfo, boolean opened) {
        Intent intent = new Intent(activity, OftenContactSetActivity.class);
        intent.putExtra(EXTRA_TENANT_ID, tenantId);
        intent.putExtra(EXTRA_TENANT_ID_LIST, tenantIdList);
        intent.putExtra(EXTRA_EMPLOYEE_ID, employeeId);
        intent.putExtra(EXTRA_USER_INFO, userInfo);
        intent.putExtra(EXTRA_OPENED, opened);
        // Request code 1. The caller gets RESULT_OK with the boolean extra "open" only if the
        // state changed; otherwise it gets the default result.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 页面业务处理
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // Runs first, so the fields and the initial switch state are in place before any toggle
        // can call save or remove.
        readIntent(getIntent());
        // Owner id comes from shared preferences under "sp_userid" and falls back to an empty
        // string. It is stored in each row and used in the delete query.
        ownerId = SPConfig.getString("sp_userid", "");
        mDaoSession = GreenDaoManager.getInstance().getDaoSession();

        switchOften.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView v) {
                // Records the new state before the database write, then sets the view itself to
                // on.
                changeOpen = true;
                saveOftenContact();
                v.setOpened(true);
            }

            @Override
            public void toggleToOff(SwitchView v) {
                changeOpen = false;
                removeOftenContact();
                v.setOpened(false);
            }
        });
    }

    private void saveOftenContact() {
        OftenContact contact = new OftenContact();
        contact.setOwnerId(ownerId);
        contact.setTenantId(tenantId);
        contact.setTenantIdList(tenantIdList);
        contact.setEmployeeId(employeeId);
        // All person fields come from the UserInfo passed in, so userInfo must be present before
        // the switch is turned on.
        contact.setUserId(userInfo.getUserId());
        contact.setGender(userInfo.getGender());
        contact.setImageUrl(userInfo.getImageUrl());
        contact.setNickName(userInfo.getNickName());
        contact.setPhone(userInfo.getPhone());
        // No id is set on the new row before insertOrReplace, so whether a repeated "on" replaces
        // a row or adds one depends on how OftenContact defines its key.
        mDaoSession.getOftenContactDao().insertOrReplace(contact);
    }

    private void removeOftenContact() {
        QueryBuilder<OftenContact> queryBuilder = mDaoSession.getOftenContactDao().queryBuilder();
        // The match needs all three of employee id, tenant id and owner id, so an entry saved by
        // another owner or under another tenant is left alone.
        queryBuilder.where(OftenContactDao.Properties.EmployeeId.eq(employeeId))
                .and(OftenContactDao.Properties.TenantId.eq(tenantId), OftenContactDao.Properties.OwnerId.eq(ownerId));
        // unique() returns null when no row matches, and in that case nothing is deleted.
        OftenContact contact = (OftenContact) queryBuilder.build().unique();
        if (contact != null) {
            mDaoSession.getOftenContactDao().deleteByKey(contact.getId());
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

    private void readIntent(Intent intent) {
        tenantId = intent.getStringExtra(EXTRA_TENANT_ID);
        tenantIdList = intent.getStringExtra(EXTRA_TENANT_ID_LIST);
        employeeId = intent.getStringExtra(EXTRA_EMPLOYEE_ID);
        userInfo = (UserInfo) intent.getParcelableExtra(EXTRA_USER_INFO);
        opened = intent.getBooleanExtra(EXTRA_OPENED, false);

        switchOften.setOpened(opened);
        changeOpen = opened;
    }

    @Override
    public void onBackPressedSupport() {

        // Example: opened is true and the user turns the switch off and then on again. changeOpen
        // ends as true, equals opened, so no result is set.
        if (opened != changeOpen) {
            Intent intent = new Intent();
            intent.putExtra("open", changeOpen);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressedSupport();
    }
}
