/*
 * Pages through the URL messages of a chat, 20 per request, and inserts a year marker into the
 * server list before the first message of each new year. initUrlList resets paging and year
 * tracking before loading page 0, and loadMore asks for the next page; both share page and
 * lastRecordYear.
 */
package com.zennomex.im.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.activity.ILinkSearchActivity;
import com.zennomex.im.model.IMHistory;
import com.zennomex.im.model.SearchMessage;
import com.zennomex.im.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class LinkSearchActPresenter extends BasePresenter<ILinkSearchActivity> {

    private static final String TAG = "LinkSearchActPresenter";

    private int page = 0;
    private int PAGE_SIZE = 20;

    private ApiService apiService;

    /**
     * Carries over between pages, so markers appear only at real year changes; 0 forces a marker
     * before the first message.
     */
    int lastRecordYear = 0; // 记录上一条消息的年份

    public LinkSearchActPresenter() {

        apiService = RetrofitClient.getInstance().getService(ApiService.class);
    }

    public void loadMore(String searchId, int chatType) {

        page++;
        getUrlList(searchId, chatType);
    }

    public void initUrlList(String searchId, int chatType) {

        page = 0;
        lastRecordYear = 0;
        getUrlList(searchId, chatType);
    }

    private void getUrlList(String searchId, int chatType) {

        IMHistory history = new IMHistory();
        history.setSize(PAGE_SIZE);
        history.setPage(page);
        history.setTermId(searchId);
        history.setSearchType(chatType == 2 ? "GROUP" : "PERSON");
        history.setMessageType("URL");

        apiService.getHistories(history)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMsgList, this::onMsgError);
    }

    private void onMsgList(ArrayList<SearchMessage> searchMessages) {
        if (searchMessages != null) {

            decorateMessageList(searchMessages);

            getView().onMsgList(true, searchMessages, "");

        } else {
            // A null result is reported as a failure with an empty message.
            getView().onMsgList(false, null, "");
        }

    }

    // 重新组装数据
    private void decorateMessageList(ArrayList<SearchMessage> searchMessages) {

        long timeStamp;
        for (int i = 0; i < searchMessages.size(); i++) {

            timeStamp = searchMessages.get(i).getImTimeStamp();
            int year = Utils.getYear(timeStamp);

            if (year != lastRecordYear) {
                lastRecordYear = year;
                SearchMessage fileMessage = new SearchMessage();
                fileMessage.setObjectName("YEAR");
                fileMessage.setId(String.valueOf(year));
                LogUtils.e(TAG, String.valueOf(year));
                // The marker goes in at i, pushing the current message to i + 1, so the loop
                // reaches that message next, finds its year equal to lastRecordYear and moves on.
                // E.g. [m1, m2], both in year Y, starting from 0: a marker is inserted at 0,
                // giving [Y, m1, m2], and no further marker follows.
                searchMessages.add(i, fileMessage);
            }
        }
    }

    private void onMsgError(Throwable throwable) {
        // page only drops when above 0, so a failed loadMore is retried with the same page number,
        // while page 0 stays 0.
        if (page > 0) page--;
        String error = getError(throwable)[1];
        getView().onMsgList(false, null, error);
    }
}
