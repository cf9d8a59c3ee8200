/*
 * Loads one member's messages in a group, 20 per page, and passes each page or the error to the
 * view. Each getMemberMsg call builds a request with the next page number. It runs the request on
 * the IO scheduler and delivers the result on the Android main thread. The page counter is shared
 * between the request and the error handler.
 */
package com.zennomex.im.presenter;

import com.google.gson.Gson;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.im.activity.IMemberHistoryAct;
import com.zennomex.im.model.IMHistory;
import com.zennomex.im.model.SearchMessage;
import com.zennomex.im.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class MemberHistoryActPresenter extends BasePresenter<IMemberHistoryAct> {
    private static final String TAG = "MemberHistoryActPresent";
    /**
     * Starting at -1 makes the first getMemberMsg call request page 0, the second page 1, and so
     * on.
     */
    private int page = -1;
    private ApiService apiService=RetrofitClient.getInstance().getService(ApiService.class);

    public void getMemberMsg(String termId, String memberId){
        // The page advances before the request is sent and goes back on failure, so a failed
        // page is asked for again.
        page++;
        IMHistory date =new IMHistory();
        date.setMemberId(memberId);
        date.setTermId(termId);
        // The search type is fixed to GROUP here and no keyword is set, so the request lists the
        // member's messages rather than searching them.
        date.setSearchType("GROUP");
        date.setPage(page);
        date.setSize(20);
        LogUtils.e("MemberHistoryActPresent",new Gson().toJson(date));
        apiService.getHistories(date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMemberHistory, this::onMemberHistoryError);

    }

    private void onMemberHistory(ArrayList<SearchMessage> searchMessages) {
        getView().onMsgList(true,searchMessages,null);

    }
    /**
     * On failure the view gets a null list, and the second element of getError's result is passed
     * as the message.
     */
    private void onMemberHistoryError(Throwable throwable) {
        page--;
        String[] errors = getError(throwable);
        getView().onMsgList(false,null,errors[1]);
    }
}
