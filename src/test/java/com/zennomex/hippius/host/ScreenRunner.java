package com.zennomex.hippius.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.stubpush.VendorPush;
import com.zennomex.stubserver.Store;
import com.zennomex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Scanner;

/**
 * What ./run starts (not a test): the stand-in server, then the app as Android starts it, then each step of
 * -Dsteps (one a line: type:ID=TEXT, tap:ID-or-text, hold:ID-or-text (a long press), drag:ID=X,Y X,Y..., swipe,
 * back, wait:SECONDS, relaunch, notification (the latest one tapped), answer:ACCOUNT=TEXT (another seeded user's
 * answer in a chat), and the backend's pushes: push:CHANNEL|TITLE|CONTENT, recall:TITLE,
 * signal:logout|wipe|forbidden), printing the screen's visible texts and writing a PNG after each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenRunner {

    @Test
    public void run() throws Exception {
        File out = new File(System.getProperty("run.out", "target/run"));
        out.mkdirs();
        StubServer server = new StubServer().start();
        try {
            Device device = new Device().runningServices();
            device.launch();
            show(device, out, 0, "start");
            int n = 1;
            for (String step : System.getProperty("steps", "").split("\n")) {
                step = step.trim();
                if (step.isEmpty()) {
                    continue;
                }
                if (step.equals("back")) {
                    device.back();
                } else if (step.equals("swipe")) {
                    device.swipe();
                } else if (step.startsWith("tap:")) {
                    device.tap(step.substring(4));
                } else if (step.startsWith("hold:")) {
                    View view = device.find(step.substring(5));
                    while (!view.isLongClickable()) {
                        view = (View) view.getParent(); // the row or bubble that takes the long press
                    }
                    view.performLongClick();
                    device.settle(Duration.ofMillis(500));
                } else if (step.startsWith("drag:")) {
                    String[] drag = step.substring(5).split("=", 2);
                    device.drag(drag[0], drag[1].trim().split("\\s+"));
                } else if (step.startsWith("type:")) {
                    String[] field = step.substring(5).split("=", 2);
                    device.type(field[0], field.length > 1 ? field[1] : "");
                } else if (step.equals("notification")) {
                    List<Notification> shown = shadowOf(notifications()).getAllNotifications();
                    shown.get(shown.size() - 1).contentIntent.send(); // tapped in the notification shade
                    device.settle(Duration.ofMillis(500));
                } else if (step.equals("relaunch")) {
                    device.launch(); // the app started again from the launcher
                } else if (step.startsWith("push:") || step.startsWith("recall:") || step.startsWith("signal:")) {
                    System.out.println("  pushed: " + push(server.store(), step));
                } else if (step.startsWith("answer:")) {
                    String[] answer = step.substring(7).split("=", 2);
                    answer(server.store(), answer[0], answer[1]);
                } else if (step.startsWith("wait:")) {
                    device.settle(Duration.ofMillis((long) (Double.parseDouble(step.substring(5)) * 1000)));
                } else {
                    throw new IllegalArgumentException("Unknown step: " + step);
                }
                show(device, out, n++, step);
            }
        } finally {
            server.stop();
        }
    }

    /**
     * What the backend does, then pushes to the token that the device registered last: a text message posted to a
     * channel (a notification), a message recalled (a pass-through push with its id), a device-control signal.
     */
    private static boolean push(Store store, String step) {
        List<JsonObject> devices = store.list("devices");
        String token = devices.isEmpty() ? null : Store.text(devices.get(devices.size() - 1), "pushToken");
        String[] args = step.substring(step.indexOf(':') + 1).split("\\|", -1);
        if (step.startsWith("signal:")) {
            return VendorPush.pushMessage(token, "SYSTEM", args[0], "");
        }
        if (step.startsWith("recall:")) {
            JsonObject message = store.first("messages", "title", args[0]);
            message.addProperty("recalled", true);
            return VendorPush.pushMessage(token, "SYSTEM", "APP_MESSAGE_RECALL",
                    "{\"messageId\":\"" + Store.text(message, "messageId") + "\"}");
        }
        JsonObject message = new JsonObject();
        message.addProperty("messageId", String.valueOf(90000 + store.list("messages").size()));
        message.addProperty("groupId", Store.text(store.first("messageGroups", "groupName", args[0]), "groupId"));
        message.addProperty("messageTypeCode", "TEXT");
        message.addProperty("messageSendType", "ALL");
        message.addProperty("title", args[1]);
        message.addProperty("content", args[2]);
        message.addProperty("creationDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        store.list("messages").add(message);
        return VendorPush.pushNotification(token, args[0], args[1], "{}");
    }

    /**
     * The other seeded user's side of a chat, through the IM server as their own client would: the last message
     * they got from the signed-in user is printed, then their answer is sent.
     */
    private static void answer(Store store, String account, String text) throws Exception {
        String other = Store.text(store.first("users", "loginName", account), "userId");
        String me = SPConfig.getString("sp_userid", "");
        String chat = "hipsmsg/v1/im/chat/";
        String imToken = request("GET", "hipsmsg/v1/im/token?platform=null", store.issueToken(other), null)
                .getAsJsonObject().get("token").getAsString();
        String session = request("POST", chat + "connect?token=" + imToken, null, "").getAsJsonObject().get("session").getAsString();
        JsonArray got = request("GET", chat + "messages?type=1&targetId=" + me + "&session=" + session, null, null).getAsJsonArray();
        for (int i = got.size() - 1; i >= 0; i--) {
            if (me.equals(Store.text(got.get(i).getAsJsonObject(), "senderId"))) {
                System.out.println("  " + account + " got: " + Store.text(got.get(i).getAsJsonObject(), "content"));
                break;
            }
        }
        JsonObject message = new JsonObject();
        message.addProperty("type", 1);
        message.addProperty("targetId", me);
        message.addProperty("objectName", "TxtMsg");
        message.addProperty("content", text);
        request("POST", chat + "messages?session=" + session, null, message.toString());
        System.out.println("  " + account + " answered: " + text);
    }

    /** A call to the stand-in server as another client of it makes one (JSON in and out). */
    public static JsonElement request(String method, String path, String bearer, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + "/" + path).openConnection();
        connection.setRequestMethod(method);
        if (bearer != null) {
            connection.setRequestProperty("Authorization", "bearer " + bearer);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private int notificationsShown;

    private void show(Device device, File out, int n, String step) throws Exception {
        File png = new File(out, String.format("step-%02d.png", n));
        device.screenshot(png);
        System.out.println("== " + n + ": " + step + " -> " + device.top().getClass().getSimpleName() + " (" + png + ")");
        for (String text : device.texts()) {
            System.out.println("  " + text);
        }
        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        for (; notificationsShown < shown.size(); notificationsShown++) {
            Notification notification = shown.get(notificationsShown);
            System.out.println("  -- notification: " + shadowOf(notification).getContentTitle() + ": "
                    + shadowOf(notification).getContentText());
        }
    }
}
