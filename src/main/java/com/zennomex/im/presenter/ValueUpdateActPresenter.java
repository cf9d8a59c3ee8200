/*
 * Renames a group by sending an IMGroupInfo that carries the new name with the other settings left
 * null. The outcome, or an error message, is reported to the view.
 */
package com.zennomex.im.presenter;

import com.google.gson.Gson;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.im.activity.IValueUpdateActivity;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class ValueUpdateActPresenter extends BasePresenter<IValueUpdateActivity> {
    private static final String TAG = "ValueUpdateActPresenter";
    ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);

    public void updateGroupInfo(String groupName, String organizeId) {
        IMGroupInfo imGroupInfo = new IMGroupInfo();
        imGroupInfo.setName(groupName);
        // With Gson's default settings null fields are left out, so the logged JSON holds only the
        // name.
        imGroupInfo.setOpenInvite(null);
        imGroupInfo.setCollected(null);
        imGroupInfo.setFailed(null);
        imGroupInfo.setCanNewMemberFindHistory(null);
        LogUtils.e(TAG, new Gson().toJson(imGroupInfo));
        apiService.updateGroupInfo(organizeId, imGroupInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( this::onIMGroupInfoAccept, this::onIMGroupInfoError);
    }
    /**
     * 204 is success. Other codes below 300 take the message from the body, and codes of 300 and
     * above from the error body. A 200 reply therefore counts as a failure.
     */
    private void onIMGroupInfoAccept(Response<ResponseBody> iOImGroupinfo) {
        if(iOImGroupinfo.code()==204){
            getView().onUpdateName(true,"");
        }else if(iOImGroupinfo.code()<300){
            ResponseBody body=iOImGroupinfo.body();
            String[] errors = getError(body);
            getView().onUpdateName(false,errors[1]);
        }else {
            String[] errors = getError(iOImGroupinfo.errorBody());
            getView().onUpdateName(false,errors[1]);
        }
    }
    /**
     * Thrown errors report false, with the second element of getError's result as the message.
     */
    private void onIMGroupInfoError(Throwable throwable) {
        String[] errors = getError(throwable);
        getView().onUpdateName(false, errors[1]);
    }
}
