/*
 * Drives the find-password screen. A subclass calls getEmailCaptcha or getPhoneCaptcha, and the
 * presenter's reply comes back through onGetCaptchaSuccess or onGetCaptchaError, which either
 * store the captcha key or toast the message. checkCaptcha needs that stored key: it records the
 * entered code and calls onCheckCaptchaSuccess itself with the key, instead of going through the
 * presenter's checkCaptcha. That call opens the reset page with the account, the key and the code.
 * Because account, key and code are held in fields, a captcha request must come before the check.
 */
package com.zennomex.loginbaselibrary.fragment.password;

import com.zennomex.baselibrary.bean.Captcha;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.loginbaselibrary.FragmentProvider;
import com.zennomex.loginbaselibrary.presenter.BasePasswordFindPresenter;

/**
 * 找回密码-找回页面
 */

public abstract class BaseFindPasswordFragment extends BaseFragment<BasePasswordFindPresenter, IBaseFindPasswordFragment>
        implements IBaseFindPasswordFragment {

    private String mAccount;
    /**
     * Set from every captcha reply in onGetCaptchaSuccess, so it stays null until the first reply
     * and may hold an empty string. Protected so subclasses can read it.
     */
    protected String mCaptchaKey;
    private String mCaptcha;
    private String mInternationalTelCode;

    @Override
    protected BasePasswordFindPresenter createPresenter() {
        return new BasePasswordFindPresenter();
    }

    private void startPasswordResetPage(String checkKey) {
        // Nothing opens until a captcha reply has set the key and checkCaptcha has set the code.
        // An earlier call does nothing.
        if (mAccount != null && mCaptchaKey != null && mCaptcha != null) {
            start(FragmentProvider.getInstance().getPasswordResetFragment(mAccount, checkKey, mCaptcha));
        }
    }

    public void getEmailCaptcha(String account) {
        mAccount = account;
        getPresenter().getEmailCaptcha(account);
    }

    public void getPhoneCaptcha(String account, String internationalTelCode) {
        mAccount = account;
        mInternationalTelCode = internationalTelCode;
        getPresenter().getPhoneCaptcha(account, internationalTelCode);
    }

    @Override
    public void onGetCaptchaSuccess(Captcha captcha) {
        mCaptchaKey = captcha.getCaptchaKey();
        // A reply with an empty or null key counts as a failed request: its message goes through
        // onGetCaptchaError with status 0 rather than the plain toast.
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

    public void checkCaptcha(String captcha) {
        // Ignored until a captcha key has arrived. The stored key is passed on as the check key,
        // so the reset page receives the same value as its key.
        if (captcha != null && mCaptchaKey != null) {
            mCaptcha = captcha;
            onCheckCaptchaSuccess(mCaptchaKey);
        }
    }

    /**
     * 待重置密码
     */
    @Override
    public void onCheckCaptchaSuccess(String checkKey) {
        // Hides any loading indicator before the reset page is pushed.
        dismissLoading();
        startPasswordResetPage(checkKey);
    }

    @Override
    public void onCheckCaptchaError(int status, String msg) {
        dismissLoading();
        Toast(msg);
    }

    @Override
    protected IBaseFindPasswordFragment createView() {
        return this;
    }
}
