/*
 * Loads a conversation's file messages page by page through getHistories and hands each page to
 * the activity with year rows inserted. initFileList resets the page counter and the year marker
 * before asking for page 0, while loadMore moves to the next page first. A failed request steps
 * the counter back, so the next loadMore asks for the same page again, and the error text goes to
 * the view.
 */
package com.zennomex.im.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.activity.IMsgFileSearchActivity;
import com.zennomex.im.model.IMHistory;
import com.zennomex.im.model.SearchMessage;
import com.zennomex.im.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Pages of a conversation's file messages (messageType FILE), optionally matching a key, with a
 * year row (objectName "YEAR") before the first file of each year, as LinkSearchActPresenter does
 * for links.
 */
public class MsgFileSearchActPresenter extends BasePresenter<IMsgFileSearchActivity> {
    private static final int PAGE_SIZE = 20;
    private final ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);
    private int page = 0;
    /**
     * Year of the last row handed out. It carries over between pages, so a page whose first file
     * is in the same year as the previous page's last file gets no new year row.
     */
    private int lastRecordYear = 0;

    public void initFileList(String searchId, int chatType, String key) {
        page = 0;
        lastRecordYear = 0;
        getFileList(searchId, chatType, key);
    }

    public void loadMore(String searchId, int chatType, String key) {
        page++;
        getFileList(searchId, chatType, key);
    }

    private void getFileList(String searchId, int chatType, String key) {
        IMHistory history = new IMHistory();
        history.setSize(PAGE_SIZE);
        history.setPage(page);
        history.setTermId(searchId);
        // Chat type 2 is searched as a group; any other value is searched as a person.
        history.setSearchType(chatType == 2 ? "GROUP" : "PERSON");
        history.setMessageType("FILE");
        history.setKey(key);
        apiService.getHistories(history)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messages -> onMsgList(messages, key), e -> {
                    // The page counter is stepped back only when it is above zero, so a failed
                    // first page stays at 0.
                    if (page > 0) page--;
                    getView().onMsgList(false, null, getError(e)[1], key);
                });
    }

    private void onMsgList(ArrayList<SearchMessage> messages, String key) {
        // Inserting at i shifts the current file to i + 1. The loop reaches it next and finds its
        // year already in lastRecordYear, so each year gets one row. Example: files of years A, A,
        // B become YEAR A, file, file, YEAR B, file.
        for (int i = 0; i < messages.size(); i++) {
            int year = Utils.getYear(messages.get(i).getImTimeStamp());
            if (year != lastRecordYear) {
                lastRecordYear = year;
                SearchMessage yearRow = new SearchMessage();
                yearRow.setObjectName("YEAR");
                yearRow.setId(String.valueOf(year));
                messages.add(i, yearRow);
            }
        }
        getView().onMsgList(true, messages, "", key);
    }
}
