/*
 * Serves the message module through IMessageProvider and is registered under a router path. Its
 * methods delegate to the IM layer, the push client, the group creation screen or the message
 * fragment. connectIM also adapts the IM layer's result callback to the caller's callback type.
 */
package com.zennomex.messages;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zennomex.baselibrary.ResultCallback;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.communication.IMessageProvider;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.im.HandIM;
import com.zennomex.im.activity.GroupCreateActivity;
import com.zennomex.im.model.ConnectInfo;
import com.zennomex.messages.fragment.MessageFragment;
import com.zennomex.pushlibrary.HPushClient;

import java.util.ArrayList;

/**
 * msg module service
 */
@Route(path = "/msg/msgprovider")
public class MsgProvider implements IMessageProvider {

    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isConnected() {
        // Reports the IM layer's static connection state.
        return HandIM.isConnected();
    }

    @Override
    public void goCreateGroupPage(Activity activity, ArrayList<UnitInfo.Employee> list) {
        GroupCreateActivity.startActivity(activity, null, null, list, 0);
    }

    @Override
    public BaseFragment getMSGFragment() {
        return MessageFragment.newInstance();
    }

    @Override
    public void registerDevice(String deviceToken) {
        HPushClient.getInstance().registerDevice(deviceToken);
    }

    @Override
    public void connectIM(String userName, String imToken, ResultCallback resultCallback) {
        // The user name becomes the IM account, paired with the IM token.
        ConnectInfo connectInfo = new ConnectInfo();
        connectInfo.setAccount(userName);
        connectInfo.setIMToken(imToken);
        HandIM.connect(connectInfo, new com.zennomex.im.ResultCallback() {
            @Override
            public void onSuccess(int flag, Object result) {
                // On success the caller receives null, so the IM layer's flag and result are
                // dropped.
                resultCallback.onSuccess(null);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Errors pass their code and message through unchanged.
                resultCallback.onError(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void startConversation(Context context, String targetId, String title, int conversationType, @Nullable Bundle bundle) {
        // Opens a chat through the IM singleton; the conversation type and optional bundle are
        // passed straight through.
        HandIM.getInstance().startConversation(context, targetId, title, conversationType, bundle);
    }

    @Override
    public void refreshUserInfo(String userId) {
        HandIM.getInstance().refreshUserInfo(userId, null);
    }

    private String getUserId() {
        return SPConfig.getString("sp_userid", "");
    }
}
