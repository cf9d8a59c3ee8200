/*
 * Sends the conversation screen's side requests: latest group bullet, marking a bullet read, a
 * token check and the group's ban status. Each request runs on an IO thread and is observed on the
 * main thread. The view is called only for a latest bullet or ban status whose response is not
 * flagged failed. Marking a bullet read only logs a 204 reply, and the token-check and error
 * handlers have empty bodies. The presenter keeps no state beyond the shared ApiService.
 */
package com.zennomex.im.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.im.activity.IConversationAct;
import com.zennomex.im.model.BanStatus;
import com.zennomex.im.model.Bullet;
import com.zennomex.im.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class ConversationActPresenter extends BasePresenter<IConversationAct> {

    private static final String TAG = "ConversationActPresente";

    private ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);
    public ConversationActPresenter() {
    }

    public void getGroupBullet(String groupId){
        apiService.getLatestBullet(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGroupBullet, this::onGroupBulletError);
    }

    /**
     * A bullet flagged failed is dropped without any view call, so the view keeps whatever bullet
     * it showed before.
     */
    private void onGroupBullet(Bullet bullet){
        if (!bullet.isFailed()){
            getView().onLatestBullet(true, bullet);
        }
    }

    private void onGroupBulletError(Throwable throwable){

    }

    /**
     * The API takes groupId first, the reverse of this method's parameter order, so keep the swap
     * when changing either signature.
     */
    public void setBulletRead(String messageId, String groupId){
        apiService.setBulletRead(groupId, messageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBulletReadAccept, this::onBulletError);
    }

    private void onBulletReadAccept(Response<ResponseBody> response){
        // The success case is an HTTP 204 No Content reply; it is logged at error level through
        // LogUtils.
        if (response.code() == 204){
            LogUtils.e(TAG, "set read success");
        }
    }

    private void onBulletError(Throwable throwable){

    }

    /**
     * targetId must be non-null, because contains is called on it before any request is made.
     */
    public void checkToken(final String targetId) {
        // Only single-chat target ids (without "-") are checked
        if (!targetId.contains("-") && !"RC".equals("null")) {
            apiService.checkToken(targetId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onCheckAccept, this::onCheckError);
        }
    }

    private void onCheckAccept(com.zennomex.baselibrary.dto.Response response){

    }
    private void onCheckError(Throwable throwable){

    }

    public void getBanStatus(String groupId){
        apiService.getBanStatus(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBanStatusAccept, this::onBanStatusError);
    }
    
    /**
     * Ban status is passed on only when the response is not flagged failed.
     */
    private void onBanStatusAccept(BanStatus banStatus){
        if (!banStatus.isFailed()){
            getView().onBanStatus(banStatus);
        }
    }
    
    private void onBanStatusError(Throwable throwable){
        
    }
}
