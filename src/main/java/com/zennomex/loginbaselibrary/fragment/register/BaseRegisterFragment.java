/*
 * Runs the first registration step. A captcha is requested for an email or phone, and the returned
 * key is kept. checkCaptcha sends the entered code with that key to the presenter. When the check
 * passes, it starts the password-set fragment from FragmentProvider with the account, the new
 * check key and the code.
 */
package com.zennomex.loginbaselibrary.fragment.register;

import com.zennomex.baselibrary.bean.Captcha;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.loginbaselibrary.FragmentProvider;
import com.zennomex.loginbaselibrary.presenter.BaseRegisterPresenter;

/**
 * 注册功能-获取并校验验证码，通过后进入密码设置页面
 */

public abstract class BaseRegisterFragment extends BaseFragment<BaseRegisterPresenter, IBaseRegisterFragment>
        implements IBaseRegisterFragment {

    private String mAccount;
    private String mCaptchaKey;
    private String mCaptcha;

    @Override
    protected BaseRegisterPresenter createPresenter() {
        return new BaseRegisterPresenter();
    }

    /**
     * The account is remembered now because it is needed only later, when the password-set page
     * starts.
     */
    public void getEmailCaptcha(String email) {
        mAccount = email;
        getPresenter().getEmailCaptcha(email);
    }

    public void getPhoneCaptcha(String phone, String internationalTelCode) {
        mAccount = phone;
        getPresenter().getPhoneCaptcha(phone, internationalTelCode);
    }

    @Override
    public void onGetCaptchaSuccess(Captcha captcha) {
        // A response without a key is treated as a failure and sent to onGetCaptchaError with
        // status 0 and its message. Otherwise the message is simply shown as a toast.
        mCaptchaKey = captcha.getCaptchaKey();
        if (StringUtils.isEmpty(mCaptchaKey)) {
            onGetCaptchaError(0, captcha.getMessage());
        } else {
            Toast(captcha.getMessage());
        }
    }

    @Override
    public void onGetCaptchaError(int status, String msg) {
        Toast(msg);
    }

    /**
     * 服务端校验验证码
     */
    public void checkCaptcha(String captcha) {
        // Nothing happens when no captcha key has arrived yet or the entered code is null, and no
        // message is shown in that case.
        if (captcha != null && mCaptchaKey != null) {
            mCaptcha = captcha;
            showLoading();
            getPresenter().checkCaptcha(mCaptchaKey, captcha);
        }
    }

    /**
     * 验证码通过，设置密码
     */
    @Override
    public void onCheckCaptchaSuccess(String lastCheckKey) {
        dismissLoading();
        // The check key returned by the server, not the original captcha key, is passed to the
        // password page together with the entered code.
        start(FragmentProvider.getInstance().getPasswordSetFragment(mAccount, lastCheckKey, mCaptcha));
    }

    @Override
    public void onCheckCaptchaError(int status, String msg) {
        dismissLoading();
        Toast(msg);
    }

    @Override
    protected IBaseRegisterFragment createView() {
        return this;
    }
}
