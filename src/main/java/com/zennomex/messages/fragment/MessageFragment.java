/*
 * Shows the Messages tab and turns taps into presenter calls. MessageFragPresenter delivers the
 * sorted primary-tenant groups and the other tenants through onMsgGroups or a message through
 * onError, and the fragment copies them into its two lists. Pull-to-refresh and a pushed
 * MessageUpdateEvent of type 1 ask the server again; other bus events only redraw from the stored
 * rows. Pin and remove change the shown list at once and leave the storing to the presenter. The
 * bus subscriptions are held in one CompositeDisposable that onDestroy clears.
 */
package com.zennomex.messages.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.bean.TenantMsgGroup;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.rxbus.MessageUpdateEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.baselibrary.widget.OptionsPopupDialog;
import com.zennomex.im.HandIM;
import com.zennomex.im.model.IMMessageUpdateEvent;
import com.zennomex.im.model.SimpleUserInfo;
import com.zennomex.messages.R;
import com.zennomex.messages.activity.ChannelListActivity;
import com.zennomex.messages.activity.MsgListActivity;
import com.zennomex.messages.activity.MsgSearchActivity;
import com.zennomex.messages.activity.OtherTenantMsgActivity;
import com.zennomex.messages.adapter.MsgGroupAdapter;
import com.zennomex.messages.adapter.OnLongItemClickListener;
import com.zennomex.messages.presenter.MessageFragPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The Messages tab: the message groups with their unread counts (pinned first, then the newest),
 * a row for the other tenants' groups, search, the subscribed channels and "read all". A group
 * opens its message stream; a long press pins or removes it. A MessageUpdateEvent redraws the
 * stored groups (type 1, a pushed message, fetches them again).
 */
@Route(path = "/msg/messagefragment")
public class MessageFragment extends BaseFragment<MessageFragPresenter, IMessageFragment> implements IMessageFragment {

    private SmartRefreshLayout refresh;
    private EmptyView emptyView;
    private View rltOtherTenant;
    private TextView tvOtherUnread;

    /**
     * Only cleared and refilled, never reassigned, because this is the list passed to
     * MsgGroupAdapter and the list that click positions index into.
     */
    private ArrayList<MsgGroupInfo> msgGroupInfos = new ArrayList<>();
    /**
     * Also refilled in place; the other-tenant row's click hands this list on to
     * OtherTenantMsgActivity.
     */
    private ArrayList<TenantMsgGroup> otherTenants = new ArrayList<>();
    private MsgGroupAdapter msgGroupAdapter;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.msg_fragment_message;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        View root = getRootView();
        HeaderBar headerBar = root.findViewById(R.id.header_bar);
        // The header's right-hand text is "read all": the presenter clears the unread marks on the
        // server, then redraws from the stored rows.
        headerBar.setTvRightClickListener(v -> getPresenter().cleanUnreadMessage());
        root.findViewById(R.id.tv_channels).setOnClickListener(v -> ChannelListActivity.startActivity(getActivity(), ChannelListActivity.ACTION_SUBSCRIBED));
        root.findViewById(R.id.rlt_search).setOnClickListener(v -> MsgSearchActivity.startActivity(getContext()));
        rltOtherTenant = root.findViewById(R.id.rlt_other_tenant);
        rltOtherTenant.setOnClickListener(v -> OtherTenantMsgActivity.startActivity(this, otherTenants));
        tvOtherUnread = rltOtherTenant.findViewById(R.id.tv_badge);
        emptyView = root.findViewById(R.id.empty_view);
        refresh = root.findViewById(R.id.refresh);
        // The list is never paged, so only the pull-down refresh is enabled; each pull fetches
        // from the server again.
        refresh.setEnableLoadMore(false);
        refresh.setOnRefreshListener(layout -> getPresenter().getMessageGroups());

        msgGroupAdapter = new MsgGroupAdapter(getContext(), msgGroupInfos);
        msgGroupAdapter.setOnItemClickListener(onItemClickListener);
        RecyclerView rcvMsgGroups = root.findViewById(R.id.rcv_msg_groups);
        rcvMsgGroups.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvMsgGroups.setAdapter(msgGroupAdapter);

