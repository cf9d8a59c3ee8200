/*
 * Drives the reset-password screen. resetPassword stores the account and the new password, shows
 * loading and asks the presenter to reset. On success, the same credentials are used to log in
 * right away. After a successful login they are saved in SPConfig, the home page is opened and the
 * activity finishes; either failure path only hides loading and shows the message.
 */
package com.zennomex.loginbaselibrary.fragment.password;

import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.loginbaselibrary.presenter.BasePasswordResetPresenter;

/**
 * 忘记密码-重置密码，成功后用新密码登录
 */

public abstract class BasePasswordResetFragment extends BaseFragment<BasePasswordResetPresenter, IBasePasswordResetFragment>
        implements IBasePasswordResetFragment {

    private String mAccount;
    private String mPassword; //重置成功后免登录

    @Override
    protected BasePasswordResetPresenter createPresenter() {
        return new BasePasswordResetPresenter();
    }

    /**
     * The fields are set before the presenter call, because onResetPasswordSuccess and
     * onLoginSuccess read them later.
     */
    protected void resetPassword(String account, String password, String captchaKey, String captcha) {
        mAccount = account;
        mPassword = password;
        showLoading();
        getPresenter().resetPassword(account, password, captchaKey, captcha);
    }

    @Override
    public void onResetPasswordSuccess() {
        // Loading stays visible through this login. It is dismissed in whichever login callback
        // arrives.
        getPresenter().startLogin(mAccount, mPassword);
    }

    @Override
    public void onLoginSuccess() {
        //缓存账号密码
        SPConfig.putString("sp_login_account", mAccount);
        SPConfig.putString("sp_login_password", mPassword);
        dismissLoading();
        Utils.openHomePage(getActivity());
        // Finishing after the home page opens takes the reset screen off the back stack.
        getActivity().finish();
    }

    @Override
    public void onLoginError(int status, String msg) {
        dismissLoading();
        Toast(msg);
    }

    @Override
    public void onError(int status, String msg) {
        dismissLoading();
        Toast(msg);
    }

    @Override
    protected IBasePasswordResetFragment createView() {
        return this;
    }
}
