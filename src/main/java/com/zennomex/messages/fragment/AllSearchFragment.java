/*
 * Runs one combined search for the all tab. search stores the key as current and calls the
 * presenter's searchAll. onSearchResult replaces the list only while its key still equals the
 * current one. An empty key clears the list, stops the loading indicator and hides the empty view.
 * Taps are handled by BaseSearchFragment, which reads rows through getItem.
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
import com.zennomex.messages.presenter.AllSearchFragPresenter;

import java.util.ArrayList;

/**
 * The "all" tab of the message search: the first few contacts, groups, chat histories and
 * channels, each under its title; tapping a title opens that tab. It shares the contact tab's
 * layout and has no paging.
 */
public class AllSearchFragment extends BaseSearchFragment<AllSearchFragPresenter, IAllSearchFragment> implements IAllSearchFragment {

    private EmptyView emptyView;
    private MsgSearchListAdapter mAdapter;
    private ArrayList<SearchModel> mData = new ArrayList<>();
    private String mCurrentKey;

    public static AllSearchFragment newInstance() {
        return new AllSearchFragment();
    }

    @Override
    protected Object setLayout() {
        return R.layout.msg_fragment_contact_search;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        RecyclerView rcvList = getRootView().findViewById(R.id.rcv_list);
        SmartRefreshLayout refreshLayout = getRootView().findViewById(R.id.refresh);
        emptyView = getRootView().findViewById(R.id.empty_view);
        // Both pull gestures are off, because this tab never refreshes or pages.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        mAdapter = new MsgSearchListAdapter(getContext(), mData);
        // The fragment itself is the listener, so BaseSearchFragment.onItemClick handles the taps.
        mAdapter.setOnItemClickListener(this);
        rcvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvList.setAdapter(mAdapter);
    }

    @Override
    protected AllSearchFragPresenter createPresenter() {
        return new AllSearchFragPresenter();
    }

    @Override
    protected IAllSearchFragment createView() {
        return this;
    }

    @Override
    public void search(String key) {
        if (!StringUtils.isEmpty(key)) {
            isLoading = true;
            showLoading();
            // The key is stored before the request, so a later-arriving result for an older key
            // fails the check in onSearchResult.
            mCurrentKey = key;
            getPresenter().searchAll(key);
        } else {
            // Clearing the current key makes any result still in flight be dropped.
            mCurrentKey = null;
            isLoading = false;
            dismissLoading();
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
    public void onSearchResult(ArrayList<SearchModel> data, String key) {
        // Each kind of result comes back on its own; only those for the current key are shown.
        if (mCurrentKey == null || !mCurrentKey.equals(key)) {
            return;
        }
        isLoading = false;
        dismissLoading();
        // The keyword is set before notifying, so the rebound rows colour it.
        mAdapter.setKeyword(key);
        mData.clear();
        mData.addAll(data);
        mAdapter.notifyDataSetChanged();
        // The empty view appears only after a search for a non-empty key returns no rows.
        emptyView.setVisibility(mData.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