        // Type 1 means a pushed message, so the group list is fetched again; any other type only
        // redraws from the stored rows, as after a pin or remove made elsewhere.
        compositeDisposable.add(RxBus.get().registerSticky(MessageUpdateEvent.class, AndroidSchedulers.mainThread(), event -> {
            if (event.getType() == 1) {
                getPresenter().getMessageGroups();
            } else {
                getPresenter().loadLocalGroups();
            }
        }));
        // New IM messages, and names that arrive after a first load, redraw the chat rows.
        compositeDisposable.add(RxBus.get().register(IMMessageUpdateEvent.class, AndroidSchedulers.mainThread(),
                event -> getPresenter().loadLocalGroups()));
        // A user's name can arrive after a row was first drawn, so each one redraws the list.
        compositeDisposable.add(RxBus.get().register(SimpleUserInfo.class, AndroidSchedulers.mainThread(),
                info -> getPresenter().loadLocalGroups()));
        // The first load always goes to the server; its reply or its error ends in loadLocalGroups
        // and then onMsgGroups.
        getPresenter().getMessageGroups();
    }

    @Override
    protected MessageFragPresenter createPresenter() {
        return new MessageFragPresenter();
    }

    @Override
    protected IMessageFragment createView() {
        return this;
    }

    @Override
    public void onMsgGroups(ArrayList<MsgGroupInfo> groups, ArrayList<TenantMsgGroup> tenants) {
        // Ends the pull-down spinner whether or not a pull started this load.
        refresh.finishRefresh();
        msgGroupInfos.clear();
        msgGroupInfos.addAll(groups);
        msgGroupAdapter.notifyDataSetChanged();
        otherTenants.clear();
        otherTenants.addAll(tenants);
        // The badge sums the unread counts of every group of every other tenant; for example, one
        // tenant with groups at 2 and 0 and another with a group at 3 shows 5.
        int unread = 0;
        for (TenantMsgGroup tenant : tenants) {
            for (MsgGroupInfo group : tenant.getGroups()) {
                unread += group.getUnreadMessageCount();
            }
        }
        // The row is hidden when there are no other tenants, and its badge is hidden when their
        // total is 0.
        rltOtherTenant.setVisibility(tenants.isEmpty() ? View.GONE : View.VISIBLE);
        tvOtherUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        tvOtherUnread.setText(String.valueOf(unread));
        // The empty view shows only when there are neither primary groups nor other tenants.
        emptyView.setVisibility(groups.isEmpty() && tenants.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError(String msg) {
        // After this the presenter still redraws from the stored rows, so the list is not left
        // empty.
        refresh.finishRefresh();
        Toast(msg);
    }

    private OnLongItemClickListener onItemClickListener = new OnLongItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // The position indexes msgGroupInfos, the list the adapter draws.
            MsgGroupInfo info = msgGroupInfos.get(position);
            // IM conversations are mixed into the same list and open the IM chat; their group
            // description is parsed as the int argument HandIM takes.
            if (MessageFragPresenter.IM_GROUP_CODE.equals(info.getGroupCode())) {
                HandIM.getInstance().startConversation(getContext(), info.getGroupId(), info.getGroupName(),
                        Integer.parseInt(info.getGroupDescription()), null);
            } else {
                MsgListActivity.startActivity(getActivity(), info, info.getTenantId());
            }
        }

        @Override
        public void onItemLongClick(int position) {
            MsgGroupInfo info = msgGroupInfos.get(position);
            // Status 0 offers "to top" and any other status offers "cancel top"; the second option
            // always removes.
            String[] options = {Utils.getString(info.getStatus() == 0 ? R.string.base_to_top : R.string.base_cancel_top),
                    Utils.getString(R.string.base_remove)};
            OptionsPopupDialog.newInstance(getContext(), options)
                    .setOptionsPopupDialogListener(which -> onOptionsItemClicked(info, which))
                    .show();
        }
    };

    private void onOptionsItemClicked(MsgGroupInfo info, int which) {
        // Option 0 flips the pin (0 becomes 1, anything else becomes 0), stores it, and re-sorts
        // so that the row moves at once.
        if (which == 0) {
            int status = info.getStatus() == 0 ? 1 : 0;
            info.setStatus(status);
            getPresenter().setToTop(info, status);
            // A MsgGroupInfo instance serves as the comparator, the same order the presenter sorts
            // with.
            Collections.sort(msgGroupInfos, new MsgGroupInfo());
        } else {
            // The row leaves the shown list before the presenter deletes it; for a non-IM group
            // the deletion posts a sticky MessageUpdateEvent that redraws the list again.
            msgGroupInfos.remove(info);
            getPresenter().removeMsgGroupInfo(info);
        }
        msgGroupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Clearing the subscriptions stops bus events from reaching a destroyed view.
        compositeDisposable.clear();
        super.onDestroy();
    }
}
