/*
 * Presenter that posts a new group announcement with the given text and reports the outcome. On
 * success the view receives the announcement the server returns; otherwise it receives the model's
 * message or, for an error, the second entry of getError's result.
 */
package com.zennomex.im.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.im.activity.IBulletCreateActivity;
import com.zennomex.im.model.Bullet;
import com.zennomex.im.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BulletCreateActPresenter extends BasePresenter<IBulletCreateActivity> {

    private ApiService apiService;

    public BulletCreateActPresenter() {
        this.apiService = RetrofitClient.getInstance().getService(ApiService.class);
    }
    public void createBullet(String groupId, String content) {
        // Only the content is set; every other field of the request body stays at its default.
        Bullet bullet = new Bullet();
        bullet.setContent(content);
        apiService.createBullet(groupId, bullet).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCreateBullet, this::onCreateBulletError);
    }

    private void onCreateBullet(Bullet bullet) {
        // The response body carries its own failure flag and message, so getting a body back does
        // not by itself mean success.
        if(!bullet.isFailed()){
            getView().onBulletCreate(true,bullet,"");
        }else{
            getView().onBulletCreate(false,null,bullet.getMessage());
        }
    }

    private void onCreateBulletError(Throwable throwable) {
        String[] errors = getError(throwable);
        getView().onBulletCreate(false,null,errors[1]);
    }


}
