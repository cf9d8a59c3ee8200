/*
 * Shows one tenant's message groups in sorted order and lets the user open, pin, unpin or remove a
 * group. The tenant arrives in the intent, but only its tenant id is used. init, and each
 * MessageUpdateEvent of type 0, fetch the latest TenantMsgGroup from the presenter and refill
 * msgGroupInfos, the list that MsgGroupAdapter holds. A long press stores the pressed group in
 * msgLongClickGroupInfo, and the options listener acts on that group. The RxBus subscription is
 * kept in compositeDisposable and cleared in onDestroy.
 */
package com.zennomex.messages.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.bean.TenantMsgGroup;
import com.zennomex.baselibrary.rxbus.MessageUpdateEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.OptionsPopupDialog;
import com.zennomex.messages.R;
import com.zennomex.messages.R2;
import com.zennomex.messages.adapter.MsgGroupAdapter;
import com.zennomex.messages.adapter.OnLongItemClickListener;
import com.zennomex.messages.presenter.TenantMsgGroupActPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 租户消息通知界面
 **/
public class TenantMsgGroupActivity extends BaseActivity<TenantMsgGroupActPresenter, ITenantMsgGroupActivity> implements ITenantMsgGroupActivity {

    public final static String EXTRA_TENANT_MSG_GROUP = "extra_tenant_msg_group";

    @BindView(R2.id.rcv_msg_groups)
    RecyclerView rcvMsgGroup;

    /**
     * Replaced by the presenter's copy in init and on each update. Its tenant id is used for the
     * lookups and when opening the message list.
     */
    private TenantMsgGroup tenantMsgGroup;// 传递的消息列表
    /**
     * The list the adapter displays. It is sorted and changed in place, so the adapter keeps
     * seeing the current contents.
     */
    private ArrayList<MsgGroupInfo> msgGroupInfos;// 消息数据
    private MsgGroupAdapter msgGroupAdapter;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public static void startActivity(Activity fromActivity, TenantMsgGroup tenantMsgGroup) {
        Intent intent = new Intent(fromActivity, TenantMsgGroupActivity.class);
        intent.putExtra(EXTRA_TENANT_MSG_GROUP, tenantMsgGroup);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        readIntent(getIntent());
        init();
        // Registered after init, because the handler uses tenantMsgGroup, msgGroupInfos and
        // msgGroupAdapter.
        compositeDisposable.add(RxBus.get().registerSticky(MessageUpdateEvent.class, AndroidSchedulers.mainThread(), new Consumer<MessageUpdateEvent>() {
            @Override
            public void accept(MessageUpdateEvent event) throws Exception {
                if (event.getType() == 0) {// 消息通知列表更新
                    tenantMsgGroup = getPresenter().getTenantMsgGroup(tenantMsgGroup.getTenantId());// 获取最新信息
                    // clear and addAll keep the adapter's list object instead of swapping in the
                    // new group's list.
                    msgGroupInfos.clear();
                    // Refreshed groups are sorted the same way as in init.
                    msgGroupInfos.addAll(tenantMsgGroup.getGroups());
                    Collections.sort(msgGroupInfos, new MsgGroupInfo());// 排序
                    msgGroupAdapter.notifyDataSetChanged();
                }
            }
        }));
    }

    private void readIntent(Intent intent) {
        // Only the tenant id of this extra is used, for the presenter lookup in init.
        tenantMsgGroup = intent.getParcelableExtra(EXTRA_TENANT_MSG_GROUP);// 通知列表
    }

    private void init() {
        // readIntent must run first, since this lookup uses the tenant id of the extra.
        tenantMsgGroup = getPresenter().getTenantMsgGroup(tenantMsgGroup.getTenantId());// 获取最新信息
        msgGroupInfos = tenantMsgGroup.getGroups();
        // new MsgGroupInfo() serves as the Comparator, so the order is whatever MsgGroupInfo's
        // compare defines. The list is sorted in place before the adapter receives it.
        Collections.sort(msgGroupInfos, new MsgGroupInfo());// 排序
        msgGroupAdapter = new MsgGroupAdapter(this, msgGroupInfos);
        rcvMsgGroup.setLayoutManager(new LinearLayoutManager(this));
        rcvMsgGroup.setAdapter(msgGroupAdapter);
        msgGroupAdapter.setOnItemClickListener(onItemClickListener);
    }


    private OnLongItemClickListener onItemClickListener = new OnLongItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Opens the message list for the tapped group and passes the tenant id along.
            MsgListActivity.startActivity(TenantMsgGroupActivity.this, msgGroupInfos.get(position), tenantMsgGroup.getTenantId());
        }

        @Override
        public void onItemLongClick(int position) {
            showOptionsDialog(position);
        }
    };

    /**
     * The pressed group is saved in a field because the options callback receives only the index
     * of the chosen option. The first label depends on status: 0 offers pinning, and any other
     * value offers unpinning.
     */
    private void showOptionsDialog(int position) {
        msgLongClickGroupInfo = msgGroupInfos.get(position);
        OptionsPopupDialog.newInstance(this, new String[]{Utils.getString(msgLongClickGroupInfo.getStatus() == 0 ? R.string.base_to_top : R.string.base_cancel_top), Utils.getString(R.string.base_remove)})
                .setOptionsPopupDialogListener(onOptionsItemClickedListener)
                .show();
    }

    private MsgGroupInfo msgLongClickGroupInfo = null;

    private OptionsPopupDialog.OnOptionsItemClickedListener onOptionsItemClickedListener = new OptionsPopupDialog.OnOptionsItemClickedListener() {
        @Override
        public void onOptionsItemClicked(int which) {
            if (which == 0) {
                // Toggles the pin status: 0 becomes 1, and any non-zero value becomes 0. For
                // example, a group with status 0, whose first option offered pinning, ends up with
                // status 1.
                int status = msgLongClickGroupInfo.getStatus() == 0 ? 1 : 0;
                msgLongClickGroupInfo.setStatus(status);// 更改置顶状态
                getPresenter().setToTop(msgLongClickGroupInfo, status);// 置顶或取消置顶
                // Sorted again with the same comparator as in init, so the changed status can move
                // the group.
                Collections.sort(msgGroupInfos, new MsgGroupInfo());
            } else if (which == 1) {
                // List.remove(Object) removes the first element equal to the saved group.
                msgGroupInfos.remove(msgLongClickGroupInfo);
                getPresenter().removeMsgGroupInfo(msgLongClickGroupInfo);// 清除所有该通知的消息
            }
            // Runs for every option index, including indexes other than 0 and 1.
            msgGroupAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes of the update subscription when the screen is destroyed.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.msg_activity_tenant_msg_group;
    }

    @Override
    protected TenantMsgGroupActPresenter createPresenter() {
        return new TenantMsgGroupActPresenter();
    }

    @Override
    protected ITenantMsgGroupActivity createView() {
        return this;
    }
}
