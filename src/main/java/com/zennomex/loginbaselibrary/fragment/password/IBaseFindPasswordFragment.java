/*
 * Callbacks a find-password screen receives from its presenter. They report the result of the
 * captcha request and, once the entered captcha has been checked, either a check key or an error.
 */
package com.zennomex.loginbaselibrary.fragment.password;

import com.zennomex.baselibrary.bean.Captcha;
import com.zennomex.baselibrary.fragment.IBaseFragment;

/**
 * 找回密码-找回页面
 */
public interface IBaseFindPasswordFragment extends IBaseFragment {

    void onGetCaptchaSuccess(Captcha captcha);

    void onGetCaptchaError(int status, String msg);

    void onCheckCaptchaSuccess(String checkKey);

    void onCheckCaptchaError(int status, String msg);
}
