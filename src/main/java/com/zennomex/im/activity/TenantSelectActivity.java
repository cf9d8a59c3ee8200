/*
 * Lists the tenants the current user has joined and, when one is tapped, opens group creation in
 * that tenant with the user as the first member. Rows come from UserInfoEvent messages that RxBus
 * delivers on the main thread. Each event refills mData, drops tenants whose join flag is "N" and
 * refreshes the adapter. The subscription is held in compositeDisposable, which onDestroy clears.
 */
package com.zennomex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.rxbus.UserInfoEvent;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.adapter.TenantListAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 租户选择页
 */
public class TenantSelectActivity extends BaseActivity {

    @BindView(R2.id.rcv_list)
    RecyclerView rcvList;

    private TenantListAdapter tenantListAdapter;
    /**
     * TenantListAdapter is given this same list, so it is cleared and refilled in place rather
     * than replaced.
     */
    private ArrayList<TenantUserInfo> mData = new ArrayList<>();
    private String mUserId;

    private CompositeDisposable compositeDisposable;

    private static final String TAG = "TenantSelectActivity";

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, TenantSelectActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_activity_tenant_select;

    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        init();
    }

    private void init() {
        compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(RxBus.get().registerSticky(UserInfoEvent.class, AndroidSchedulers.mainThread(),
                this::onTenantInfo));
        tenantListAdapter = new TenantListAdapter(this, mData);
        rcvList.setLayoutManager(new LinearLayoutManager(this));
        rcvList.setAdapter(tenantListAdapter);
    }

    private void onTenantInfo(UserInfoEvent event) {

        // Events without a tenant list are ignored, and the rows on screen stay as they are.
        if (event != null && event.getTenantUserInfos() != null) {
            mData.clear();
            // filter removes entries from the event's own list, so any other holder of that list
            // sees the removal as well.
            filter(event.getTenantUserInfos());
            mData.addAll(event.getTenantUserInfos());
            tenantListAdapter.notifyDataSetChanged();
            // Item clicks are only wired once the first event with a list has arrived.
            tenantListAdapter.setOnItemClickListener(this::onItemClick);
        }
    }

    /**
     * The iterator's remove drops entries during the loop without a
     * ConcurrentModificationException. Only the exact value "N" is removed, so an entry with a
     * null flag is kept.
     */
    private void filter(ArrayList<TenantUserInfo> tenantUserInfos) {
        Iterator<TenantUserInfo> it = tenantUserInfos.iterator();
        while (it.hasNext()) {
            TenantUserInfo info = it.next();
            if ("N".equals(info.getHaveJoin())) {
                it.remove();
            }
        }
    }

    /**
     * The new group starts with only the current user, named and pictured as getUserInfo gives for
     * this tenant.
     */
    private void onItemClick(int position) {
        String tenantId = mData.get(position).getTenantId();
        ArrayList<UnitInfo.Employee> data = new ArrayList<>();

        UnitInfo.Employee employee = new UnitInfo.Employee();
        UserInfo userInfo = getUserInfo(tenantId);
        if (userInfo != null) {
            employee.setName(userInfo.getNickName());
            employee.setAvatar(userInfo.getImageUrl());
        }
        employee.setUserId(getCurrentUserId());
        data.add(employee);
        GroupCreateActivity.startActivity(this, tenantId, null, data, 0);
    }

    /**
     * The nickname comes from the tenant_user_info entry whose tenantId matches, and the last
     * match wins because the loop never stops early; the avatar comes from user_info. With no
     * match, both values come from user_info. Without user_info, it returns the tenant-only info
     * or null.
     */
    private UserInfo getUserInfo(String tenantId) {
        UserInfo info = null;
        ArrayList<TenantUserInfo> tenantUserInfos = (ArrayList<TenantUserInfo>) Hippius.getConfig("tenant_user_info");
        if (tenantUserInfos != null) {
            for (TenantUserInfo tenantUserInfo : tenantUserInfos) {
                if (tenantId.equals(tenantUserInfo.getTenantId())) {
                    info = new UserInfo();
                    info.setNickName(tenantUserInfo.getEmployeeName());
                }
            }
        }

        UserInfo userInfo = (UserInfo) Hippius.getConfig("user_info");
        if (userInfo != null && info != null) {
            info.setImageUrl(userInfo.getImageUrl());
        } else if (userInfo != null) {
            info = new UserInfo();
            info.setNickName(userInfo.getNickName());
            info.setImageUrl(userInfo.getImageUrl());
        }

        return info;
    }

    /**
     * The stored id is cached after the first read.
     */
    private String getCurrentUserId() {
        if (mUserId == null) {
            mUserId = SPConfig.getString("sp_userid", "");
        }
        return mUserId;
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes of the RxBus subscription, so no event reaches the list after the
        // activity is gone.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        super.onDestroy();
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
