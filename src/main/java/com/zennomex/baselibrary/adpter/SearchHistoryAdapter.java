package com.zennomex.baselibrary.adpter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The search-history tags of the applications module, under the name the message search uses.
 */
public class SearchHistoryAdapter extends com.zennomex.applications.adapter.SearchHistoryAdapter {

    public SearchHistoryAdapter(Context context, ArrayList<String> data) {
        super(context, data);
    }
}
