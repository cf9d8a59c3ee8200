/*
 * Asks the server to hand group ownership to another member and reports the outcome to the
 * activity view as a flag plus a message.
 */
package com.zennomex.im.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.im.activity.IGroupTransferAct;
import com.zennomex.im.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class GroupTransferActPresenter extends BasePresenter<IGroupTransferAct> {

    private ApiService apiService;

    public GroupTransferActPresenter() {
        // The service is fetched once here from the shared RetrofitClient and reused for every
        // request.
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
    }

    public void transferGroup(String groupId, String selectUserId) {

        // The request runs on an io thread, and both callbacks run on the Android main thread,
        // where the view is touched.
        apiService.transferGroupOwner(groupId,selectUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTransferGroup,this::onTransferGroupError);
    }

    private void onTransferGroup(Response<ResponseBody> response){

        // Only 204 counts as success. Any other code takes the message from element 1 of getError
        // on the body, or on the error body for a non-2xx code.
        if(response.code() == 204){
            getView().onTransferGroup(true,"");
            return;
        }
        String error = getError(response.isSuccessful() ? response.body() : response.errorBody())[1];
        getView().onTransferGroup(false,error);
    }

    private void onTransferGroupError(Throwable throwable){

        // Network or parsing failures report element 1 of getError's result as the message.
        String error = getError(throwable)[1];
        getView().onTransferGroup(false,error);

    }

}
