/*
 * Callbacks through which LoginPresenter reports each login outcome to its owner.
 */
package com.zennomex.loginbaselibrary.presenter;

import com.zennomex.baselibrary.bean.ThirdPartInfo;

public interface ILoginPresenter {
    void onLoginSuccess();
    /**
     * Every call the presenter makes passes one of LoginPresenter's four error constants as
     * errorCode.
     */
    void onLoginError(int errorCode,String msg);
    void onGetAccessToken();
    void onDeviceForbidden();
    void onUnBindThirdPart(ThirdPartInfo thirdPartInfo,String msg);
}
