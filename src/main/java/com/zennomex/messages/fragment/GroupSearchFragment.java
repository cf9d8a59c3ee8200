/*
 * Runs a keyword search through a presenter and lists the results, with more rows loaded by
 * pulling up. search keeps the last non-empty key in mCurrentKey and hands it to the presenter,
 * whose reply comes back through onSearchResult along with the key it answers and a flag for a
 * further page. A reply is used only if its key equals mCurrentKey, so a slow answer to an older
 * key cannot overwrite newer results. Views and adapter are set up in init from onBindView, which
 * has to come before any search.
 */
package com.zennomex.messages.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.zennomex.baselibrary.bean.SearchModel;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.messages.R;
import com.zennomex.messages.R2;
import com.zennomex.messages.adapter.MsgSearchListAdapter;
import com.zennomex.messages.presenter.GroupSearchFragPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class GroupSearchFragment extends BaseSearchFragment<GroupSearchFragPresenter, IGroupSearchFragment> implements IGroupSearchFragment, ISearchFragment{

    @BindView(R2.id.rcv_list)
    RecyclerView rcvList;

    @BindView(R2.id.refresh)
    SmartRefreshLayout refreshLayout;

    @BindView(R2.id.empty_view)
    EmptyView emptyView;

    private MsgSearchListAdapter mAdapter;
    /**
     * Shared with the adapter from init onward; results are written into this list in place and
     * followed by notifyDataSetChanged.
     */
    private ArrayList<SearchModel> mData = new ArrayList<>();

    /**
     * Key of the search now on screen, or null after an empty search, in which case onSearchResult
     * drops every reply.
     */
    private String mCurrentKey;

    public static GroupSearchFragment newInstance() {
        return new GroupSearchFragment();
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        init();
    }

    private void init(){
        mAdapter = new MsgSearchListAdapter(getContext(), mData);
        mAdapter.setOnItemClickListener(this);

        rcvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvList.setAdapter(mAdapter);

        // Only the pull-up gesture stays enabled; it asks the presenter for more without passing
        // the key.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this::loadMore);
    }

    private void loadMore(RefreshLayout layout){
        getPresenter().loadMore();
    }

    @Override
    protected Object setLayout() {
        return R.layout.msg_fragment_group_search;
    }

    @Override
    protected GroupSearchFragPresenter createPresenter() {
        return new GroupSearchFragPresenter();
    }

    @Override
    protected IGroupSearchFragment createView() {
        return this;
    }

    @Override
    public void search(String key) {
        if (!StringUtils.isEmpty(key)) {
            showLoading();
            isLoading = true;

            mCurrentKey = key;
            getPresenter().search(key);
        } else {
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
        // Valid only for 0 to mData.size() - 1; any other pos throws IndexOutOfBoundsException.
        return mData.get(pos);
    }

    @Override
    public void onSearchResult(ArrayList<SearchModel> data, String key, boolean more) {
        // The load-more state is ended before the stale check, so every reply stops it, even one
        // that is then ignored.
        refreshLayout.finishLoadMore();

        // Ignore results that belong to an outdated keyword
        if (mCurrentKey == null || !mCurrentKey.equals(key) ) {
            return;
        }
        // Loading ends only for a reply to the current key, so a stale reply leaves the spinner up
        // for the newer search.
        isLoading = false;
        dismissLoading();

        mAdapter.setKeyword(mCurrentKey);
        // Example: 15 rows on screen, a further page of 15 gives 30 rows, while a first page of 3
        // leaves 3; a null data list would make addAll throw.
        if (more) {
            mData.addAll(data);
        }else {
            mData.clear();
            mData.addAll(data);
        }
        mAdapter.notifyDataSetChanged();

        // Visible exactly when a matching reply leaves no rows.
        emptyView.setVisibility(mData.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
