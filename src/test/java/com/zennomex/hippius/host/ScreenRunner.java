package com.zennomex.hippius.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.android.internal.view.menu.ContextMenuBuilder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.jsbridge.HippiusBridge;
import com.zennomex.stubpush.VendorPush;
import com.zennomex.stubserver.Store;
import com.zennomex.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * What ./run starts (not a test): the stand-in server, then the app as Android starts it, then each step of
 * -Dsteps (one a line: type:ID=TEXT, tap:ID-or-text, hold:ID-or-text (a long press), drag:ID=X,Y X,Y..., swipe,
 * back, wait:SECONDS, relaunch, notification (the latest one tapped), answer:ACCOUNT=TEXT (another seeded user's
 * answer in a chat), and the backend's pushes: push:CHANNEL|TITLE|CONTENT, recall:TITLE,
 * signal:logout|wipe|forbidden; page:... (see page), allow and pick:FILE (see pick)), printing the screen's visible texts and writing a PNG after each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowJvmIoUtils.class, qualifiers = "w360dp-h800dp") // a common phone's screen
public class ScreenRunner {

    @Test
    public void run() throws Exception {
        File out = new File(System.getProperty("run.out", "target/run"));
        out.mkdirs();
        StubServer server = new StubServer().start();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the device's wall clock starts at the real time
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0)); // plays any sound
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's shared storage (photos)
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
                    System.out.println("  pushed: " + push(server, step));
                } else if (step.startsWith("answer:")) {
                    String[] answer = step.substring(7).split("=", 2);
                    answer(server.store(), answer[0], answer[1]);
                } else if (step.startsWith("page:")) {
                    page(device, step.substring(5));
                } else if (step.equals("allow")) { // "Allow" in the system's permission dialog
                    PermissionsRequest asked = shadowOf(device.top()).getLastRequestedPermission();
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                    Intent answer = new Intent() // as the dialog hands it back: each PERMISSION_GRANTED
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.requestedPermissions.length]);
                    ReflectionHelpers.callInstanceMethod(device.top(), "dispatchRequestPermissionsResult",
                            ClassParameter.from(int.class, asked.requestCode), ClassParameter.from(Intent.class, answer));
                    device.settle(Duration.ofSeconds(2));
                } else if (step.startsWith("location:")) { // the device's position, as GPS and network have it
                    String[] at = step.substring(9).split(",");
                    Location position = new Location(LocationManager.GPS_PROVIDER);
                    position.setLatitude(Double.parseDouble(at[0]));
                    position.setLongitude(Double.parseDouble(at[1]));
                    LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
                    shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, position);
                    shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, position);
                    device.settle(Duration.ofSeconds(2));
                } else if (step.startsWith("pick:")) {
                    pick(device, step.substring(5));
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
     * The outside app that the app asked for a picture, as a person uses it, with a picture of the stand-in's web
     * files put in the device's photos: the album hands back its file Uri, the camera writes it where it was asked to.
     */
    private static void pick(Device device, String name) throws Exception {
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        photo.getParentFile().mkdirs();
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/web/" + name)) {
            Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Uri output = device.outsideRequest().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                Files.copy(photo.toPath(), out);
            }
        }
        device.answerOutside(output != null ? null : new Intent().setData(Uri.fromFile(photo)));
    }

    /** The address each web view's page was opened with (a bridge's answer loads a javascript: url over it). */
    private final Map<WebView, String> pages = new WeakHashMap<>();

    /**
     * What the person does on the web page in front, which Robolectric's WebView neither runs nor draws:
     * CLASS.FUNCTION=PARAMS (a button of the page calling HandBridge.postMessage with the callbacks ok and fail),
     * link=LINK (a link tapped), download=LINK, picture=LINK (a long press on a picture), alert=TEXT, confirm=TEXT, prompt=TEXT|DEFAULT (the
     * page's script asking); the script's dialogs print their answer, show() what the app loads into the page.
     */
    private void page(Device device, String action) throws Exception {
        WebView view = webView(device.top().getWindow().getDecorView());
        ShadowWebView web = shadowOf(view);
        if (!view.getUrl().startsWith("javascript:")) {
            pages.put(view, view.getUrl());
        }
        String[] act = action.split("=", 2);
        String page = pages.get(view);
        JsResult.ResultReceiver answer = result -> scriptAnswer = String.valueOf(result instanceof JsPromptResult
                ? ((JsPromptResult) result).getStringResult() : result.getResult());
        if (act[0].equals("download")) {
            web.getDownloadListener().onDownloadStart(URI.create(page).resolve(act[1]).toString(), "", "attachment", "", 0);
        } else if (act[0].equals("picture")) {
            web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                    URI.create(page).resolve(act[1]).toString()));
            view.createContextMenu(new ContextMenuBuilder(device.top())); // what a long press asks the page's views
        } else if (act[0].equals("link")) {
            String url = URI.create(page).resolve(act[1]).toString();
            if (!web.getWebViewClient().shouldOverrideUrlLoading(view, url)) { // the app lets the page go there
                view.loadUrl(url);
                System.out.println("  -- page loads: " + url);
            }
        } else if (act[0].equals("alert")) {
            web.getWebChromeClient().onJsAlert(view, page, act[1], new JsResult(answer));
        } else if (act[0].equals("confirm")) {
            web.getWebChromeClient().onJsConfirm(view, page, act[1], new JsResult(answer));
        } else if (act[0].equals("prompt")) {
            String[] prompt = act[1].split("\\|", 2); // TEXT|DEFAULT
            web.getWebChromeClient().onJsPrompt(view, page, prompt[0], prompt.length > 1 ? prompt[1] : "", new JsPromptResult(answer));
        } else {
            HippiusBridge bridge = (HippiusBridge) web.getJavascriptInterface("HandBridge");
            String message = new JSONObject().put("className", act[0].substring(0, act[0].lastIndexOf('.')))
                    .put("function", act[0].substring(act[0].lastIndexOf('.') + 1)).put("params", act[1])
                    .put("successCallBack", "ok").put("failCallBack", "fail").toString();
            Thread javaBridge = new Thread(() -> bridge.postMessage(message)); // the WebView's JavaBridge thread
            javaBridge.start();
            javaBridge.join();
        }
        device.settle(Duration.ofMillis(1500));
    }

    private static WebView webView(View view) {
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * What the backend does, then pushes: a text message posted to a channel (a notification) and a message
     * recalled (a pass-through push with its id), to the devices the server pushes that channel's posts to; a
     * device-control signal, to the token that the device registered last.
     */
    private static boolean push(StubServer server, String step) {
        Store store = server.store();
        List<JsonObject> devices = store.list("devices");
        String token = devices.isEmpty() ? null : Store.text(devices.get(devices.size() - 1), "pushToken");
        String[] args = step.substring(step.indexOf(':') + 1).split("\\|", -1);
        if (step.startsWith("signal:")) {
            return VendorPush.pushMessage(token, "SYSTEM", args[0], "");
        }
        if (step.startsWith("recall:")) {
            JsonObject message = store.first("messages", "title", args[0]);
            message.addProperty("recalled", true);
            boolean pushed = false;
            for (String receiver : server.pushTokens(Store.text(message, "groupId"))) {
                pushed |= VendorPush.pushMessage(receiver, "SYSTEM", "APP_MESSAGE_RECALL",
                        "{\"messageId\":\"" + Store.text(message, "messageId") + "\"}");
            }
            return pushed;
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
        boolean pushed = false;
        for (String receiver : server.pushTokens(Store.text(message, "groupId"))) {
            pushed |= VendorPush.pushNotification(receiver, args[0], args[1], "{\"groupId\":\"" + Store.text(message, "groupId")
                    + "\",\"messageId\":\"" + Store.text(message, "messageId") + "\"}");
        }
        return pushed;
    }

    /**
     * The other seeded user's side of a chat, through the IM server as their own client would: the last message
     * they got from the signed-in user is printed and read (its read receipt sent), then their answer is sent.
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
            JsonObject last = got.get(i).getAsJsonObject();
            if (me.equals(Store.text(last, "senderId"))) {
                System.out.println("  " + account + " got: " + Store.text(last, "content"));
                JsonObject receipt = new JsonObject(); // read, as their chat screen tells the sender
                receipt.addProperty("targetId", me);
                receipt.add("time", last.get("time"));
                receipt.addProperty("messageId", Store.text(last, "id"));
                request("POST", chat + "receipts?session=" + session, null, receipt.toString());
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
    /** The page answers and permission requests printed (by identity: the same answer may come again). */
    private final Set<Object> printed = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The answer of the page script's last dialog, until printed. */
    private String scriptAnswer;

    private void show(Device device, File out, int n, String step) throws Exception {
        File png = new File(out, String.format("step-%02d.png", n));
        device.screenshot(png);
        System.out.println("== " + n + ": " + step + " -> " + device.top().getClass().getSimpleName() + " (" + png + ")");
        for (String text : device.texts()) {
            System.out.println("  " + text);
        }
        WebView page = webView(device.top().getWindow().getDecorView());
        String answer = page == null ? null : shadowOf(page).getLastLoadedUrl();
        if (answer != null && answer.startsWith("javascript:") && printed.add(answer)) {
            System.out.println("  -- page got: " + answer);
        }
        if (scriptAnswer != null) {
            System.out.println("  -- page got: " + scriptAnswer);
            scriptAnswer = null;
        }
        PermissionsRequest asked = shadowOf(device.top()).getLastRequestedPermission();
        if (asked != null && printed.add(asked)) {
            System.out.println("  -- asks permission (allow): " + String.join(", ", asked.requestedPermissions));
        }
        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        for (; notificationsShown < shown.size(); notificationsShown++) {
            Notification notification = shown.get(notificationsShown);
            System.out.println("  -- notification: " + shadowOf(notification).getContentTitle() + ": "
                    + shadowOf(notification).getContentText());
        }
    }
}
