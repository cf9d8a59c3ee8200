package com.zennomex.messages.fragment;

/**
 * A tab of the message search that searches for the key typed in the search box.
 */
public interface ISearchFragment {
    void search(String key);
}
