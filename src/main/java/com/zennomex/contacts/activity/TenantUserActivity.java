/*
 * Shows one organisation's contact record for the current user, picked by index from a list of
 * organisations passed in the intent. Its property list is flattened into display rows, where a
 * unit property becomes one row plus one row per non-primary value. Editable rows open
 * ValueUpdateActivity, the header's right button opens MasterTenantSetActivity, and the join
 * button asks the presenter to join. Any resulting change sets updateFlag, and back press then
 * returns the whole list to the caller.
 */
package com.zennomex.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.baselibrary.widget.WatermarkView;
import com.zennomex.contacts.R;
import com.zennomex.contacts.R2;
import com.zennomex.contacts.adapter.OnItemClickListener;
import com.zennomex.contacts.adapter.TenantUserActAdapter;
import com.zennomex.contacts.presenter.TenantUserActPresenter;

import java.util.ArrayList;

/**
 * 企业联系人界面
 */

public class TenantUserActivity extends BaseActivity<TenantUserActPresenter, ITenantUserActivity> implements ITenantUserActivity {

    /**
     * Extra key for the organisation list, used both when starting this screen and in the result
     * returned on back press.
     */
    public static final String TENANT_USER_INFOS = "tenantUserInfos";
    private final static String TENANT_USER_INFO_POSITION = "tenantUserInfoPosition";
    @BindView(R2.id.tv_company)
    TextView tvCompany;
    @BindView(R2.id.tv_master_flag)
    TextView tvMasterFlag;
    @BindView(R2.id.rcv_tenant_user)
    RecyclerView rcvTenantUser;
    @BindView(R2.id.header_bar)
    HeaderBar headerBar;
    @BindView(R2.id.tv_join_tenant)
    TextView tvJoinTenant;

    private ArrayList<TenantUserInfo> tenantUserInfos;
    private int position;
    private TenantUserInfo tenantUserInfo;
    private ArrayList<TenantUserInfo.Property> properties = new ArrayList<>();
    private TenantUserActAdapter tenantUserActAdapter;

    /**
     * Opens the editor only for rows whose editable flag is 1, and only once the user has joined
     * this organisation (haveJoin is Y). Other taps do nothing.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (1 == properties.get(position).getEditableFlag() && "Y".equals(tenantUserInfo.getHaveJoin())) {
                ValueUpdateActivity.startActivity(TenantUserActivity.this, tenantUserInfo.getTenantId(), tenantUserInfo.getEmployeeId(), properties.get(position));
            }
        }
    };

    private boolean updateFlag = false;

    /**
     * Starts this screen for a result with request code 7, passing the whole list and the index of
     * the organisation to show.
     */
    public static void startActivity(Activity activity, ArrayList<TenantUserInfo> tenantUserInfos, int position) {
        Intent intent = new Intent(activity, TenantUserActivity.class);
        intent.putParcelableArrayListExtra(TENANT_USER_INFOS, tenantUserInfos);
        intent.putExtra(TENANT_USER_INFO_POSITION, position);
        // Clears the watermark's static tenant id before this page's WatermarkView is inflated.
        WatermarkView.tenantId = "";
        activity.startActivityForResult(intent, 7);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_activity_tenant_user;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        rcvTenantUser.setNestedScrollingEnabled(false);
        readIntent(getIntent());
        // The join button is shown only when haveJoin is exactly N; any other value, including
        // null, hides it.
        tvJoinTenant.setVisibility("N".equals(tenantUserInfo.getHaveJoin()) ? View.VISIBLE : View.GONE);
        init();
    }

    private void readIntent(Intent intent) {
        tenantUserInfos = intent.getParcelableArrayListExtra(TENANT_USER_INFOS);
        // A missing position defaults to 0, the first organisation. tenantUserInfo is the same
        // object as that list entry, so changes to one show in the other.
        position = intent.getIntExtra(TENANT_USER_INFO_POSITION, 0);
        tenantUserInfo = tenantUserInfos.get(position);
    }

