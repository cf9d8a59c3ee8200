/*
 * Connects the plugin login API to LoginPresenter. The token goes to a new presenter, which
 * reports back through this object's ILoginPresenter methods. Those methods pass success as true,
 * or the error code and message, to the stored callback. Only the latest callback is kept, so
 * overlapping logins report to the last caller. The other interface methods do nothing.
 */
package com.zennomex.loginbaselibrary;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zennomex.baselibrary.ResultCallback;
import com.zennomex.baselibrary.bean.AccessToken;
import com.zennomex.baselibrary.bean.ThirdPartInfo;
import com.zennomex.baselibrary.communication.IPluginLoginProvider;
import com.zennomex.loginbaselibrary.presenter.ILoginPresenter;
import com.zennomex.loginbaselibrary.presenter.LoginPresenter;

@Route(path = "/loginbase/pluginprovider")
public class PluginLoginProvider implements IPluginLoginProvider,ILoginPresenter{

    private ResultCallback<Boolean> callback;


    @Override
    public void init(Context context) {

    }

    @Override
    public void onGetAccessToken() {

    }

    @Override
    public void onUnBindThirdPart(ThirdPartInfo info, String channel) {

    }

    @Override
    public void onLoginSuccess(AccessToken accessToken , ResultCallback<Boolean> callback) {
        // Stored before the presenter runs, so a result delivered during the call still finds it.
        this.callback = callback;
        new LoginPresenter(this).onLoginSuccess(accessToken);
    }

    @Override
    public void onLoginSuccess() {
        if(callback != null){
            callback.onSuccess(true);
        }
    }

    @Override
    public void onLoginError(int errorCode, String errorMessage) {
        if(callback != null){
            callback.onError(errorCode,errorMessage);
        }
    }

    @Override
    public void onDeviceForbidden() {

    }
}
