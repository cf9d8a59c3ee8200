/*
 * Presenter for the login page that performs no requests itself. Its public methods forward to a
 * LoginPresenter, which calls back through the ILoginPresenter overrides here, and each override
 * passes the result straight to the view. The delegate is the only state.
 */
package com.zennomex.loginbaselibrary.presenter;

import com.zennomex.baselibrary.bean.ThirdPartInfo;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.loginbaselibrary.fragment.login.IBaseLoginFragment;

/**
 * 登录组件使用的presenter
 * 代理实现http请求
 */
public class BaseLoginPresenter extends BasePresenter<IBaseLoginFragment> implements ILoginPresenter {
    private static final String TAG = "BaseLoginPresenter";

    /**
     * Created with this presenter as its callback target, so every login result arrives at the
     * overrides below.
     */
    private LoginPresenter mLogin;

    public BaseLoginPresenter() {
        mLogin = new LoginPresenter(this);
    }

    /**
     * 开始登录
     *
     * @param account
     * @param password
     */
    public void startLogin(String account, String password) {
        mLogin.startLogin(account, password);
    }

    public void thirdPartLogin(String provider, String openAccessToken, String openId) {
        mLogin.thirdPartLogin(provider, openAccessToken, openId);
    }

    public void doOtherRequest() {
        mLogin.doOtherRequest();
    }

    /**
     * 登录获取AccessToken成功
     *
     */
    @Override
    public void onGetAccessToken() {
        // Hands control to the view after the token is obtained. The view is then expected to call
        // doOtherRequest to finish the login.
        getView().onAccessToken();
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
    public void onUnBindThirdPart(ThirdPartInfo info, String openId) {
        // Passes the third-party info and open id on, so the view can offer to bind the account.
        getView().onThirdPartUnbind(info, openId);
    }

    @Override
    public void onDeviceForbidden() {
        // A forbidden device reaches the view as a device status of false.
        getView().onDeviceStatus(false);
    }
}