    private void init() {
        for (TenantUserInfo.Property property : tenantUserInfo.getPropertyList()) {
            // A unit property is split. The first row copies its key, label and main value. Every
            // non-primary value gets its own row with key unitsub and a label prefixed by the
            // sub-unit string. For example, a unit with values A (primary), B and C yields the
            // main row followed by rows for B and C.
            if ("unit".equals(property.getKey())) {
                TenantUserInfo.Property property1 = new TenantUserInfo.Property();
                property1.setPropertyKey(property.getPropertyKey());
                property1.addPropertyValue(property.getPropertyValue(), 1);
                property1.setKey(property.getKey());
                properties.add(property1);
                for (TenantUserInfo.PropertyValue propertyValue : property.getPropertyValues()) {
                    if (1 == propertyValue.getPrimary()) {
                        continue;
                    }
                    TenantUserInfo.Property property2 = new TenantUserInfo.Property();
                    property2.setPropertyKey(Utils.getString(R.string.base_sub_unit) + property.getPropertyKey());
                    property2.addPropertyValue(propertyValue.getName(), 0);
                    property2.setKey(property.getKey() + "sub");
                    properties.add(property2);
                }
            } else {
                properties.add(property);
            }
        }
        // The adapter is told whether the user has joined. It shares the properties list, so later
        // edits to that list only need notifyDataSetChanged.
        tenantUserActAdapter = new TenantUserActAdapter(this, properties, "Y".equals(tenantUserInfo.getHaveJoin()));
        tenantUserActAdapter.setOnItemClickListener(onItemClickListener);
        tvCompany.setText(tenantUserInfo.getTenantName());
        tvMasterFlag.setVisibility(tenantUserInfo.getMasterOrganization() == 1 ? View.VISIBLE : View.GONE);
        rcvTenantUser.setLayoutManager(new LinearLayoutManager(this));
        rcvTenantUser.setAdapter(tenantUserActAdapter);
        headerBar.setTvRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MasterTenantSetActivity.startActivity(TenantUserActivity.this, tenantUserInfos);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 brings back a replaced organisation list under tenant_user_infos. The
        // entry at the same index is re-read, but only the master tag is refreshed, not the rows.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            updateFlag = true;
            tenantUserInfos = data.getParcelableArrayListExtra("tenant_user_infos");
            tenantUserInfo = tenantUserInfos.get(position);
            tvMasterFlag.setVisibility(tenantUserInfo.getMasterOrganization() == 1 ? View.VISIBLE : View.GONE);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            updateFlag = true;
            TenantUserInfo.Property property = data.getParcelableExtra(ValueUpdateActivity.EXTRA_PROPERTY);
            updateProperties(property, tenantUserInfos.get(position).getPropertyList());
            updateProperties(property, properties);
            tenantUserActAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces only the first entry whose key equals the edited property's key, then stops. If no
     * key matches, the list is left unchanged.
     */
    private void updateProperties(TenantUserInfo.Property property, ArrayList<TenantUserInfo.Property> properties1) {
        for (int i = 0; i < properties1.size(); i++) {
            TenantUserInfo.Property property1 = properties1.get(i);
            if (property.getKey().equals(property1.getKey())) {
                properties1.set(i, property);
                break;
            }
        }
    }

    @OnClick(R2.id.tv_join_tenant)
    void joinTenant(View view) {
        // The loading indicator stays up until onJoinTenant dismisses it.
        showLoading();
        getPresenter().joinTenant(tenantUserInfo.getTenantId(), tenantUserInfo.getEmployeeId());
    }

    @Override
    protected TenantUserActPresenter createPresenter() {
        return new TenantUserActPresenter();
    }

    @Override
    protected ITenantUserActivity createView() {
        return this;
    }

    @Override
    public void onJoinTenant(boolean result, String message) {
        dismissLoading();
        // On success the join button is hidden, the list entry is marked joined, and the home
        // activity is restarted through Utils. On failure only the server message is shown.
        if (result) {
            updateFlag = true;
            tvJoinTenant.setVisibility(View.GONE);
            tenantUserInfos.get(position).setHaveJoin("Y");
            Utils.restartHomeActivity();
        } else {
            Toast(message);
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Without any change no result is set, so the caller receives the default cancelled
        // result.
        if (updateFlag) {
            Intent intent = new Intent();
            intent.putExtra(TENANT_USER_INFOS, tenantUserInfos);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressedSupport();
    }
}
