/*
 * Fetches keyword search results from a presenter into a list that grows by pulling up. search
 * saves the latest non-empty key and starts the request; onSearchResult receives the data, the key
 * it belongs to and whether it is an extra page. Any reply whose key differs from the saved one is
 * ignored, so older answers never replace newer ones. onBindView runs init, which sets up the
 * adapter and views that search and onSearchResult rely on.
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
import com.zennomex.messages.presenter.IMSearchFragPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class IMSearchFragment extends BaseSearchFragment<IMSearchFragPresenter, IIMSearchFragment> implements IIMSearchFragment {

    @BindView(R2.id.rcv_list)
    RecyclerView rcvList;

    @BindView(R2.id.refresh)
    SmartRefreshLayout refreshLayout;

    @BindView(R2.id.empty_view)
    EmptyView emptyView;

    private MsgSearchListAdapter mAdapter;
    /**
     * Backing list given to the adapter in init; it is cleared and refilled in place, then the
     * adapter is notified.
     */
    private ArrayList<SearchModel> mData = new ArrayList<>();

    /**
     * Latest key sent to the presenter; null after a blank search, so no reply matches and all are
     * ignored.
     */
    private String mCurrentKey;

    public static IMSearchFragment newInstance() {
        return new IMSearchFragment();
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        init();
    }

    private void init() {
        mAdapter = new MsgSearchListAdapter(getContext(), mData);
        mAdapter.setOnItemClickListener(this);

        rcvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvList.setAdapter(mAdapter);

        // Refresh by pulling down is disabled, leaving only pull-up, which calls the presenter's
        // loadMore with no key.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this::loadMore);
    }

    private void loadMore(RefreshLayout layout) {
        getPresenter().loadMore();
    }

    @Override
    protected Object setLayout() {
        return R.layout.msg_fragment_im_search;
    }

    @Override
    protected IMSearchFragPresenter createPresenter() {
        return new IMSearchFragPresenter();
    }

    @Override
    protected IIMSearchFragment createView() {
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
            mData.clear();
            mAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected SearchModel getItem(int pos) {
        // Throws IndexOutOfBoundsException when pos is outside the current rows.
        return mData.get(pos);
    }

    @Override
    public void onSearchResult(ArrayList<SearchModel> data, String key, boolean more) {
        // Reset before the key check so a reply for an outdated key still ends loading more.
        refreshLayout.finishLoadMore();

        // Ignore results that belong to an outdated keyword
        if (mCurrentKey == null || !mCurrentKey.equals(key)) {
            return;
        }
        isLoading = false;
        dismissLoading();

        mAdapter.setKeyword(mCurrentKey);
        // For instance, 10 rows plus a further page of 10 gives 20, while a first page of 4 leaves
        // 4; data must be non-null for addAll.
        if (more) {
            mData.addAll(data);
        } else {
            mData.clear();
            mData.addAll(data);
        }

        mAdapter.notifyDataSetChanged();

        // Shown only when the current key's reply leaves the list empty.
        emptyView.setVisibility(mData.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
