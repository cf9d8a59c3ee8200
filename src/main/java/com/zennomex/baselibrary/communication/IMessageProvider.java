/*
 * Declares the ARouter provider contract for instant messaging. Through it the base library
 * registers a device, connects a user with a result callback, checks the connection, opens a
 * conversation or group creation page, obtains the message list fragment and refreshes cached user
 * info, all without depending on the implementing module.
 */
package com.zennomex.baselibrary.communication;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.zennomex.baselibrary.ResultCallback;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.fragment.BaseFragment;

import java.util.ArrayList;

public interface IMessageProvider extends IProvider {
    void registerDevice(String clientId);

    void connectIM(String username, String userId, ResultCallback resultCallback);

    boolean isConnected();

    void startConversation(Context context, String username, String userId, int action, @Nullable Bundle b);

    void goCreateGroupPage(Activity context, ArrayList<UnitInfo.Employee> employees);

    BaseFragment getMSGFragment();

    void refreshUserInfo(String id);
}
