/*
 * Callbacks the presenter uses to report code-request and phone-change results, each with a
 * success flag and a message.
 */
package com.zennomex.contacts.fragment;

import com.zennomex.baselibrary.bean.Captcha;
import com.zennomex.baselibrary.fragment.IBaseFragment;

public interface ICheckCodeFragment extends IBaseFragment {
    void onGetCaptcha(boolean isSuccess, Captcha captcha, String msg);

    void onCheckUpdatePhone(boolean success, String msg);
}
