/*
 * Registers a user and then logs them in for the password-set page. register posts the
 * RegisterInfo with the last check key on the io scheduler and reports on the main thread. A
 * failed reply goes to the view's onError with status 0. Login runs through a LoginPresenter that
 * calls back here. After the token arrives the view is asked through onAccessToken and must call
 * doOtherRequest to finish, so the login waits until the view does.
 */
package com.zennomex.loginbaselibrary.presenter;

import com.zennomex.baselibrary.bean.ThirdPartInfo;
import com.zennomex.baselibrary.dto.RegisterInfo;
import com.zennomex.baselibrary.dto.RegisterResponse;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.loginbaselibrary.fragment.register.IBasePasswordSetFragment;
import com.zennomex.loginbaselibrary.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 注册功能-密码设置页面presenter
 */

public class BasePasswordSetPresenter extends BasePresenter<IBasePasswordSetFragment> implements ILoginPresenter {
    private LoginPresenter loginPresenter;

    private ApiService apiService;

    public BasePasswordSetPresenter() {
        // The delegate is bound to this presenter, so its results come back to the overrides
        // below.
        this.loginPresenter = new LoginPresenter(this);
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
    }

    public void register(String lastCheckKey, RegisterInfo request) {
        apiService.registerUser(lastCheckKey, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRegisterSuccess, this::onError);
    }

    private void onRegisterSuccess(RegisterResponse response) {
        // A reply marked failed reaches the same onError view method as network errors, with
        // status 0 and the server message.
        if (response.isFailed()) {
            getView().onError(0, response.getMessage());
        } else {
            getView().onRegisterSuccess(response);
        }
    }

    private void onError(Throwable throwable) {
        String[] strings = getError(throwable);
        // The first element of getError's result must be a numeric status for Integer.valueOf. The
        // second is the message shown.
        getView().onError(Integer.valueOf(strings[0]), strings[1]);
    }

    public void startLogin(String account, String password) {
        loginPresenter.startLogin(account, password);
    }

    /**
     * 登录获取AccessToken成功
     *
     */
    @Override
    public void onGetAccessToken() {
        // The view decides whether the login continues, for example after privacy consent.
        getView().onAccessToken();
    }

    public void doOtherRequest() {
        // Resumes the login held after the token step. The view calls it once it allows the login
        // to proceed.
        loginPresenter.doOtherRequest();
    }

    /**
     * 登录成功回调
     *
     */
    @Override
    public void onLoginSuccess() {
        getView().onLoginSuccess();
    }

    @Override
    public void onLoginError(int status, String msg) {
        getView().onLoginError(status, msg);
    }

    @Override
    public void onDeviceForbidden() {

    }

    @Override
    public void onUnBindThirdPart(ThirdPartInfo info, String openId) {

    }
}
