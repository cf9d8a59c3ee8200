/*
 * Searches groups by keyword 20 per page and reports each page to the view as rows. The latest
 * keyword is kept in currentKey, and each reply carries the keyword it was sent with, so replies
 * for replaced keywords are dropped. A fresh search starts at page 0 and adds a leading divider;
 * loadMore asks for the next page without one. On failure the view still gets an empty result, and
 * a failed load-more steps the page back.
 */
package com.zennomex.messages.presenter;

import com.zennomex.baselibrary.bean.GroupSearch;
import com.zennomex.baselibrary.bean.SearchModel;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.messages.fragment.IGroupSearchFragment;
import com.zennomex.messages.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class GroupSearchFragPresenter extends BasePresenter<IGroupSearchFragment> {
    private ArrayList<SearchModel> searchModels = new ArrayList<>();
    private ArrayList<GroupSearch> groups = new ArrayList<>();
    private ApiService apiService;
    /**
     * Page sent with each request; 0 after search, plus one for each loadMore, minus one after a
     * failed load-more.
     */
    private int page = 0;
    private String currentKey;

    public GroupSearchFragPresenter() {
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
    }

    public void search(String key) {
        currentKey = key;
        page = 0;
        searchGroup(false);
    }

    public void loadMore() {
        page++;
        searchGroup(true);
    }

    private void searchGroup(boolean isLoadMore) {
        // Captures the keyword when the request is sent, so the reply is compared against whatever
        // search set last.
        final String key = currentKey;
        apiService.searchGroup(key, page, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(group -> onGroupSearch(group, key, isLoadMore),
                        error -> onGroupSearchError(error, key, isLoadMore));

    }

    private void onGroupSearch(ArrayList<GroupSearch> group, String key, boolean isLoadMore) {
        // A reply for an older keyword is ignored so it cannot replace newer rows.
        if (!currentKey.equals(key)) {
            return;
        }
        groups.clear();
        // groups holds only this reply's page, not every page loaded so far.
        groups.addAll(group);

        onResult(key, isLoadMore);
    }

    private void onGroupSearchError(Throwable e, String key, boolean isLoadMore) {
        if (!currentKey.equals(key)) return;
        // Undoing the increment means the next loadMore requests the page that failed.
        if (isLoadMore) {
            page--;
        }
        groups.clear();
        onResult(key, isLoadMore);
    }

    /**
     * Divider first on a fresh search with results, then one row per group; an empty group list
     * gives the view an empty row list.
     */
    private void onResult(String key, boolean isLoadMore) {
        searchModels.clear();
        if (groups != null && groups.size() > 0) {
            if (!isLoadMore) {
                searchModels.add(SearchModel.createDivider());
            }

            for (GroupSearch group : groups) {
                SearchModel searchModel = SearchModel.createGroup(group);
                searchModels.add(searchModel);
            }
        }

        getView().onSearchResult(searchModels, key, isLoadMore);
    }
}
