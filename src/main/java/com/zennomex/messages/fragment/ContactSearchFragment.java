/*
 * Shows keyword search results in a list, fetched through a presenter and paged by pulling up.
 * search stores the newest non-empty key and asks the presenter for it; the presenter answers
 * through onSearchResult with the data, the key it served and whether it is a further page.
 * Replies for any other key are dropped, so only the latest search fills the list. init must have
 * run from onBindView before search or onSearchResult touch the adapter and views.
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
import com.zennomex.messages.presenter.ContactSearchFragPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class ContactSearchFragment extends BaseSearchFragment<ContactSearchFragPresenter, IContactSearchFragment> implements IContactSearchFragment {

    @BindView(R2.id.rcv_list)
    RecyclerView rcvList;

    @BindView(R2.id.refresh)
    SmartRefreshLayout refreshLayout;

    @BindView(R2.id.empty_view)
    EmptyView emptyView;

    private MsgSearchListAdapter mAdapter;
    /**
     * The adapter is built over this very list, so results are edited into it in place and the
     * adapter notified, never reassigned.
     */
    private ArrayList<SearchModel> mData = new ArrayList<>();

    /**
     * Newest non-empty keyword; null once the box is cleared, which makes every later reply be
     * dropped.
     */
    private String mCurrentKey;

    public static ContactSearchFragment newInstance() {
        return new ContactSearchFragment();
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

        // Pull-down refresh is off, so only pull-up load more remains; it calls the presenter with
        // no key, and the fragment keeps no page state of its own.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    public void onLoadMore(RefreshLayout refreshlayout) {
        getPresenter().loadMore();
    }

    @Override
    protected Object setLayout() {
        return R.layout.msg_fragment_contact_search;
    }

    @Override
    protected ContactSearchFragPresenter createPresenter() {
        return new ContactSearchFragPresenter();
    }

    @Override
    protected IContactSearchFragment createView() {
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
        // pos must lie within the current list, or get throws IndexOutOfBoundsException.
        return mData.get(pos);
    }

    @Override
    public void onSearchResult(ArrayList<SearchModel> data, String key, boolean more) {
        // The load-more indicator is reset before the keyword check, so even a discarded reply
        // ends it.
        refreshLayout.finishLoadMore();
        // Ignore results that belong to an outdated keyword
        if (mCurrentKey == null || !mCurrentKey.equals(key)) {
            return;
        }
        isLoading = false;
        dismissLoading();

        mAdapter.setKeyword(mCurrentKey);
        // A further page appends and a first page replaces: with 20 rows shown, more=true with 10
        // items gives 30, more=false with 5 gives 5; data must not be null, as addAll would throw.
        if (more) {
            mData.addAll(data);
        } else {
            mData.clear();
            mData.addAll(data);
        }

        mAdapter.notifyDataSetChanged();

        // The empty view shows only after a matching reply leaves the list empty.
        emptyView.setVisibility(mData.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
