/*
 * Sends a calling-card share request and returns the server's share data to the view. The call
 * runs on an IO thread and its handlers run on the main thread. A reply flagged as failed and a
 * thrown error both end in getShareInfoError with a message, so the view has one failure path.
 */
package com.zennomex.contacts.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.bean.ShareRequest;
import com.zennomex.baselibrary.bean.ShareResponse;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.contacts.activity.IShareCallingCardActivity;
import com.zennomex.contacts.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ShareCallingCardPresenter extends BasePresenter<IShareCallingCardActivity> {

    private ApiService apiService;

    public ShareCallingCardPresenter() {

        apiService = RetrofitClient.getInstance()
                .getService(ApiService.class);
    }

    public void doShare(ShareRequest shareRequest){

        apiService.shareCallingCard(shareRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGetShareInfoSuccess, this::onGetShareInfoError);

    }

    private void onGetShareInfoSuccess(ShareResponse shareResponse) {

        // A reply can arrive and still carry a failed flag, and in that case the server's own
        // message is shown.
        if (!shareResponse.isFailed()) {
            getView().getShareInfoSuccess(shareResponse);
        } else {
            getView().getShareInfoError(shareResponse.getMessage());
        }
    }

    private void onGetShareInfoError(Throwable e) {

        // Element 1 of getError's array is used as the message.
        getView().getShareInfoError(getError(e)[1]);
    }
}
