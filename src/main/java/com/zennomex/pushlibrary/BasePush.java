package com.zennomex.pushlibrary;

import android.app.Application;

import com.zennomex.baselibrary.NewMessageEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.stubpush.VendorPush;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the vendor channels share. The vendor's SDK hands out the token and delivers each push to
 * this receiver: a notification push is shown as a system notification and reported to
 * HPushClient (and, when its extras name a channel's groupId and messageId, posted as a
 * NewMessageEvent), a pass-through push goes to HPushClient as it is. Login resumes the delivery that
 * logout stops.
 */
public abstract class BasePush implements IPush, VendorPush.Receiver {

    private final String pushName;
    private final VendorPush sdk;

    protected BasePush(String pushName) {
        this.pushName = pushName;
        this.sdk = VendorPush.of(pushName);
    }

    @Override
    public void init(Application application) {
        sdk.register(application, this);
    }

    @Override
    public void login() {
        sdk.resume();
    }

    @Override
    public void logout() {
        sdk.stop();
    }

    @Override
    public String getPushToken() {
        return sdk.getToken();
    }

    @Override
    public String getPushName() {
        return pushName;
    }

    @Override
    public void onNotification(int notificationId, String title, String content, String extras) {
        HPushClient.getInstance().notification(notificationId, title, content);
        HPushClient.getInstance().onNotificationMsgReceived(new NotificationMessage(title, content, extras));
        try { // a new message of a channel: its stream, when open, fetches it
            JSONObject message = new JSONObject(extras);
            if (message.has("groupId") && message.has("messageId")) {
                RxBus.get().post(new NewMessageEvent(message.getString("groupId"), message.getString("messageId")));
            }
        } catch (JSONException e) {
            // extras that aren't JSON name no message
        }
    }

    @Override
    public void onMessage(String type, String body, String extras) {
        HPushClient.getInstance().onPassThroughMsgReceived(new PassThroughMessage(type, body, extras));
    }
}
