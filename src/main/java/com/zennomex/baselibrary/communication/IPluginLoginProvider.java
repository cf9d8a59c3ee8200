package com.zennomex.baselibrary.communication;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.zennomex.baselibrary.ResultCallback;
import com.zennomex.baselibrary.bean.AccessToken;

/**
 * Lets a plug-in hand over a token it obtained, so the app finishes its own login steps.
 */
public interface IPluginLoginProvider extends IProvider {
    void onLoginSuccess(AccessToken accessToken, ResultCallback<Boolean> callback);
}
