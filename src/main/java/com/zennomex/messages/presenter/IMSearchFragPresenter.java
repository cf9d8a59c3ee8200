/*
 * Searches chat messages by keyword 20 per page and turns each page into rows for the view.
 * currentKey holds the latest keyword, and a reply tagged with any other keyword is ignored.
 * search restarts at page 0 and marks its rows with a divider; loadMore continues with the next
 * page and no divider. A failed request reports empty rows, and a failed load-more also rolls back
 * the page.
 */
package com.zennomex.messages.presenter;

import com.zennomex.baselibrary.bean.MsgSearch;
import com.zennomex.baselibrary.bean.SearchModel;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.messages.fragment.IIMSearchFragment;
import com.zennomex.messages.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class IMSearchFragPresenter extends BasePresenter<IIMSearchFragment> {
    private ArrayList<SearchModel> searchModels = new ArrayList<>();
    private ArrayList<MsgSearch> imMsgs = new ArrayList<>();
    private ApiService apiService;
    /**
     * Page sent to the server; search resets it, loadMore advances it, and a failed load-more
     * takes it back.
     */
    private int page = 0;
    private String currentKey;

    public IMSearchFragPresenter() {
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
    }

    public void search(String key) {
        currentKey = key;
        page = 0;
        searchIM(false);
    }

    public void loadMore() {
        page++;
        searchIM(true);
    }

    private void searchIM(boolean isLoadMore) {
        // The keyword is fixed at send time, which lets the handlers detect replies that a newer
        // search has outdated.
        final String key = currentKey;
        apiService.searchMsg(key,page,20).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imMsgs->onMsgSearch(imMsgs,key,isLoadMore),
                        error->onMsgSearchError(error,key,isLoadMore));
    }

    private void onMsgSearch(ArrayList<MsgSearch> ims, String key, boolean isLoadMore) {
        // Stale reply: a newer search has changed currentKey since this request was sent.
        if (!currentKey.equals(key)) return;
        imMsgs.clear();
        // Only this reply's messages are kept; earlier pages are not held here.
        imMsgs.addAll(ims);

        onResult(key, isLoadMore);
    }

    private void onMsgSearchError(Throwable e, String key, boolean isLoadMore) {
        if (!currentKey.equals(key)) return;
        // So a retry of loadMore fetches the page that just failed.
        if (isLoadMore) page--;
        imMsgs.clear();
        onResult(key, isLoadMore);
    }

    /**
     * Produces a divider only for a fresh search with results, followed by one row per message.
     */
    private void onResult(String key, boolean isLoadMore) {
        searchModels.clear();
        if (imMsgs != null && imMsgs.size() > 0) {
            if (!isLoadMore) {
                searchModels.add(SearchModel.createDivider());
            }

            for (MsgSearch msgSearch : imMsgs) {
                SearchModel searchModel = SearchModel.createMsgs(msgSearch);
                searchModels.add(searchModel);
            }
        }

        getView().onSearchResult(searchModels, key, isLoadMore);
    }
}
