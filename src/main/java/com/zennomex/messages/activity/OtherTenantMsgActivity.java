/*
 * Shows a list of tenant message groups in a RecyclerView and opens the group screen for a tapped
 * row. The list object is taken from the presenter once in init and given to OtherTenantAdapter,
 * so later refreshes change that same list in place. A MessageUpdateEvent of type 0 from RxBus
 * reloads it. That subscription stays in compositeDisposable until onDestroy clears it.
 */
package com.zennomex.messages.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.bean.TenantMsgGroup;
import com.zennomex.baselibrary.rxbus.MessageUpdateEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.messages.R;
import com.zennomex.messages.R2;
import com.zennomex.messages.adapter.OnItemClickListener;
import com.zennomex.messages.adapter.OtherTenantAdapter;
import com.zennomex.messages.presenter.OtherTenantMsgActPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 所有租户消息列表
 **/
public class OtherTenantMsgActivity extends BaseActivity<OtherTenantMsgActPresenter, IOtherTenantMsgActivity> implements IOtherTenantMsgActivity {

    private static final String TAG = "OtherTenantMsgActivity";

    @BindView(R2.id.header_bar)
    HeaderBar headerBar;

    @BindView(R2.id.rcv_tenants_msg)
    RecyclerView rcvTenantsMsg;

    private OtherTenantAdapter otherTenantAdapter;
    /**
     * The adapter holds this same list object. Assigning a new list here, instead of clearing and
     * refilling this one, would leave the adapter showing the old rows.
     */
    private ArrayList<TenantMsgGroup> mTenantMsgGroups;
    /**
     * Holds the RxBus subscription made in onBindView so that onDestroy can dispose of it along
     * with the screen.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public static final String EXTRA_TENANT_MSG_GROUPS = "extra_tenant_msg_groups";

    /**
     * Puts the groups in the intent as a parcelable list extra under EXTRA_TENANT_MSG_GROUPS. It
     * starts this screen from the fragment's context, so the fragment must be attached.
     */
    public static void startActivity(Fragment fragment, ArrayList<TenantMsgGroup> tenantMsgGroups) {
        Intent intent = new Intent(fragment.getContext(), OtherTenantMsgActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_TENANT_MSG_GROUPS, tenantMsgGroups);
        fragment.startActivity(intent);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.msg_activity_other_tenant;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // init must run first, because the event handler below uses mTenantMsgGroups and
        // otherTenantAdapter, which init creates.
        init();

        headerBar.setTvRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The main-thread scheduler is passed because the handler changes the adapter's data and
        // calls notifyDataSetChanged.
        compositeDisposable.add(RxBus.get().registerSticky(MessageUpdateEvent.class, AndroidSchedulers.mainThread(), new Consumer<MessageUpdateEvent>() {
            @Override
            public void accept(MessageUpdateEvent event) throws Exception {
                // type 0: message groups changed
                if (event.getType() == 0) {
                    LogUtils.e(TAG, "333333");
                    // Clearing and refilling keeps the list object the adapter holds.
                    // notifyDataSetChanged then redraws every row.
                    mTenantMsgGroups.clear();
                    mTenantMsgGroups.addAll(getPresenter().getTenantList());
                    otherTenantAdapter.notifyDataSetChanged();
                }
            }
        }));
    }

    private void init() {
        mTenantMsgGroups = getPresenter().getTenantList();
        otherTenantAdapter = new OtherTenantAdapter(this, mTenantMsgGroups);
        // onItemClickListener is set up in a field initializer, so it already exists when
        // onBindView calls init.
        otherTenantAdapter.setOnItemClickListener(onItemClickListener);
        rcvTenantsMsg.setLayoutManager(new LinearLayoutManager(this));
        rcvTenantsMsg.setAdapter(otherTenantAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null) {
            // Disposes of the event subscription so its handler no longer runs after the screen is
            // gone.
            compositeDisposable.clear();
        }
    }

    /**
     * The position indexes mTenantMsgGroups, the same list the adapter displays, so a tapped row
     * maps to the group shown in it.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            TenantMsgGroupActivity.startActivity(OtherTenantMsgActivity.this,
                    mTenantMsgGroups.get(position));
        }
    };

    @Override
    protected OtherTenantMsgActPresenter createPresenter() {
        return new OtherTenantMsgActPresenter();
    }

    @Override
    protected IOtherTenantMsgActivity createView() {
        return this;
    }
}
