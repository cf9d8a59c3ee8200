/*
 * Keeps one process-wide client that picks a device-specific push provider, with a JPush fallback,
 * and registers the device's push token with the server. init hands the Application to the
 * providers. registerDevice sends the device id, provider name and token, and records the outcome
 * in the sp_re_register_push_failed preference. On success it starts ForegroundService. A
 * LogoutEvent on the bus, or a forced-logout command from the server, stops that service and logs
 * the providers out. Incoming pass-through messages are dispatched by body to a refresh event, a
 * recall lookup or a forced logout, and any other message is re-posted on the bus.
 */
package com.zennomex.pushlibrary;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.zennomex.baselibrary.activity.NotificationActivity;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.dto.RegisterPush;
import com.zennomex.baselibrary.dto.Response;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.rxbus.LogoutEvent;
import com.zennomex.baselibrary.rxbus.MessageUpdateEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.service.ForegroundService;
import com.zennomex.baselibrary.utils.DeviceOSUtil;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.jpush.JPush;
import com.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HPushClient {

    private static final String TAG = "HPushClient";

    /**
     * These three pass-through bodies force a logout, and each stores its own sp_device_status
     * value: wipe 1, forbidden 2, logout 0.
     */
    public static final String TYPE_WIPE = "wipe";
    public static final String TYPE_FORBIDDEN = "forbidden";
    public static final String TYPE_LOGOUT = "logout";
    private ApiService apiService;
    private Application mApplication;
    /**
     * The primary provider is chosen from the device OS code when the singleton is first built,
     * and registerDevice may later replace it with jPush.
     */
    private IPush mPush = new PushFactory().getPush(DeviceOSUtil.getDeviceOS(Hippius.getApplicationContext()));
    /**
     * The fallback provider, created only when the primary is not already a JPush, and otherwise
     * left null.
     */
    private IPush jPush;

    private HPushClient() {

        if (!(mPush instanceof JPush)) {
            jPush = new JPush();
        }
        // The subscription lives as long as the singleton, so every LogoutEvent runs onLogout on
        // the main thread.
        RxBus.get().register(LogoutEvent.class, AndroidSchedulers.mainThread(), this::onLogout);
    }

    /**
     * The event argument is never read, which lets onPassThroughMsgReceived call this with null.
     */
    private void onLogout(LogoutEvent event) {
        // The "online" notification goes with the session.
        Hippius.getApplicationContext().stopService(new Intent(Hippius.getApplicationContext(), ForegroundService.class));
        if (mPush != null) {
            mPush.logout();
        }
        if (jPush != null) {
            jPush.logout();
        }
    }

    public static HPushClient getInstance() {
        // The holder class is loaded on the first call, so the client and its provider choice are
        // built lazily and only once, under the JVM's class-initialisation lock.
        return SingletonHolder.instance;
    }

    /**
     * Of the shown methods, this is the only one that initialises the providers.
     */
    public void init(Application application) {
        mApplication = application;
        if (mPush != null) {
            mPush.init(application);
        }
        if (jPush != null) {
            jPush.init(application);
        }
    }

    /**
     * Uses the device id the server issued earlier, read from preferences; when none is stored it
     * only marks registration as failed and sends nothing.
     */
    public void registerDevice() {
        String deviceId = SPConfig.getString("sp_device_id_from_server", null);
        LogUtils.e(TAG, "deviceId is:" + deviceId);
        if (deviceId != null) {
            registerDevice(deviceId);
        } else {
            SPConfig.putBoolean("sp_re_register_push_failed", true);
        }
    }

    /**
     * If the primary provider has no token, mPush is switched to jPush for good, so later names,
     * tokens and logins come from the fallback. Example: the primary's token is null and jPush's
     * is "abc", so the device registers with jPush's name and "abc". If both are null, the attempt
     * is marked failed.
     */
    public void registerDevice(@NonNull String deviceId) {

        LogUtils.e(TAG, deviceId + "---" + getPushName() + "---" + getPushToken());
        String pushToken = getPushToken();
        // @NonNull is not enforced at runtime, hence this explicit check.
        if (deviceId == null) {
            onRegisterPushError(null);
            return;
        }
        if (pushToken == null) {
            if (jPush != null) {
                mPush = jPush;
                pushToken = getPushToken();
            }
        }

        LogUtils.e(TAG, deviceId + "---" + getPushName() + "---" + getPushToken());

        if (pushToken == null) {
            onRegisterPushError(null);
            return;
        }
        // The provider's login runs before the server hears of the token, and it is not undone if
        // the request then fails.
        mPush.login();
        RegisterPush registerPush = new RegisterPush(deviceId, getPushName(), pushToken);
        // Created lazily, and shared with onRecallMessage.
        if (apiService == null) {
            apiService = RetrofitClient.getInstance().getService(ApiService.class);
        }
        // The request runs on the IO scheduler and its result is handled on the main thread.
        // Transport errors go to onRegisterPushError, while server-reported failures arrive in
        // onRegisterPushAccept.
        apiService.registerDevice(registerPush)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRegisterPushAccept, this::onRegisterPushError);
    }

    private void onRegisterPushAccept(Response response) {
        // The failure flag is cleared only on a response that is not marked failed.
        if(response.isFailed()) {
            SPConfig.putBoolean("sp_re_register_push_failed", true);
            LogUtils.e(TAG,response.getMessage()+"ccccc");
        } else {
            SPConfig.putBoolean("sp_re_register_push_failed", false);
            LogUtils.e(TAG,"push register success");
            // The server can reach the device now: ForegroundService shows the "online" notification.
            ContextCompat.startForegroundService(Hippius.getApplicationContext(), new Intent(Hippius.getApplicationContext(), ForegroundService.class));
        }

    }

    /**
     * Called with null for local failures (no device id or no token) and with the throwable for
     * request errors; both cases set the failure flag.
     */
    private void onRegisterPushError(@Nullable Throwable throwable) {
        if(throwable != null) {
            LogUtils.e(TAG,throwable.getMessage()+"===");
        }
        SPConfig.putBoolean("sp_re_register_push_failed", true);
    }

    /**
     * The message content is not used; any notification message just posts a sticky
     * MessageUpdateEvent(1).
     */
    public void onNotificationMsgReceived(NotificationMessage message) {
        RxBus.get().postSticky(new MessageUpdateEvent(1));
    }

    public void onPassThroughMsgReceived(PassThroughMessage message) {
        LogUtils.e(TAG,"接收到透传消息");
        // Matches the exact body string, so a body that differs in case or whitespace falls
        // through to the final else.
        if ("NOTIFICATION_MSG".equals(message.getBody())) {
            RxBus.get().postSticky(new MessageUpdateEvent(1));
        } else if ("APP_MESSAGE_RECALL".equals(message.getBody())) {
            onRecallMessage(message.getExtra());
        } else if (TYPE_FORBIDDEN.equals(message.getBody())) {
            // Each forced-logout branch records its status code first, then clears the session
            // through Utils.logout, then stops the service and providers through onLogout.
            SPConfig.putInt("sp_device_status", 2);
            Utils.logout();
            onLogout(null);
        } else if (TYPE_WIPE.equals(message.getBody())) {
            SPConfig.putInt("sp_device_status", 1);
            Utils.logout();
            onLogout(null);
        } else if (TYPE_LOGOUT.equals(message.getBody())) {
            SPConfig.putInt("sp_device_status", 0);
            Utils.logout();
            onLogout(null);
        } else {
            // Unrecognised bodies are re-posted unchanged for other subscribers.
            RxBus.get().postSticky(message);
        }
    }

    /**
     * Posting again with the same notificationId replaces the earlier notification. Every call
     * uses request code 0 with FLAG_UPDATE_CURRENT, so all notifications share one PendingIntent
     * that opens NotificationActivity.
     */
    public void notification(int notificationId, String title, String content) {
        Intent notificationIntent = new Intent(Hippius.getApplicationContext(),NotificationActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(Hippius.getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager)Hippius.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(Hippius.getApplicationContext());
        builder.setContentTitle(title)
                .setLights(Color.RED, 300, 100)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setTicker(content)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setSmallIcon(Utils.getDrawableResId("ic_launcher",Hippius.getApplicationContext()));

        // From Android O a channel is required; it is keyed by package name, and creating an
        // existing channel id again does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(Hippius.getApplicationContext().getPackageName(),"hippius",NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            builder.setChannelId(Hippius.getApplicationContext().getPackageName());
        }

        manager.notify(notificationId, builder.build());

    }

    /**
     * extra is read as JSON holding a messageId; a parse error or a missing or empty id means
     * nothing is requested. Example: {"messageId":"m7"} asks the server for the recall ids tied to
     * m7.
     */
    private void onRecallMessage(String extra) {
        String recalledMessageId = null;
        try {
            JSONObject jsonObject = new JSONObject(extra);
            recalledMessageId = jsonObject.optString("messageId", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(recalledMessageId)) {
            return;
        }

        if (apiService == null) {
            apiService = RetrofitClient.getInstance().getService(ApiService.class);
        }
        // Both subscribeOn and observeOn use IO, so the recall messages are posted from a
        // background thread.
        apiService.getRecallMessageIds(recalledMessageId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(this::onRecallMessages, this::onRecallMessagesError);
    }

    /**
     * Each returned id becomes a recall message posted on the bus; ids for which the factory
     * returns null are skipped.
     */
    private void onRecallMessages(ArrayList<String> recallMessageIds) {
        for (String messageId : recallMessageIds) {
            PassThroughMessage recallMessage = PassThroughMessage.createRecallPassThroughMessage(messageId);
            if (recallMessage == null) {
                continue;
            }
            RxBus.get().postSticky(recallMessage);
        }
    }

    private void onRecallMessagesError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * This and getPushToken read whichever provider mPush points to at the moment, so their
     * results change after the fallback switch in registerDevice.
     */
    private String getPushName() {
        if (mPush != null) {
            return mPush.getPushName();
        }
        return null;
    }

    private String getPushToken() {
        if (mPush != null) {
            return mPush.getPushToken();
        }
        return null;
    }

    private static class SingletonHolder {
        private static final HPushClient instance = new HPushClient();
    }
}
