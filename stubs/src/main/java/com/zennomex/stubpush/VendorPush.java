// Stand-in for the push SDKs of JPush, Huawei HMS Push, Xiaomi MiPush and Meizu Flyme Push (push services, not rebuilt):
// each vendor hands this install a token and delivers the pushes sent to that token to the app's receiver.
package com.zennomex.stubpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One vendor's push client and, through the static push methods, its cloud: a push sent to a token
 * reaches the receiver that registered with it, on the main thread, unless that client was stopped.
 */
public final class VendorPush {

    /** The app's side of one vendor, told of each push on the main thread. */
    public interface Receiver {
        /** A notification push; the vendor numbers them for the notification to show. */
        void onNotification(int notificationId, String title, String content, String extras);

        /** A pass-through (data) push, shown nowhere: the app reads it. */
        void onMessage(String type, String body, String extras);
    }

    private static final Map<String, VendorPush> VENDORS = new HashMap<>();

    private final String vendor;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Receiver receiver;
    private String token;
    private boolean stopped;
    private int notifications;

    private VendorPush(String vendor) {
        this.vendor = vendor;
    }

    /** The client of a vendor ("jpush", "hms", "mipush", "flyme"). */
    public static synchronized VendorPush of(String vendor) {
        VendorPush push = VENDORS.get(vendor);
        if (push == null) {
            push = new VendorPush(vendor);
            VENDORS.put(vendor, push);
        }
        return push;
    }

    /** Starts the client (again after a stop): the install keeps one token per vendor, made on first use. */
    public synchronized void register(Context context, Receiver receiver) {
        SharedPreferences preferences = context.getSharedPreferences("vendor_push", Context.MODE_PRIVATE);
        String saved = preferences.getString(vendor, null);
        if (saved == null) {
            saved = vendor + "-" + UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(vendor, saved).apply();
        }
        this.receiver = receiver;
        this.token = saved;
        this.stopped = false;
    }

    /** Null until registered. */
    public synchronized String getToken() {
        return token;
    }

    /** Pushes to this client are dropped until resume. */
    public synchronized void stop() {
        stopped = true;
    }

    public synchronized void resume() {
        stopped = false;
    }

    /** @return false when no running client holds the token */
    public static boolean pushNotification(String token, String title, String content, String extras) {
        VendorPush push = running(token);
        if (push == null) {
            return false;
        }
        int id;
        synchronized (push) {
            id = ++push.notifications;
        }
        Receiver receiver = push.receiver;
        push.handler.post(() -> receiver.onNotification(id, title, content, extras));
        return true;
    }

    /** @return false when no running client holds the token */
    public static boolean pushMessage(String token, String type, String body, String extras) {
        VendorPush push = running(token);
        if (push == null) {
            return false;
        }
        Receiver receiver = push.receiver;
        push.handler.post(() -> receiver.onMessage(type, body, extras));
        return true;
    }

    private static synchronized VendorPush running(String token) {
        for (VendorPush push : VENDORS.values()) {
            synchronized (push) {
                if (token != null && token.equals(push.token) && !push.stopped && push.receiver != null) {
                    return push;
                }
            }
        }
        return null;
    }
}
