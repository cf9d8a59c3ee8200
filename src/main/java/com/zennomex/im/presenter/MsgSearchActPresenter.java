/*
 * Searches a chat's history by keyword in pages of 20, and fetches the dates that have history for
 * the same chat. search starts again at page 0 and loadMore asks for the next page. Both pass a
 * flag telling the view whether the result is a continuation. The date query covers a fixed window
 * around the current time.
 */
package com.zennomex.im.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.im.activity.IMsgSearchAct;
import com.zennomex.im.model.IMHistory;
import com.zennomex.im.model.ImHistoryDate;
import com.zennomex.im.model.SearchMessage;
import com.zennomex.im.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class MsgSearchActPresenter extends BasePresenter<IMsgSearchAct> {
    private static final String TAG = "MsgSearchActPresenter";
    private ApiService apiService =RetrofitClient.getInstance().getService(ApiService.class);

    public void getHistoryDate(String termId, int mNowType){
        ImHistoryDate date =new ImHistoryDate();
        long l = System.currentTimeMillis();
        // The window runs from 180 days back (1000 × 60 × 60 × 24 × 180 = 15,552,000,000 ms) to 30
        // minutes ahead (1,800,000 ms). The L suffix keeps the product in long arithmetic, since
        // it is larger than an int can hold.
        date.setStartTimeStamp(l-1000L *60*60*24*180);
        date.setEndTimeStamp(l+1000L *60*30);
        date.setSearchType(mNowType==1?"PERSON":"GROUP");
        date.setTermId(termId);

        apiService.getHistoriesDate(date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHistoryDate, this::onHistoryError);
    }

    private void onHistoryDate(ArrayList<String> strings) {
        getView().onAvailableList(strings);
    }
    /**
     * A failure shows as an empty list of dates, the same as a chat with no history.
     */
    private void onHistoryError(Throwable throwable) {
        getView().onAvailableList(new ArrayList<String>());
    }

    /**
     * search resets the page to 0. loadMore advances it before the request and rolls it back on
     * failure.
     */
    private int page = 0;
    public void search(String termId, int mNowType, String keyWord){
        page = 0;
        getData(termId, mNowType, keyWord, page);
    }

    public void loadMore(String termId, int mNowType, String keyWord){
        page++;
        getData(termId, mNowType, keyWord, page);
    }

    /**
     * The page parameter shadows the field and is captured by the lambdas. The load-more flag
     * therefore reflects the page this request sent, even if the field changes before the reply.
     */
    private void getData(String termId, int mNowType, String keyWord, int page) {
        IMHistory date = new IMHistory();
        date.setKey(keyWord);
        date.setSearchType(mNowType==1?"PERSON":"GROUP");
        date.setTermId(termId);
        date.setPage(page);
        date.setSize(20);
        apiService.getHistories(date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchMessages -> onMemberHistory(searchMessages,page>0), throwable -> onMemberHistoryError(throwable, page>0));
    }

    private void onMemberHistory(ArrayList<SearchMessage> searchMessages, boolean isLoadMore) {
        getView().onMsgList(true,searchMessages,null, isLoadMore);

    }
    /**
     * Only a load-more failure rolls the page back; a failed first search leaves it at 0.
     */
    private void onMemberHistoryError(Throwable throwable, boolean isLoadMore) {
        if (isLoadMore) page--;
        String[] errors = getError(throwable);
        getView().onMsgList(false,null,errors[1], isLoadMore);
    }
}
