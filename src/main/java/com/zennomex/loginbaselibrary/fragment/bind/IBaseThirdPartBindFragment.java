package com.zennomex.loginbaselibrary.fragment.bind;

import com.zennomex.baselibrary.bean.AccessToken;
import com.zennomex.loginbaselibrary.fragment.login.IBaseLoginFragment;

/**
 * Callbacks arrive in order: first the token result, then, after a token, the bind result. Only a
 * bind success saves the token.
 */
public interface IBaseThirdPartBindFragment extends IBaseLoginFragment{

    /**
     * 获取token成功
     *
     * @param accessToken token
     */
    void onGetAccessToken(AccessToken accessToken);

    /**
     * 获取token失败
     *
     * @param code         错误码
     * @param errorMessage 错误信息
     */
    void onGetTokenError(int code, String errorMessage);

    /**
     * 绑定成功
     */
    void onBindThirdPartSuccess();

    /**
     * 绑定失败
     *
     * @param errorMessage 错误信息
     */
    void onBindThirdPartError(String errorMessage);

}
