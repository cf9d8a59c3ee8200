/*
 * Callbacks that BaseLoginPresenter uses to report third-party unbind, login success or error,
 * device status, and token arrival to the login screen.
 */
package com.zennomex.loginbaselibrary.fragment.login;

import com.zennomex.baselibrary.bean.ThirdPartInfo;
import com.zennomex.baselibrary.fragment.IBaseFragment;

public interface IBaseLoginFragment extends IBaseFragment {

    void onThirdPartUnbind(ThirdPartInfo thirdPartInfo, String openId);

    void onLoginSuccess();

    void onLoginError(int code, String msg);

    void onDeviceStatus(boolean isLogin);

    void onAccessToken();
}
