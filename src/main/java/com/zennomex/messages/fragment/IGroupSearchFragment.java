package com.zennomex.messages.fragment;

import com.zennomex.baselibrary.bean.SearchModel;
import com.zennomex.baselibrary.fragment.IBaseFragment;

import java.util.ArrayList;

/**
 * A page of IM groups found for key; more is true for a page that follows the first.
 */
public interface IGroupSearchFragment extends IBaseFragment {
    void onSearchResult(ArrayList<SearchModel> data, String key, boolean more);
}
