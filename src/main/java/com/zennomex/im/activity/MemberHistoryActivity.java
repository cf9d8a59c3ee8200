/*
 * Shows one group member's messages in that group as a list, loaded in pages through
 * MemberHistoryActPresenter. The group id and the member, passed as a parcelable, come from the
 * intent, and the member's user id goes with every getMemberMsg call. Results are appended in
 * onMsgList. Tapping a row opens MsgRecordActivity at that message's timestamp. A bus subscription
 * redraws the rows when user info arrives and is cleared in onDestroy.
 */
package com.zennomex.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.adapter.MemberHistoryAdapter;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.model.SearchMessage;
import com.zennomex.im.model.SimpleUserInfo;
import com.zennomex.im.presenter.MemberHistoryActPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

/**
 * <p>
 * 个人聊天历史
 */

public class MemberHistoryActivity extends BaseActivity<MemberHistoryActPresenter, IMemberHistoryAct> implements IMemberHistoryAct {
    public static String EXTRA_GROUP_ID = "groupId";
    public static String EXTRA_USER = "user";
    @BindView(R2.id.header_bar)
    HeaderBar headerBar;
    @BindView(R2.id.rcv_list)
    RecyclerView rcvList;
    @BindView(R2.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R2.id.empty_view)
    EmptyView emptyView;
    private String mGroupId;
    private IMGroupInfo.User mUser;
    private MemberHistoryAdapter mAdapter;
    private ArrayList<SearchMessage> messages = new ArrayList<>();
    /**
     * Holds the bus subscription so that onDestroy can drop it; clear disposes it while leaving
     * the container usable.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The member travels as a parcelable extra, which readIntent reads back with
     * getParcelableExtra.
     */
    public static void startActivity(Context context, String groupId, IMGroupInfo.User user) {
        Intent intent = new Intent(context, MemberHistoryActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_USER, user);
        context.startActivity(intent);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_act_member_history;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        readIntent(getIntent());
        init();
    }

    private void readIntent(Intent intent) {
        mGroupId = intent.getStringExtra(EXTRA_GROUP_ID);
        mUser = intent.getParcelableExtra(EXTRA_USER);
    }

    private void init() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        mAdapter = new MemberHistoryAdapter(this, messages);
        mAdapter.setOnItemClickListener(this::onItemClick);
        rcvList.setLayoutManager(new LinearLayoutManager(this));
        rcvList.setAdapter(mAdapter);
        // A sender's name comes after the row is drawn (HandIM.refreshUserInfo): draw the rows again.
        disposables.add(RxBus.get().register(SimpleUserInfo.class, AndroidSchedulers.mainThread(), info -> mAdapter.notifyDataSetChanged()));
        headerBar.setTitle(mUser.getName());
        // With an empty user id no request is sent, and the empty view shows at once because
        // messages is still empty here.
        if(!StringUtils.isEmpty(mUser.getUserId())) {
            showLoading();
            getPresenter().getMemberMsg(mGroupId, mUser.getUserId());
        }else{
            emptyView.setVisibility(messages.size()>0?View.GONE:View.VISIBLE);
        }
    }

    /**
     * Load-more repeats the same request with the same group and user ids.
     */
    public void onLoadMore(RefreshLayout refreshLayout) {
        getPresenter().getMemberMsg(mGroupId, mUser.getUserId());
    }

    private void onItemClick(int position) {
        // Opens the group record at the tapped message's timestamp; the 2 and false are passed
        // through unchanged.
        MsgRecordActivity.startActivity(this, mGroupId
                , 2
                , messages.get(position).getImTimeStamp(), false);
    }

    @Override
    public void onMsgList(boolean success, ArrayList<SearchMessage> data, String msg) {
        dismissLoading();
        refreshLayout.finishLoadMore();
        if (!success) {
            emptyView.setVisibility(messages.size()>0?View.GONE:View.VISIBLE);
            return;
        }
        messages.addAll(data);
        mAdapter.notifyDataSetChanged();
        emptyView.setVisibility(messages.size()>0?View.GONE:View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Clears the bus subscription before the base teardown, so no later user-info event
        // redraws this screen's adapter.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    protected MemberHistoryActPresenter createPresenter() {
        return new MemberHistoryActPresenter();
    }

    @Override
    protected IMemberHistoryAct createView() {
        return this;
    }
}
