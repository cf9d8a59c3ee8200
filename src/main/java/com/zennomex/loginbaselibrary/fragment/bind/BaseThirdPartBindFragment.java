/*
 * Handles binding an account to a third-party channel. Credentials go to
 * BaseThirdPartPresenter.startLogin, and the returned token is used to bind the ThirdPartInfo the
 * subclass supplies. Only after the bind succeeds is the token saved through Hippius and
 * onAccessToken called. A failure at either step hides the loading indicator and shows the message
 * as a toast.
 */
package com.zennomex.loginbaselibrary.fragment.bind;

import com.zennomex.baselibrary.bean.AccessToken;
import com.zennomex.baselibrary.bean.ThirdPartInfo;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.loginbaselibrary.fragment.login.BaseLoginFragment;
import com.zennomex.loginbaselibrary.presenter.BaseThirdPartPresenter;

/**
 * 第三方渠道绑定账户的view封装。
 * 登录获取token后绑定第三方渠道信息，绑定成功后保存token。
 */
public abstract class BaseThirdPartBindFragment extends BaseLoginFragment<BaseThirdPartPresenter, IBaseThirdPartBindFragment> implements IBaseThirdPartBindFragment {

    /**
     * Holds the token between its arrival and a successful bind; it is set even when the bind is
     * skipped.
     */
    private String accessToken;

    @Override
    public void startLogin(String name, String pwd) {
        showLoading();
        getPresenter().startLogin(name, pwd);
    }

    @Override
    public void onGetAccessToken(AccessToken accessToken) {
        ThirdPartInfo params = getThirdPartInfo();
        // Saved here because onBindThirdPartSuccess receives no token.
        this.accessToken = accessToken.getAccessToken();
        if (params != null) {
            getPresenter().bindThirdPartInfo(params, accessToken.getAccessToken());
        } else {
            dismissLoading();
            Toast("ThirdPartInfo is null！");
        }
    }

    @Override
    public void onGetTokenError(int code, String errorMessage) {
        dismissLoading();
        Toast(errorMessage);
    }

    /**
     * Left empty; this flow finishes in onBindThirdPartSuccess instead.
     */
    @Override
    protected void onLoginComplete(boolean showLoading) {

    }

    @Override
    public void onBindThirdPartSuccess() {
        // The token becomes the global one only now, so a failed bind leaves the earlier global
        // token in place.
        Hippius.setAccessToken(accessToken);
        onAccessToken();
    }

    @Override
    public void onBindThirdPartError(String errorMessage) {
        dismissLoading();
        Toast(errorMessage);
    }

    @Override
    public BaseThirdPartPresenter getPresenter() {
        return (BaseThirdPartPresenter) super.getPresenter();
    }

    @Override
    protected BaseThirdPartPresenter createPresenter() {
        return new BaseThirdPartPresenter();
    }

    @Override
    protected IBaseThirdPartBindFragment createView() {
        return this;
    }

    /**
     * 提供绑定第三方信息
     *
     * @return ThirdPartInfo
     */
    public abstract ThirdPartInfo getThirdPartInfo();
}
