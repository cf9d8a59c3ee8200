/*
 * Shows a list of message channels, either only the subscribed ones or all of them, chosen by an
 * intent extra that defaults to all. The presenter loads the list and calls back onChannelList,
 * which refills the msgGroupInfos list in place; the adapter holds that same list, so a notify is
 * enough to redraw it. A side letter bar jumps to the first channel under a letter, and scrolling
 * keeps the floating letter header in step. A long press offers subscribe or cancel, and a
 * successful change posts a ChannelUpdateEvent on RxBus, which makes every open instance reload
 * its list. onBindView must read the intent before init, because init uses action.
 */
package com.zennomex.messages.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.rxbus.ChannelUpdateEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.baselibrary.widget.OptionsPopupDialog;
import com.zennomex.baselibrary.widget.SideBarView;
import com.zennomex.messages.R;
import com.zennomex.messages.R2;
import com.zennomex.messages.adapter.ChannelListAdapter;
import com.zennomex.messages.adapter.OnLongItemClickListener;
import com.zennomex.messages.presenter.ChannelListPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class ChannelListActivity extends BaseActivity<ChannelListPresenter, IChannelListActivity> implements IChannelListActivity {
    @BindView(R2.id.tv_tip)
    TextView tvTip;
    @BindView(R2.id.slide_bar)
    SideBarView sideBarView;
    @BindView(R2.id.rcv_channel_list)
    RecyclerView rcvChannelList;
    @BindView(R2.id.tv_letter)
    TextView tvLetter;
    @BindView(R2.id.header_bar)
    HeaderBar headerBar;
    @BindView(R2.id.empty_view)
    EmptyView emptyView;
    /**
     * This instance is handed to the adapter in init and is never replaced, only cleared and
     * refilled, so click positions from the adapter index straight into it.
     */
    private ArrayList<MsgGroupInfo> msgGroupInfos = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private ChannelListAdapter mAdapter;
    /**
     * Either ACTION_SUBSCRIBED or ACTION_ALL; it picks the title, which presenter load runs,
     * whether the "all" button shows and whether the empty view may appear.
     */
    private int action;
    private static final String TAG = "ChannelListActivity";
    public static final String EXTRA_ACTION = "extra_action";
    public static final int ACTION_SUBSCRIBED = 0;
    public static final int ACTION_ALL = 1;
    /**
     * Built once in init with SNAP_TO_START and reused for every letter jump.
     */
    private RecyclerView.SmoothScroller smoothScroller;
    //用于订阅RxBus事件
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private OnLongItemClickListener onItemLongClickListener = new OnLongItemClickListener() {
        @Override
        public void onItemClick(int position) {
            //跳转频道详情页面
            ChannelDetailActivity.startActivity(ChannelListActivity.this, msgGroupInfos.get(position));
        }

        @Override
        public void onItemLongClick(int position) {
            onItemLong(msgGroupInfos.get(position));
        }
    };

    //点击全部事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens a second instance in all-channels mode on top of this one; both stay
            // registered for update events.
            ChannelListActivity.startActivity(ChannelListActivity.this, ACTION_ALL);
        }
    };

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // top is the first row that is even partly visible, bottom the first row that is fully
            // visible.
            int top = linearLayoutManager.findFirstVisibleItemPosition();
            int bottom = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            // Scrolling down, the header only changes once both rows share a letter: with an "A"
            // row partly shown above a "B" row it keeps "A", and it switches to "B" when the top
            // row is also a "B" row. Scrolling up takes the top row's letter at once.
            if (dy > 0 && getPositionLetter(top).equals(getPositionLetter(bottom))) {
                tvLetter.setText(getPositionLetter(bottom));
            } else if (dy < 0) {
                tvLetter.setText(getPositionLetter(top));
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }
    };

    /**
     * action should be ACTION_SUBSCRIBED or ACTION_ALL; other values fall into the subscribed
     * branch in init.
     */
    public static void startActivity(Activity context, int action) {
        Intent intent = new Intent(context, ChannelListActivity.class);
        intent.putExtra(EXTRA_ACTION, action);
        context.startActivity(intent);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.msg_activity_channel_list;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        readIntent(getIntent());
        sideBarView.setOnLetterSelectListen(letterSelectListener);
        init();
    }

    /**
     * position comes from the adapter's letter lookup and is already checked to be non-negative.
     */
    private void moveToPosition(int position) {
        Log.e(TAG, position + "-------");
        smoothScroller.setTargetPosition(position);
        linearLayoutManager.startSmoothScroll(smoothScroller);
    }

    private void readIntent(Intent intent) {
        // With no extra the screen opens in all-channels mode.
        action = intent.getIntExtra(EXTRA_ACTION, ACTION_ALL);
    }

    private void init() {
        linearLayoutManager = new LinearLayoutManager(this);
        mAdapter = new ChannelListAdapter(this, msgGroupInfos, action);
        mAdapter.setOnItemLongClickListener(onItemLongClickListener);
        rcvChannelList.setLayoutManager(linearLayoutManager);
        rcvChannelList.setAdapter(mAdapter);

        // SNAP_TO_START places the target row at the top of the list rather than scrolling the
        // least distance needed to show it.
        smoothScroller = new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        rcvChannelList.addOnScrollListener(onScrollListener);

        // The loading view is dismissed in onChannelList or onError.
        showLoading();
        if (action == ACTION_ALL) {
            //所有频道
            headerBar.setTitle(R.string.base_all_channel);
            //隐藏全部文字
            headerBar.setTvRightText("");
            //显示页面数据
            getPresenter().getAllChannelList();
        } else {
            //订阅频道
            headerBar.setTitle(R.string.base_subscribed_channel);
            headerBar.setTvRightText(R.string.base_all_channel);
            headerBar.setTvRightClickListener(onClickListener);
            getPresenter().getSubscribedChannelList();
        }

        //RxBus注册频道更新事件
        compositeDisposable.add(RxBus.get().register(
                ChannelUpdateEvent.class,
                AndroidSchedulers.mainThread(),
                new Consumer<ChannelUpdateEvent>() {
                    @Override
                    public void accept(ChannelUpdateEvent event) throws Exception {
                        if (action == ACTION_ALL) {
                            getPresenter().getAllChannelList();
                        } else {
                            getPresenter().getSubscribedChannelList();
                        }
                    }
                }
        ));
    }

    SideBarView.LetterSelectListener letterSelectListener = new SideBarView.LetterSelectListener() {
        @Override
        public void onLetterSelected(String letter) {
            LogUtils.e(TAG, "onLetterSelected");
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(letter);
            // A negative position means no channel has that letter, so the list stays put while
            // the tip still shows the letter.
            int position = mAdapter.getLetterPosition(letter);
            Log.e(TAG, position + "-------1111111");
            if (position >= 0) {
                moveToPosition(position);
            }
        }

        @Override
        public void onLetterChanged(String letter) {
            tvTip.setText(letter);
        }

        @Override
        public void onLetterReleased(String letter) {
            tvTip.setVisibility(View.GONE);
        }
    };

    private void onItemLong(MsgGroupInfo msgGroupInfo) {
        // selectedAction is 0 for a forced subscription, which only shows a "subscribed" label, 1
        // to subscribe and 2 to cancel; a null subscribed flag falls through to cancel.
        String name[] = null;
        int selectedAction = 0;
        if (msgGroupInfo.getCompelSubscribe()) {
            //强制订阅，显示已订阅
            name = new String[]{Utils.getString(R.string.base_subscribed)};
        } else if (msgGroupInfo.getSubscribed() != null && (!msgGroupInfo.getSubscribed())) {
            //未订阅，显示订阅字样
            name = new String[]{Utils.getString(R.string.base_subscribe)};
            selectedAction = 1;
        } else {
            //已订阅，显示取消订阅
            name = new String[]{Utils.getString(R.string.base_cancel_subscribed)};
            selectedAction = 2;
        }
        // Copied into a final local so the anonymous listener can read it.
        final int tempAction = selectedAction;

        OptionsPopupDialog.newInstance(this, name)
                .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        // which is ignored since the popup has a single option; subscribe and
                        // cancel make the same presenter call with the group id, and choosing the
                        // forced-subscription label does nothing.
                        if (tempAction == 1 || tempAction == 2) {
                            getPresenter().setChannelSubscribe(msgGroupInfo.getGroupId());
                        }
                    }
                }).show();
    }

    @Override
    public void onChannelSubscribe(boolean success, String msg) {
        if (success) {
            // The event reaches this activity's own registration too, so the list reloads through
            // init's consumer.
            RxBus.get().post(new ChannelUpdateEvent());
            // This runs on the list as it stands before the reload arrives.
            setEmptyView();
        }

        // The message is shown on both success and failure.
        Toast(msg);
    }

    /**
     * An index at or past the end gives "", so a position beyond the list compares as its own
     * empty letter.
     */
    private String getPositionLetter(int index) {
        if (index < msgGroupInfos.size()) {
            return msgGroupInfos.get(index).getLetter();
        } else {
            return "";
        }

    }

    @Override
    protected ChannelListPresenter createPresenter() {
        return new ChannelListPresenter();
    }

    @Override
    protected IChannelListActivity createView() {
        return this;
    }


    @Override
    public void onError(String msg) {
        dismissLoading();
        Toast(msg);
    }

    @Override
    public void onChannelList(ArrayList<MsgGroupInfo> list) {
        dismissLoading();
        msgGroupInfos.clear();
        msgGroupInfos.addAll(list);
        mAdapter.notifyDataSetChanged();
        // On an empty result the header keeps whatever visibility and text it had before.
        if (msgGroupInfos.size() > 0) {
            tvLetter.setVisibility(View.VISIBLE);
            tvLetter.setText(msgGroupInfos.get(0).getLetter());
        }

        setEmptyView();
    }

    private void setEmptyView() {
        // Only the subscribed mode shows an empty view; an empty all-channels list just shows
        // nothing.
        if (msgGroupInfos.size() == 0 && action == ACTION_SUBSCRIBED) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        //注销订阅RxBus事件
        if (compositeDisposable != null) {
            // Clearing disposes the RxBus registration so later events no longer reload a
            // destroyed screen.
            compositeDisposable.clear();
        }
        super.onDestroy();
    }
}
