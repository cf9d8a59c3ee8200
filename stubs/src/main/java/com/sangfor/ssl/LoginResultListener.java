// Stand-in for the Sangfor VPN SDK (not rebuilt): the outcome of each VPN login step.
package com.sangfor.ssl;

import com.sangfor.ssl.common.ErrorCode;

public interface LoginResultListener {

    void onLoginFailed(ErrorCode errorCode, String extra);

    /**
     * The gateway asks for a further step, authID naming its kind.
     */
    void onLoginProcess(int authID, BaseMessage message);

    void onLoginSuccess();

    void onCollectDeviceSuccess();
}
