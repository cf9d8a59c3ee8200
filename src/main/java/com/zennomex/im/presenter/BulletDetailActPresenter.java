/*
 * Presenter for one announcement's detail screen: it marks the announcement read for the current
 * user and deletes it, each as an asynchronous API call answered on the main thread. Marking read
 * only logs on HTTP 204 and tells the view nothing. Deleting reports success or an error message
 * through onBulletDelete.
 */
package com.zennomex.im.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.im.activity.IBulletDetailAct;
import com.zennomex.im.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class BulletDetailActPresenter extends BasePresenter<IBulletDetailAct> {
    private static final String TAG = "BulletDetailActPresente";
    private ApiService apiService;
    public BulletDetailActPresenter() {
        this.apiService = RetrofitClient.getInstance().getService(ApiService.class);
    }

    public void setBulletRead(String groupId, String bulletId) {
        apiService.setBulletRead(groupId,bulletId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBulletReadAccept, this::onBulletError);
    }

    private void onBulletReadAccept(Response<ResponseBody> resp) {
        // Any status other than 204 is ignored without notice to the view.
        if(resp.code() == 204){
            LogUtils.e(TAG, "set read success");
        }
    }

    private void onBulletError(Throwable throwable) {

    }

    public void deleteBullet(String groupId, String bulletId) {
        apiService.deleteBullet(groupId,bulletId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDelete, this::onDeleteError);
    }

    private void onDelete(Response<ResponseBody> responseBodyResponse) {
        if(responseBodyResponse.code() == 204){
            getView().onBulletDelete(true,"");
        }else if(responseBodyResponse.code() < 300){
            String[] errors = getError(responseBodyResponse.body());
            getView().onBulletDelete(false, errors[1]);
        }else{
            String[] errors = getError(responseBodyResponse.errorBody());
            getView().onBulletDelete(false, errors[1]);
        }
    }

    private void onDeleteError(Throwable throwable) {
        // Errors thrown by the request report failure the same way as error responses.
        String[] errors = getError(throwable);
        getView().onBulletDelete(false, errors[1]);
    }
}
