/*
 * Callbacks for the view that sets the password during registration: registration success or
 * failure with a status and message, an access-token event, and login success or failure.
 */
package com.zennomex.loginbaselibrary.fragment.register;

import com.zennomex.baselibrary.dto.RegisterResponse;
import com.zennomex.baselibrary.fragment.IBaseFragment;

/**
 * 注册功能-密码设置页面
 */
public interface IBasePasswordSetFragment extends IBaseFragment {

    void onRegisterSuccess(RegisterResponse response);

    void onError(int status, String msg);

    void onAccessToken();

    void onLoginSuccess();

    void onLoginError(int status, String msg);
}
