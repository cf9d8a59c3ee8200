/*
 * Searches the messages of one conversation, named by a target id and a conversation type that
 * startActivity puts into the intent. onBindView wires the search bar, the list and load-more,
 * then asks the presenter for the dates that have history. The presenter answers through the
 * IMsgSearchAct callbacks onMsgList and onAvailableList. The messages list is shared with
 * MemberHistoryAdapter, so results are written into it in place and the adapter is told to redraw.
 * The quick-entry rows open other search screens, and a date picked in the calendar comes back
 * through onActivityResult under request code 1.
 */
package com.zennomex.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.calendar.CalendarActivity;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.baselibrary.widget.SearchBar;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.adapter.MemberHistoryAdapter;
import com.zennomex.im.model.SearchMessage;
import com.zennomex.im.model.SimpleUserInfo;
import com.zennomex.im.presenter.MsgSearchActPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class MsgSearchActivity extends BaseActivity<MsgSearchActPresenter, IMsgSearchAct> implements IMsgSearchAct {

    private static final String TAG = "MsgSearchActivity";
    /**
     * Intent keys written by startActivity and read back in readIntent; the two must stay in step.
     */
    private static final String EXTRA_TARGET_ID = "extra_target_id";
    private static final String EXTRA_CONVERSATION_TYPE = "extra_conversation_type";

    @BindView(R2.id.lyt_group_member)
    LinearLayout lytGroupMember;
    @BindView(R2.id.search_bar)
    SearchBar searchBar;
    @BindView(R2.id.rlt_quick_search)
    RelativeLayout rltQuickSearch;
    @BindView(R2.id.rcv_list)
    RecyclerView rcvList;
    @BindView(R2.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R2.id.border)
    View border;
    @BindView(R2.id.empty_view)
    EmptyView emptyView;
    private String mTargetId;
    private int mConversationType;
    /**
     * The same list instance is handed to the adapter in onBindView, so it must only be cleared or
     * appended to, never reassigned, or the adapter would keep drawing a stale list.
     */
    private ArrayList<SearchMessage> messages = new ArrayList<>();
    /**
     * Holds the RxBus subscription made in onBindView so onDestroy can drop it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static void startActivity(Context context, String targetId, int conversationType) {
        Intent intent = new Intent(context, MsgSearchActivity.class);
        intent.putExtra(EXTRA_TARGET_ID, targetId);
        intent.putExtra(EXTRA_CONVERSATION_TYPE, conversationType);
        context.startActivity(intent);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_aty_msg_search;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        readIntent(getIntent());
        // Type 1 hides the group-member entry and every other value shows it; readIntent also
        // falls back to 1 when the extra is missing.
        lytGroupMember.setVisibility(mConversationType ==1 ? View.GONE : View.VISIBLE);
        searchBar.setCallback(callback);
        mAdapter = new MemberHistoryAdapter(this, messages);
        mAdapter.setOnItemClickListener(this::onItemClick);
        rcvList.setLayoutManager(new LinearLayoutManager(this));
        rcvList.setAdapter(mAdapter);
        // A sender's name comes after the row is drawn (HandIM.refreshUserInfo): draw the rows again.
        disposables.add(RxBus.get().register(SimpleUserInfo.class, AndroidSchedulers.mainThread(), info -> mAdapter.notifyDataSetChanged()));
        // Pull-down refresh is turned off, so paging only happens through load-more at the bottom
        // of the list.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        // The answer arrives in onAvailableList, and the date entry cannot open the calendar until
        // it has.
        getPresenter().getHistoryDate(mTargetId, mConversationType);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Passes the text now in the search bar, so the next page continues the same query as the
        // first page.
        getPresenter().loadMore(mTargetId, mConversationType, searchBar.getSearchText());
    }

    private void onItemClick(int position) {
        // The position indexes into messages, the same list the adapter draws, and the record
        // screen opens at that message's timestamp; the date path in onActivityResult passes true
        // as the last argument instead.
        MsgRecordActivity.startActivity(this, mTargetId, mConversationType, messages.get(position).getImTimeStamp(), false);
    }

    /**
     * Assigned in onBindView before the search bar or list can call back into it.
     */
    private MemberHistoryAdapter mAdapter;

    private SearchBar.Callback callback = new SearchBar.Callback() {

        @Override
        public void onClick() {
        }

        @Override
        public void onCancel() {
            MsgSearchActivity.this.onBackPressedSupport();
        }

        @Override
        public void onSearch(String text) {
            if (!StringUtils.isEmpty(text)) {
                // The spinner shown here is always hidden again at the top of onMsgList.
                searchBar.showProgressBar(true);
                getPresenter().search(mTargetId, mConversationType, text);
            } else {
                messages.clear();
                mAdapter.notifyDataSetChanged();
                // Reuses the normal result path as a failed first page with blank text, so the
                // list is emptied and the quick-search panel comes back while the empty view stays
                // hidden.
                onMsgList(false, null, "", false);
            }
        }
    };

    @Override
    public void onMsgList(boolean isSuccess, ArrayList<SearchMessage> messages, String searchText, boolean isLoadMore) {
        searchBar.showProgressBar(false);
        refreshLayout.finishLoadMore();
        if (isSuccess) {
            if (!isLoadMore) {
                this.messages.clear();
            }
            this.messages.addAll(messages);
            // Hands the current search text to the adapter along with the redraw.
            mAdapter.notifyDataSetChanged(searchBar.getSearchText());
        } else {
            if (!isLoadMore) {
                this.messages.clear();
            }
        }
        // isEmpty refers to the search text, not the results. With text "abc" and no rows only the
        // empty view shows, with blank text and no rows only the quick-search panel shows, and
        // with any rows the list and border show while both panels are hidden.
        boolean isEmpty = StringUtils.isEmpty(searchBar.getSearchText());
        border.setVisibility(this.messages.size() > 0 ? View.VISIBLE : View.GONE);
        rcvList.setVisibility(this.messages.size() > 0 ? View.VISIBLE : View.GONE);
        rltQuickSearch.setVisibility(isEmpty && this.messages.size() == 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(!isEmpty && this.messages.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void onSearchCancel(View view) {
        onBackPressedSupport();
    }

    @OnClick(R2.id.lyt_date)
    void onDateSelectClick(View view) {
        // Until the presenter reports the available dates the list is null and only a wait message
        // is shown; request code 1 is what onActivityResult looks for.
        if (availableList != null) {
            CalendarActivity.startActivity(this, availableList, true, 1);
        } else {
            Toast(Utils.getString(R.string.base_wait_please));
        }
    }

    @OnClick(R2.id.lyt_pic_video)
    void onPicVideoClick(View view) {
        ImgVideoActivity.startActivity(this, mTargetId, mConversationType);
    }

    @OnClick(R2.id.lyt_group_member)
    void onGroupMemberClick(View view) {
        GroupMemberListActivity.startActivity(this, mTargetId, true);
    }

    @OnClick(R2.id.lyt_file)
    void onFileClick(View view) {
        MsgFileSearchActivity.startActivity(this, mTargetId, mConversationType);
    }

    @OnClick(R2.id.lyt_link)
    void onLinkClick(View view) {
        LinkSearchActivity.startActivity(this, mTargetId, mConversationType);
    }

    private ArrayList<String> availableList;

    @Override
    public void onAvailableList(ArrayList<String> availableList) {
        this.availableList = availableList;
    }

    private void readIntent(Intent intent) {
        mTargetId = intent.getStringExtra(EXTRA_TARGET_ID);
        // A missing extra defaults to type 1, which hides the group-member entry.
        mConversationType = intent.getIntExtra(EXTRA_CONVERSATION_TYPE, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the calendar result started with request code 1 is handled here, and a cancelled
        // pick is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra(Intent.EXTRA_RETURN_RESULT);
            // The calendar returns a date in yyyy-MM-dd form; midnight is appended so it parses
            // with the full pattern into the start of that day in milliseconds.
            long time = Utils.TimeString2Long(result + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
            MsgRecordActivity.startActivity(this, mTargetId, mConversationType, time, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the RxBus subscription so user-info events no longer reach the adapter once the
        // screen is gone.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    protected MsgSearchActPresenter createPresenter() {
        return new MsgSearchActPresenter();
    }

    @Override
    protected IMsgSearchAct createView() {
        // The activity serves as its own view for the presenter.
        return this;
    }
}
