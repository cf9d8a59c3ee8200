/*
 * Searches subscribed channels by keyword and turns at most three of them into rows for the view.
 * search records the keyword of the latest request, and each reply carries its own keyword, so a
 * reply is dropped if a newer search has replaced that keyword. Channels arrive grouped by
 * category in a LinkedHashMap and are read in the map's iteration order. A failed request reports
 * an empty result instead of an error.
 */
package com.zennomex.messages.presenter;

import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.bean.SearchModel;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.messages.fragment.IChannelSearchFragment;
import com.zennomex.messages.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

public class ChannelSearchFragPresenter extends BasePresenter<IChannelSearchFragment> {
    private ArrayList<SearchModel> searchModels = new ArrayList<>();
    private ArrayList<MsgGroupInfo> channels = new ArrayList<>();
    private ApiService apiService;
    private int page = 0;
    /**
     * Keyword of the latest search; replies from earlier keywords are compared against it and
     * ignored.
     */
    private String currentKey;

    public ChannelSearchFragPresenter() {
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
    }

    public void search(String key) {
        currentKey = key;
        page = 0;
        searchChannel(false);
    }

    public void loadMore() {
        page++;
        searchChannel(true);
    }

    private void searchChannel(boolean isLoadMore) {
        // Captured now so the reply is tagged with the keyword it was sent for, even if search
        // changes currentKey before the reply arrives.
        final String key = currentKey;
        apiService.getSubscribedChannel(key).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(channelMap -> onChannelSearch(channelMap, key),
                        error -> onChannelSearchError(error, key));
    }

    private void onChannelSearch(LinkedHashMap<String, ArrayList<MsgGroupInfo>> channelMap, String key) {
        // Stale replies are ignored so they cannot overwrite rows for a newer keyword.
        if (!currentKey.equals(key)) return;
        channels.clear();
        Set<String> categoryNames = channelMap.keySet();
        // count runs across all categories, so at most 3 channels are taken in all: once it reaches
        // 3, the outer loop stops as well.
        int count = 0;
        for (String category : categoryNames) {
            if (count == 3) break;
            ArrayList<MsgGroupInfo> channelList = channelMap.get(category);
            // For example, with category A holding 2 channels and B holding 5, both channels of A
            // and the first of B are taken.
            for (MsgGroupInfo channel : channelList) {
                count++;
                channels.add(channel);
                if (count == 3) break;
            }
        }

        onResult(key);
    }

    /**
     * On failure the current keyword still gets a reply, with no channel rows.
     */
    private void onChannelSearchError(Throwable e, String key) {
        if (!currentKey.equals(key)) return;
        channels.clear();
        onResult(key);
    }

    /**
     * Rebuilds the rows from scratch: a divider and then one row per channel, or an empty list
     * with no divider when nothing was found. The load-more flag is always false here.
     */
    private void onResult(String key) {
        searchModels.clear();
        if (channels != null && channels.size() > 0) {
            searchModels.add(SearchModel.createDivider());
            for (MsgGroupInfo channels : channels) {
                SearchModel searchModel = SearchModel.createChannel(channels);
                searchModels.add(searchModel);
            }
        }

        getView().onSearchResult(searchModels, key, false);
    }

}
