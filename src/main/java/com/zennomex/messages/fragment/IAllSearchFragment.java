package com.zennomex.messages.fragment;

import com.zennomex.baselibrary.bean.SearchModel;
import com.zennomex.baselibrary.fragment.IBaseFragment;

import java.util.ArrayList;

/**
 * The sectioned results of every kind found for key, sent again as each kind arrives.
 */
public interface IAllSearchFragment extends IBaseFragment {
    void onSearchResult(ArrayList<SearchModel> data, String key);
}
