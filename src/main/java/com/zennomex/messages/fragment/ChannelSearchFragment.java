/*
 * Searches channels page by page. search stores the current key and asks the presenter for the
 * first page, and a load-more pull asks for the next one. onSearchResult appends when more is true
 * and replaces the list otherwise. Results whose key no longer matches are ignored. An empty key
 * clears everything.
 */
package com.zennomex.messages.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zennomex.baselibrary.bean.SearchModel;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.messages.R;
import com.zennomex.messages.adapter.MsgSearchListAdapter;
import com.zennomex.messages.presenter.ChannelSearchFragPresenter;

import java.util.ArrayList;

/**
 * Channel tab of the message search, as the group and chat tabs; it shares the contact tab's
 * layout.
 */
public class ChannelSearchFragment extends BaseSearchFragment<ChannelSearchFragPresenter, IChannelSearchFragment> implements IChannelSearchFragment {

    private SmartRefreshLayout refreshLayout;
    private EmptyView emptyView;
    private MsgSearchListAdapter mAdapter;
    private ArrayList<SearchModel> mData = new ArrayList<>();
    private String mCurrentKey;

    public static ChannelSearchFragment newInstance() {
        return new ChannelSearchFragment();
    }

    @Override
    protected Object setLayout() {
        return R.layout.msg_fragment_contact_search;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        RecyclerView rcvList = getRootView().findViewById(R.id.rcv_list);
        refreshLayout = getRootView().findViewById(R.id.refresh);
        emptyView = getRootView().findViewById(R.id.empty_view);
        mAdapter = new MsgSearchListAdapter(getContext(), mData);
        mAdapter.setOnItemClickListener(this);
        rcvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvList.setAdapter(mAdapter);
        // Pull-to-refresh is off. loadMore takes no key, so the page it fetches depends on what
        // the presenter kept from the last search.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(layout -> getPresenter().loadMore());
    }

    @Override
    protected ChannelSearchFragPresenter createPresenter() {
        return new ChannelSearchFragPresenter();
    }

    @Override
    protected IChannelSearchFragment createView() {
        return this;
    }

    @Override
    public void search(String key) {
        if (!StringUtils.isEmpty(key)) {
            isLoading = true;
            showLoading();
            mCurrentKey = key;
            getPresenter().search(key);
        } else {
            mCurrentKey = null;
            isLoading = false;
            dismissLoading();
            // Clearing the current key makes any pending first page or next page be dropped.
            mData.clear();
            mAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected SearchModel getItem(int pos) {
        return mData.get(pos);
    }

    @Override
    public void onSearchResult(ArrayList<SearchModel> data, String key, boolean more) {
        // Load-more is finished before the key check, so even a dropped result stops the spinner.
        refreshLayout.finishLoadMore();
        if (mCurrentKey == null || !mCurrentKey.equals(key)) {
            return;
        }
        isLoading = false;
        dismissLoading();
        mAdapter.setKeyword(mCurrentKey);
        // A false value of more means a first page, so the old rows are dropped. For example, a
        // first page of 10 and then a next page of 10 leave 20 rows.
        if (!more) {
            mData.clear();
        }
        mData.addAll(data);
        mAdapter.notifyDataSetChanged();
        // Here the empty view appears only when no channel matched the current key.
        emptyView.setVisibility(mData.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
