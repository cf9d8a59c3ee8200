/*
 * Callbacks for the registration captcha view: fetching a captcha gives a Captcha or a status and
 * message, and checking one gives a key string or an error.
 */
package com.zennomex.loginbaselibrary.fragment.register;

import com.zennomex.baselibrary.bean.Captcha;
import com.zennomex.baselibrary.fragment.IBaseFragment;

/**
 * 注册功能-验证码页面
 */
public interface IBaseRegisterFragment extends IBaseFragment {

    void onGetCaptchaSuccess(Captcha captcha);

    void onGetCaptchaError(int status, String msg);

    void onCheckCaptchaSuccess(String lastCheckKey);

    void onCheckCaptchaError(int status, String msg);
}
