/*
 * Resets a forgotten password and can log in afterwards. resetPassword sends the account, the new
 * password, the captcha key and the code. Because the reply is a full retrofit Response, HTTP
 * failures are read from the error body and an empty body counts as success. Login runs through a
 * LoginPresenter that calls back here. Unlike the register presenter, a fetched token is not
 * handed to the view but goes straight on to doOtherRequest, and only login success or failure
 * reaches the view.
 */
package com.zennomex.loginbaselibrary.presenter;

import com.zennomex.baselibrary.bean.ThirdPartInfo;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.loginbaselibrary.fragment.password.IBasePasswordResetFragment;
import com.zennomex.loginbaselibrary.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

/**
 * 忘记密码-密码重置
 */
public class BasePasswordResetPresenter extends BasePresenter<IBasePasswordResetFragment> implements ILoginPresenter {
    private static final String TAG = "BasePasswordResetPresen";
    private LoginPresenter loginPresenter;

    private ApiService apiService;

    public BasePasswordResetPresenter() {
        loginPresenter = new LoginPresenter(this);
        // Both the login delegate and the API service are ready once the constructor returns, so
        // either flow can start at once.
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
    }

    public void resetPassword(String account, String password, String captchaKey, String captcha) {
        apiService.resetPassword(account, password, captchaKey, captcha)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onResetPasswordSuccess, this::onError);
    }

    private void onResetPasswordSuccess(Response<com.zennomex.baselibrary.dto.Response> response) {
        // A status outside 2xx shows the second element of getError applied to the error body,
        // with status 0. A 2xx reply without a body is treated as a completed reset.
        if (!response.isSuccessful()) {
            getView().onError(0, getError(response.errorBody())[1]);
        } else if (response.body() == null) {
            getView().onResetPasswordSuccess();
        } else {
            com.zennomex.baselibrary.dto.Response result = response.body();
            // When a body is present, only a failed result is reported, using the server message.
            if (result.isFailed()) {
                getView().onError(0, result.getMessage());
            }
        }
    }

    private void onError(Throwable throwable) {
        // The stack trace is printed before the error is converted into a status and message for
        // the view.
        throwable.printStackTrace();
        String[] strings = getError(throwable);
        getView().onError(Integer.valueOf(strings[0]), strings[1]);
    }

    public void startLogin(String account, String password) {
        loginPresenter.startLogin(account, password);
    }

    @Override
    public void onGetAccessToken() {
        // No user decision is needed here, so the login continues as soon as the token arrives.
        loginPresenter.doOtherRequest();
    }

    @Override
    public void onLoginSuccess() {
        getView().onLoginSuccess();
    }

    @Override
    public void onLoginError(int status, String msg) {
        getView().onLoginError(status, msg);
    }

    @Override
    public void onUnBindThirdPart(ThirdPartInfo info, String openId) {

    }

    @Override
    public void onDeviceForbidden() {

    }
}
