/*
 * Callbacks for the reset screen: first the reset result, then the result of the login that
 * follows it, plus a general error.
 */
package com.zennomex.loginbaselibrary.fragment.password;

import com.zennomex.baselibrary.fragment.IBaseFragment;

/**
 * 忘记密码-密码重置页面
 */
public interface IBasePasswordResetFragment extends IBaseFragment {

    void onResetPasswordSuccess();

    void onError(int status, String msg);

    void onLoginSuccess();

    void onLoginError(int status, String msg);
}
