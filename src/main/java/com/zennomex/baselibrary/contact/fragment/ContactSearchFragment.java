/*
 * Searches one tenant's employees by keyword, with paging, and lets results be checked into the
 * shared selection. Typing reaches the presenter through the SearchBar callback, and replies come
 * back in onContactSearch. That method drops replies whose keyword no longer matches the search
 * box, replaces or extends the list, and adds a placeholder row with employee id "load" while more
 * results remain. Tapping the placeholder asks the presenter for the next page.
 */
package com.zennomex.baselibrary.contact.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.R2;
import com.zennomex.baselibrary.bean.ContactSearch;
import com.zennomex.baselibrary.contact.adpter.ContactSearchAdapter;
import com.zennomex.baselibrary.contact.presenter.ContactSearchFragPresenter;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.baselibrary.widget.SearchBar;

import java.util.ArrayList;

/**
 * 通讯录搜索
 */

public class ContactSearchFragment extends BaseContactSelectFragment<ContactSearchFragPresenter,IContactSearchFragment> implements IContactSearchFragment {

    private static final String TAG = "ContactSearchFragment";
    @BindView(R2.id.search_bar)
    SearchBar searchBar;
    @BindView(R2.id.rcv_list)
    RecyclerView rcvList;
    @BindView(R2.id.header_bar)
    HeaderBar headerBar;

    private String mTenantId;
    /**
     * This list is shared with the adapter, and its last entry may be the "load" placeholder row.
     */
    private ArrayList<ContactSearch.Employee> employees = new ArrayList<>();
    private ContactSearchAdapter mAdapter;

    public static ContactSearchFragment newInstance(String tenantId) {
        ContactSearchFragment fragment = new ContactSearchFragment();
        Bundle bundle = new Bundle();
        // An empty tenant id is not stored, so readArguments then gets null for it.
        if (!StringUtils.isEmpty(tenantId)) bundle.putString("tenantId", tenantId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected IContactSearchFragment createView() {
        return this;
    }

    @Override
    protected ContactSearchFragPresenter createPresenter() {
        return new ContactSearchFragPresenter();
    }

    @Override
    protected Object setLayout() {
        return R.layout.base_frag_con_search;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        showSoftInput(searchBar.getInputView());
        readArguments();
        init();
        searchBar.setCallback(callback);
    }

    @Override
    public void initImmersionBar() {
        // keyboardEnable makes the immersive status bar adjust the layout when the soft keyboard
        // opens.
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true).init();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        mTenantId = bundle.getString("tenantId");
    }

    private void init() {
        // The presenter needs the tenant before any search or loadMore call.
        getPresenter().setTenantId(mTenantId);

        headerBar.setOnBackClickListener(this::onBackClick);

        mAdapter = new ContactSearchAdapter(getContext(), employees);
        mAdapter.setOnCheckClickListener((position, checked) -> onCheckClick(position, checked));
        mAdapter.setView(this);
        mAdapter.setOnItemClickListener(this::onItemClick);
        rcvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvList.setAdapter(mAdapter);
    }

    private void onBackClick(View v) {
        hideSoftInput();
        onBackPressedSupport();
    }

    /**
     * Only the placeholder row reacts. It fetches the next page for the text currently in the
     * search box.
     */
    public void onItemClick(int position) {
        if ("load".equals(employees.get(position).getEmployeeId())) {
            searchBar.showProgressBar(true);
            getPresenter().loadMore(searchBar.getSearchText());
        }
    }

    /**
     * Checks here change only single users; unlike the unit list, there is no select-all box.
     */
    public void onCheckClick(int position, boolean isCheck) {
        if (isCheck) {
            selectUser(employees.get(position).getUserId(), employees.get(position).getEmployeeId(), employees.get(position).getEmployeeNum(),
                    employees.get(position).getEmployeeName(), employees.get(position).getAvatar());
        } else {
            unSelectUser(employees.get(position).getUserId(), employees.get(position).getEmployeeId());
        }
    }


    @Override
    public void onContactSearch(boolean success, ContactSearch<ContactSearch.Employee> result, String keyword, String message, boolean isLoadMore) {
        // The progress bar is hidden first, so it also goes away for failed or stale replies.
        searchBar.showProgressBar(false);
        if (!success || !keyword.equals(searchBar.getSearchText())) {
            return;
        }

        if (!isLoadMore) {
            employees.clear();
        } else {
            employees.remove(employees.size() - 1);
        }

        employees.addAll(result.getContent());

        if (employees.size() < result.getTotalElements()) {
            ContactSearch.Employee moreLoadEmp = new ContactSearch.Employee();
            moreLoadEmp.setEmployeeId("load");
            employees.add(moreLoadEmp);
        }

        mAdapter.notifyDataSetChanged(keyword);
    }

    /**
     * Only onSearch acts. Empty text clears the results locally without asking the presenter.
     */
    private SearchBar.Callback callback = new SearchBar.Callback() {
        @Override
        public void onClick() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onSearch(String text) {
            if (StringUtils.isEmpty(text)) {
                employees.clear();
                mAdapter.notifyDataSetChanged("");
            } else {
                searchBar.showProgressBar(true);
                getPresenter().search(text);
            }
        }
    };
    @Override
    public boolean onBackPressedSupport() {
        pop();
        return true;
    }
}
