/*
 * Lets the user choose which of the tenants passed in the intent is the master one. Tapping a
 * non-master row updates the list at once, remembers the previous master's index, and asks the
 * presenter to save the new master. onMasterSet restores the old master on failure. On success it
 * posts a sticky update event and closes the screen shortly after. On back, the edited list is
 * returned as the activity result only when the last save succeeded.
 */
package com.zennomex.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.rxbus.MasterTenantUpdateEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.contacts.R;
import com.zennomex.contacts.adapter.OnItemClickListener;
import com.zennomex.contacts.adapter.TenantSetAdapter;
import com.zennomex.contacts.presenter.MasterTenantSetPresenter;

import java.util.ArrayList;

public class MasterTenantSetActivity extends BaseActivity<MasterTenantSetPresenter, IMasterTenantSetActivity> implements IMasterTenantSetActivity {
    public static final String TENANT_USER_INFOS = "tenant_user_infos";
    @BindView(R.id.rcv_tenants)
    RecyclerView rcvTenants;
    private TenantSetAdapter tenantSetAdapter;
    private ArrayList<TenantUserInfo> tenantUserInfos;
    /**
     * Index of the master before the latest tap, or -1 if there was none; used to roll back a
     * failed save.
     */
    int lastMasterTenant = 0;
    private boolean masterTenantChange = false;

    public static void startActivity(Activity activity, ArrayList<TenantUserInfo> tenantUserInfos) {
        Intent intent = new Intent(activity, MasterTenantSetActivity.class);
        intent.putParcelableArrayListExtra(TENANT_USER_INFOS, tenantUserInfos);
        // Request code 1 lets the caller pick up the list returned by onBackPressedSupport.
        activity.startActivityForResult(intent, 1);
    }


    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_activity_master_tenant_set;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        readIntent(getIntent());
        init();
    }

    private void readIntent(Intent intent) {
        tenantUserInfos = intent.getParcelableArrayListExtra(TENANT_USER_INFOS);
    }

    private void init() {
        tenantSetAdapter = new TenantSetAdapter(this, tenantUserInfos);
        rcvTenants.setLayoutManager(new LinearLayoutManager(this));
        rcvTenants.setAdapter(tenantSetAdapter);
        tenantSetAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                TenantUserInfo tenantUserInfo = tenantUserInfos.get(position);
                // Tapping the current master does nothing; any other row shows the change before
                // the server answers.
                if (tenantUserInfo.getMasterOrganization() != 1) {
                    showLoading();
                    // Clearing the old flag and storing its index lets a failed save restore it.
                    // For example, with the master at 2 and a tap on 4, index 2 is cleared and
                    // stored, then 4 is set to 1.
                    lastMasterTenant = setUnMasterTenant();
                    tenantUserInfo.setMasterOrganization(1);
                    tenantSetAdapter.notifyDataSetChanged();
                    getPresenter().setMasterTenant(tenantUserInfo.getTenantId());
                }
            }
        });
    }

    /**
     * Clears the first entry flagged 1 and returns its index. If none is flagged it returns -1,
     * and a later rollback then flags no entry.
     */
    private int setUnMasterTenant() {
        for (int i = 0; i < tenantUserInfos.size(); i++) {
            if (tenantUserInfos.get(i).getMasterOrganization() == 1) {
                tenantUserInfos.get(i).setMasterOrganization(0);
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBackPressedSupport() {
        // The list is handed back only after a successful save; otherwise setResult is never
        // called here.
        if (masterTenantChange) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("tenant_user_infos", tenantUserInfos);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressedSupport();
    }

    @Override
    protected MasterTenantSetPresenter createPresenter() {
        return new MasterTenantSetPresenter();
    }

    @Override
    public void onMasterSet(boolean isSuccess, String errorMessage, String successMessage) {
        dismissLoading();
        // Only the latest outcome counts: a failure after an earlier success resets the flag, so
        // no list is returned.
        masterTenantChange = isSuccess;
        if (!isSuccess) {
            Toast(errorMessage);
            // Undo: the newly tapped row is cleared, then the stored previous master is flagged
            // again.
            setUnMasterTenant();
            if (lastMasterTenant >= 0) {
                tenantUserInfos.get(lastMasterTenant).setMasterOrganization(1);
            }
            tenantSetAdapter.notifyDataSetChanged();
        } else {
            RxBus.get().postSticky(new MasterTenantUpdateEvent(successMessage));
            // After 300 ms the screen closes through the back path, which now returns the list
            // because the flag was set to true above.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBackPressedSupport();
                }
            }, 300);
        }
    }

    @Override
    protected IMasterTenantSetActivity createView() {
        return this;
    }
}
