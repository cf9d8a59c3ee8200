/*
 * Receives one page of search results; on success result is set and message is empty, and on
 * failure result is null.
 */
package com.zennomex.baselibrary.contact.fragment;

import com.zennomex.baselibrary.bean.ContactSearch;

/**
 * Employee search results for the picker.
 */
public interface IContactSearchFragment extends IBaseSelectFragment {
    void onContactSearch(boolean success, ContactSearch<ContactSearch.Employee> result, String keyword, String message, boolean isLoadMore);
}
