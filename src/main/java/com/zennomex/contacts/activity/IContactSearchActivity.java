package com.zennomex.contacts.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.ContactSearch;

/**
 * Employee and unit search results, each with the keyword it answers and whether it is a further
 * page.
 */
public interface IContactSearchActivity extends IBaseActivity {
    void onContactSearch(boolean isSuccess, ContactSearch<ContactSearch.Employee> result, String keyword, String message, boolean isLoadMore);

    void onUnitSearch(boolean isSuccess, ContactSearch<ContactSearch.Unit> result, String keyword, String message, boolean isLoadMore);
}
