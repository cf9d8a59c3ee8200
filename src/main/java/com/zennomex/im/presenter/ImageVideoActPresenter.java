/*
 * Pages through the photo and video messages of a chat, 20 per request, and hands them to the
 * activity with a year marker row before the first message of each new year; page and currentYear
 * persist across calls.
 */
package com.zennomex.im.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.im.HIMUtils;
import com.zennomex.im.HandIM;
import com.zennomex.im.R;
import com.zennomex.im.activity.IImgVideoActivity;
import com.zennomex.im.model.IMHistory;
import com.zennomex.im.model.MessageType;
import com.zennomex.im.model.SearchMessage;
import com.zennomex.im.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;

public class ImageVideoActPresenter extends BasePresenter<IImgVideoActivity> {

    private static final String TAG = "ImageVideoActPresenter";

    /**
     * Starts at -1 because getImgList increments before requesting, so the first request asks for
     * page 0. A failed request steps it back, so the next call retries the same page.
     */
    private int page = -1;

    /**
     * Kept across pages, so a page that continues the previous page's year gets no new marker; 0
     * matches no real year, which forces a marker before the first message.
     */
    private int currentYear = 0; // 记录翻页到对应的年份

    private String mUserId;

    private ApiService apiService;

    public ImageVideoActPresenter() {
        mUserId = HandIM.getInstance().getUserId();
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
    }

    /**
     * 获取聊天图片或视频
     */
    public void getImgList(String searchId, int chatType) {

        page++;

        IMHistory history = new IMHistory();
        history.setSize(20);
        history.setPage(page);
        history.setTermId(searchId);
        // Chat type 2 searches a group; any other value searches a person chat.
        history.setSearchType(chatType == 2 ? "GROUP" : "PERSON");
        history.setMessageType("PV");
        apiService.getHistories(history)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMsgList, this::onMsgError);
    }

    private void onMsgList(ArrayList<SearchMessage> searchMessages) {

        ArrayList<MessageType> messageTypes = HIMUtils.searchMessage2MessageTypes(searchMessages, mUserId);

        ArrayList<MessageType> messageTypesWithYears = new ArrayList<>();

        // 根据年份插入到集合中，以标示翻页到的年份
        for (MessageType msg : messageTypes) {

            long sendTime = msg.getSendTime();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(sendTime);
            // The year is read through Calendar in the device's default time zone.
            int year = calendar.get(Calendar.YEAR);

            if (currentYear != year) {
                currentYear = year;
                // Marker rows are plain MessageType objects with messageId "YEAR" and, in
                // targetId, the year followed by the localized year suffix.
                MessageType yearMsg = new MessageType();
                yearMsg.setMessageId("YEAR");
                yearMsg.setTargetId(year + HandIM.getString(R.string.him_year));
                messageTypesWithYears.add(yearMsg);
            }
            messageTypesWithYears.add(msg);
        }

        getView().onImgList(true, messageTypesWithYears, "");
    }

    private void onMsgError(Throwable throwable) {
        page--;
        getView().onImgList(false, null, "");
    }
}
