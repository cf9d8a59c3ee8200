package com.zennomex.hippius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.android.internal.view.menu.ContextMenuBuilder;

import com.zennomex.baselibrary.activity.PdfViewerActivity;
import com.zennomex.baselibrary.activity.TextViewerActivity;
import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.jsbridge.HippiusBridge;
import com.zennomex.contact.ContactSelectActivity;
import com.zennomex.hippius.host.Device;
import com.zennomex.hippius.host.ShadowJvmIoUtils;
import com.zennomex.mainlibrary.activity.HomeActivity;
import com.zennomex.stubserver.StubServer;
import com.zennomex.webview.WebActivity;
import com.zennomex.webview.WebViewFragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Web pages from the app center and the JS bridge's plugins, against the stand-in server's test page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebTest {
    /**
     * Base address of the server's web pages; tests append a file name such as "bridge-test.html"
     * or "sample.pdf".
     */
    private static final String WEB = "http://api.service.example:31190/web/";
    private final Device device = new Device();
    private StubServer server;

    @Before
    public void startHome() throws Exception {
        server = new StubServer().start();
        // Skips the first-run guide and seeds the user id and a server-issued token. With these,
        // the launch opens home without the login form.
        SPConfig.putBoolean("sp_guide_shown", true);
        SPConfig.putString("sp_userid", "10001");
        Hippius.setAccessToken(server.store().issueToken("10001")); // alice's, from an earlier sign-in
        device.launch();
        device.settle(Duration.ofSeconds(2));
        // Checked here so a broken setup fails in setup rather than somewhere inside a test.
        assertEquals(HomeActivity.class, device.top().getClass());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens a page in a web screen as the app's online links do. */
    private WebViewFragment open(String url) {
        // Starts WebActivity from whatever activity is on top, so it becomes the new top.
        WebActivity.startActivity(device.top(), url);
        // Half a second lets the activity create its WebViewFragment and start the load.
        device.settle(Duration.ofMillis(500));
        return fragment();
    }

    private WebViewFragment fragment() {
        // Returns the first WebViewFragment among the top WebActivity's fragments. If the top is
        // not a WebActivity, the cast throws ClassCastException before the loop runs.
        for (Fragment fragment : ((WebActivity) device.top()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WebViewFragment) {
                return (WebViewFragment) fragment;
            }
        }
        // Reached when the WebActivity holds no WebViewFragment; the message names the top
        // activity to show where the test ended up.
        throw new AssertionError("no web page on " + device.top());
    }

    private static ShadowWebView web(WebViewFragment page) {
        return shadowOf(page.getWebView());
    }

    /** The page's JS calling HandBridge.postMessage, which the WebView runs on its JavaBridge thread. */
    private void call(WebViewFragment page, String className, String function, String params, String ok) throws Exception {
        // The bridge object the page registered as the JavaScript interface "HandBridge"; calling
        // it directly is what the page's script would do.
        HippiusBridge bridge = (HippiusBridge) web(page).getJavascriptInterface("HandBridge");
        // params is put in as a string holding JSON, not as a nested object. For example, search
        // with "{\"filter\":\"a\"}" sends
        // {"className":"ContactBridge","function":"search","params":"{\"filter\":\"a\"}","successCallBack":"ok","failCallBack":"fail"}.
        String msg = new JSONObject().put("className", className).put("function", function).put("params", params)
                .put("successCallBack", ok).put("failCallBack", "fail").toString();
        // postMessage runs on its own thread, and that thread is joined before settling. Work the
        // bridge posts back to the main looper then runs during settle.
        Thread javaBridge = new Thread(() -> bridge.postMessage(msg));
        javaBridge.start();
        javaBridge.join();
        // 1.5 seconds for the plugin to finish and load its javascript: answer into the WebView.
        device.settle(Duration.ofMillis(1500));
    }

    private static void grant(String... permissions) {
        // Granting on the shadow application makes the permission checks pass without a system
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void theBridgeTestAppOpensFromTheAppCenterWithHeaderAndTitle() {
        device.tap("Don't remind me"); // the app-update offer
        device.tap("Apps");
        device.tap("More");
        device.tap("Bridge test");
        WebViewFragment page = fragment();
        // The app center's Bridge test entry must load bridge-test.html under WEB.
        assertEquals(WEB + "bridge-test.html", web(page).getLastLoadedUrl());
        assertTrue(device.texts().contains("Bridge test"));
        // The page must be locked to portrait orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, device.top().getRequestedOrientation());
    }

    @Test
    public void loadUrlSendsTheBearerToken() {
        WebViewFragment page = open(WEB + "miniapp.html");
        // A second load made through the fragment's own loadUrl; the recorded extra headers are
        // those of this call.
        page.loadUrl(WEB + "miniapp.html?name=next");
        // The header carries a lowercase "bearer " followed by the current access token.
        assertEquals("bearer " + Hippius.getAccessToken(), web(page).getLastAdditionalHttpHeaders().get("Authorization"));
    }

    @Test
    public void hippiusfileUrlsReadLocalFiles() throws Exception {
        // Writes "local" into the app's files directory, so the intercepted request has a real
        // file to read.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("local".getBytes(StandardCharsets.UTF_8));
        }
        WebViewFragment page = open(WEB + "bridge-test.html");
        WebView view = page.getWebView();
        WebResourceResponse response = web(page).getWebViewClient().shouldInterceptRequest(view, "hippiusfile://" + file.getPath());
        assertEquals("text/plain", response.getMimeType());
        // The first byte read must be 'l', the first letter of "local", so the response streams
        // the file's contents.
        assertEquals('l', response.getData().read());
    }

    private void download(WebViewFragment page, String name) {
        // Storage permissions are granted first, so the download starts without a permission
        // request.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Calls the WebView's download listener directly with WEB plus the name plus "?download",
        // an empty user agent, an "attachment" disposition, an empty mimetype and a length of 0.
        web(page).getDownloadListener().onDownloadStart(WEB + name + "?download", "", "attachment", "", 0);
    }

    @Test
    public void aDownloadedTextOpensInTheTextViewer() {
        download(open(WEB + "bridge-test.html"), "sample.txt");
        device.settle(Duration.ofSeconds(2));
        assertEquals(TextViewerActivity.class, device.top().getClass());
        // The viewer must show the downloaded file's name.
        assertTrue(device.texts().contains("sample.txt"));
    }

    @Test
    public void aDownloadedPictureOpensInThePictureViewer() {
        download(open(WEB + "bridge-test.html"), "join-group-qr.png");
        device.settle(Duration.ofSeconds(2));
        // The class is matched by its simple name only.
        assertEquals("BrowsePictureActivity", device.top().getClass().getSimpleName());
    }

    @Test
    public void otherDownloadsGoToAnotherAppThroughTheFileProvider() throws Exception {
        WebViewFragment page = open(WEB + "bridge-test.html");
        // Kept before the download because the ACTION_VIEW intent is recorded on this activity,
        // even if another activity later comes to the top.
        Activity web = device.top();
        download(page, "sample.zip");
        Intent view = null;
        // Each round idles the main looper and waits 50 ms until the web activity records a
        // started activity. It gives up after 40 rounds, about two seconds, and assertNotNull then
        // fails.
        for (int i = 0; i < 40 && view == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            view = shadowOf(web).getNextStartedActivity();
        }
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        // The file goes out as a content URI whose authority is the package name plus ".provider",
        // not as a file path.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".provider", view.getData().getAuthority());
    }

    @Test
    public void theFileChooserHandsThePickedFileToThePage() {
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebViewFragment page = open(WEB + "bridge-test.html");
        // A one-slot array lets the lambda store the URIs it is given, since a lambda cannot
        // assign to a local variable.
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> picked[0] = uris;
        // Calls the chrome client as the page's file input would. Null file chooser params are
        // passed.
        web(page).getWebChromeClient().onShowFileChooser(page.getWebView(), callback, null);
        // The fragment must start a chooser for a result, not a single app.
        IntentForResult chooser = shadowOf(device.top()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri file = Uri.parse("content://media/external/file/7");
        // Hands a picked content URI back through the fragment's onActivityResult. The callback
        // must receive it as its only element.
        page.onActivityResult(8193, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked[0][0]);
    }

    @Test
    public void jsConfirmAndPromptShowDialogsAndAnswerWithTheChoice() {
        WebViewFragment page = open(WEB + "bridge-test.html");
        // A JsResult whose receiver does nothing; only its cancelled state is checked.
        JsResult confirm = new JsResult(r -> { });
        web(page).getWebChromeClient().onJsConfirm(page.getWebView(), WEB, "OK or Cancel?", confirm);
        device.settle(Duration.ofMillis(200));
        // Tapping Cancel in the confirm dialog must cancel the result.
        device.tap("Cancel");
        assertTrue(shadowOf(confirm).wasCancelled());
        String[] answer = new String[1];
        // The receiver stores the prompt's string result when the dialog answers.
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
        web(page).getWebChromeClient().onJsPrompt(page.getWebView(), WEB, "Type something", "hello", result);
        device.settle(Duration.ofMillis(200));
        assertTrue(device.texts().contains("Type something"));
        // OK is tapped without editing, so the answer is the default value "hello".
        device.tap("OK");
        assertEquals("hello", answer[0]);
    }

    @Test
    public void aPaymentLinkIsNotInterceptedByTheUnpaidAlipayStandIn() {
        WebViewFragment page = open(WEB + "bridge-test.html");
        boolean handled = web(page).getWebViewClient().shouldOverrideUrlLoading(page.getWebView(),
                "https://mclient.alipay.com/cashier/mobilepay.htm?alipay_exterface_invoke_assign_target=1");
        // false means the WebViewClient leaves this URL for the WebView to load itself.
        assertEquals(false, handled);
    }

    @Test
    public void locationAnswersThePageWithTheDevicesFailure() throws Exception {
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // The network provider is enabled but given no last known location; only that differs from
        // the next test.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        WebViewFragment page = open(WEB + "bridge-test.html");
        call(page, "ADLocationBridge", "location", "{\"platform\":\"gaode\",\"onceLocation\":\"Y\"}", "ok");
        // The plugin answers through the fail callback with its error text.
        assertEquals("javascript:fail(\"no location source on this device\")", web(page).getLastLoadedUrl());
    }

    @Test
    public void locationAnswersThePageWithTheDevicesPosition() throws Exception {
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location position = new Location(LocationManager.NETWORK_PROVIDER);
        position.setLatitude(30.27);
        position.setLongitude(120.15);
        // Sets latitude 30.27 and longitude 120.15 as the network provider's last known fix.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, position);
        WebViewFragment page = open(WEB + "bridge-test.html");
        call(page, "ADLocationBridge", "location", "{\"platform\":\"gaode\",\"onceLocation\":\"Y\"}", "ok");
        String answer = web(page).getLastLoadedUrl();
        // The answer is a JSON string passed as a JS string literal, so its quotes arrive escaped.
        // Longitude comes before latitude, and both are strings.
        assertTrue(answer, answer.startsWith("javascript:ok(\"{\\\"longitude\\\":\\\"120.15\\\",\\\"latitude\\\":\\\"30.27\\\""));
    }

    @Test
    public void aPermissionAnswerReachesOnlyThePluginThatAskedForIt() throws Exception {
        grant(Manifest.permission.READ_CONTACTS);
        WebViewFragment page = open(WEB + "bridge-test.html");
        // A search first, so the contacts plugin is loaded and could react to a later permission
        // answer.
        call(page, "ContactBridge", "search", "{\"filter\":\"a\"}", "ok"); // the contacts plugin is loaded
        // The location call, with no location permission granted yet, asks for it.
        call(page, "ADLocationBridge", "location", "{}", "ok"); // asks for the location permission
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        grant(location);
        // Delivers the answer with request code 34. new int[2] holds two zeros, and 0 is
        // PackageManager.PERMISSION_GRANTED, so both permissions count as granted.
        page.onRequestPermissionsResult(34, location, new int[2]);
        device.settle(Duration.ofMillis(500));
        // The contacts plugin must not treat the location answer as its own and toast its
        // permission message.
        assertFalse(ShadowToast.showedToast("Permission to access contacts is needed"));
    }

    @Test
    public void locationWithLocationOffAsksToOpenTheSettings() throws Exception {
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both the network and the GPS provider off, no source is available.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        WebViewFragment page = open(WEB + "bridge-test.html");
        call(page, "ADLocationBridge", "location", "{}", "ok");
        // The screen's texts are the failure message, so a failing run shows what the screen did
        // display.
        assertTrue(String.valueOf(device.texts()), device.texts().contains("-- dialog --"));
    }

    @Test
    public void openTenantContactAnswersThePickedPeople() throws Exception {
        WebViewFragment page = open(WEB + "bridge-test.html");
        // defaultSelectList is itself a JSON string inside params, pre-selecting Bob Li with a
        // limit of 5.
        call(page, "ContactBridge", "openTenantContact",
                "{\"limitNum\":5,\"defaultSelectList\":\"[{\\\"userId\\\":\\\"10002\\\",\\\"name\\\":\\\"Bob Li\\\"}]\"}", "ok");
        assertEquals(ContactSelectActivity.class, device.top().getClass());
        UnitInfo.Employee bob = new UnitInfo.Employee();
        bob.setUserId("10002");
        bob.setName("Bob Li");
        ((ContactSelectActivity) device.top()).onUserResult(new ArrayList<>(Collections.singletonList(bob)));
        device.settle(Duration.ofMillis(500));
        String answer = web(page).getLastLoadedUrl();
        // The answer must go to the ok callback and carry the picked name.
        assertTrue(answer, answer.startsWith("javascript:ok(") && answer.contains("Bob Li"));
    }

    @Test
    public void contactSearchAnswersTheListAndNeedsAFilter() throws Exception {
        grant(Manifest.permission.READ_CONTACTS);
        WebViewFragment page = open(WEB + "bridge-test.html");
        call(page, "ContactBridge", "search", "{\"filter\":\"a\"}", "ok");
        // A filter of "a" is answered through ok with an empty JSON array.
        assertEquals("javascript:ok(\"[]\")", web(page).getLastLoadedUrl());
        call(page, "ContactBridge", "search", "{}", "ok");
        // Without a filter, the fail callback gets "wrong arguments filter".
        assertEquals("javascript:fail(\"wrong arguments filter\")", web(page).getLastLoadedUrl());
    }

    @Test
    public void saveContactOffersANewOrAnExistingContact() throws Exception {
        WebViewFragment page = open(WEB + "bridge-test.html");
        call(page, "ContactBridge", "save", "{\"name\":\"Ann\",\"familyName\":\"Lee\",\"phone\":\"13800000009\"}", "ok");
        // Saving asks the user, through a dialog, whether to add a new contact or update an
        // existing one.
        assertTrue(String.valueOf(device.texts()), device.texts().contains("-- dialog --"));
    }

    @Test
    public void shareRichMessageOpensTheResendScreenAndNeedsAUrl() throws Exception {
        WebViewFragment page = open(WEB + "bridge-test.html");
        call(page, "IMBridge", "shareRichMessage", "{\"title\":\"t\"}", "ok");
        // Without a url, fail gets "url is not found!" and no screen opens.
        assertEquals("javascript:fail(\"url is not found!\")", web(page).getLastLoadedUrl());
        call(page, "IMBridge", "shareRichMessage", "{\"title\":\"t\",\"url\":\"" + WEB + "miniapp.html\"}", "ok");
        // With a url, the resend screen opens on top.
        assertEquals("MsgResendActivity", device.top().getClass().getSimpleName());
    }

    /** A long press on a picture of the page, then "Scan QR code in picture" in the menu. */
    private void scanPicture(WebViewFragment page, String picture) {
        // Makes the WebView report an image at WEB plus the picture's name, as a long press on
        // that image would.
        web(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, WEB + picture));
        // Builds the fragment's context menu for that hit, so the scan item can be tapped.
        page.onCreateContextMenu(new ContextMenuBuilder(device.top()), page.getWebView(), null);
        device.settle(Duration.ofMillis(200));
        device.tap("Scan QR code in picture");
        // One second for the picture to be fetched and decoded.
        device.settle(Duration.ofSeconds(1));
    }

    @Test
    public void aLongPressedQrPictureJoinsItsGroupAndOpensTheChat() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WebViewFragment page = open(WEB + "bridge-test.html");
        // sample.txt is not a picture, so the scan finds no code and a toast says so.
        scanPicture(page, "sample.txt");
        assertTrue(device.texts().contains("-- toast: No QR code was found in the picture"));
        scanPicture(page, "join-group-qr.png"); // hippius://im/group/join?gid=g4
        assertEquals("ConversationActivity", device.top().getClass().getSimpleName());
        // Joining must have added user 10001 to group g4 in the server's store.
        assertTrue(server.store().first("imGroups", "groupId", "g4").get("members").toString().contains("10001"));
    }

    @Test
    @Config(shadows = ShadowJvmIoUtils.class)
    public void aDownloadedPdfOpensInThePdfViewer() {
        download(open(WEB + "bridge-test.html"), "sample.pdf");
        device.settle(Duration.ofSeconds(2));
        assertEquals(PdfViewerActivity.class, device.top().getClass());
        assertTrue(device.texts().contains("sample.pdf"));
    }

    @Test
    public void startConversationOpensThePrivateChatAndNeedsATarget() throws Exception {
        WebViewFragment page = open(WEB + "bridge-test.html");
        call(page, "IMBridge", "startConversation", "{}", "ok");
        // Without a targetId, fail gets "targetId is null!".
        assertEquals("javascript:fail(\"targetId is null!\")", web(page).getLastLoadedUrl());
        call(page, "IMBridge", "startConversation", "{\"targetId\":\"10002\",\"targetName\":\"Bob Li\"}", "ok");
        // With a target, the private chat opens.
        assertEquals("ConversationActivity", device.top().getClass().getSimpleName());
    }

    @Test
    public void startGroupConversationCreatesTheGroupOfTheListAndOpensItsChat() throws Exception {
        WebViewFragment page = open(WEB + "bridge-test.html");
        String bob = "{\"userId\":\"10002\",\"name\":\"Bob Li\"}";
        call(page, "IMBridge", "startGroupConversation", "{\"userList\":[" + bob + "]}", "ok");
        // One listed person plus the caller is not enough for a group, so fail gets "create group
        // error".
        assertEquals("javascript:fail(\"create group error\")", web(page).getLastLoadedUrl()); // two and the caller are too few
        // The list mixes a userId entry (Bob Li) and an employeeId entry (Carol Wang).
        call(page, "IMBridge", "startGroupConversation", "{\"userList\":[" + bob + ",{\"employeeId\":\"1003\",\"name\":\"Carol Wang\"}]}", "ok");
        assertEquals("ConversationActivity", device.top().getClass().getSimpleName());
        List<JsonObject> groups = server.store().list("imGroups");
        // The newest group in the store is the one this call created.
        JsonObject group = groups.get(groups.size() - 1);
        // The group name ends with both listed names joined by "、".
        assertTrue(group.get("groupName").getAsString().endsWith("Bob Li、Carol Wang"));
        // userId entries become members together with the caller, giving 10001 and 10002. The
        // employeeId entry is kept apart in employeeMembers.
        assertEquals("[\"10001\",\"10002\"]", group.get("members").toString());
        assertEquals("[\"1003\"]", group.get("employeeMembers").toString());
    }

    @Test
    public void startGroupConversationWithSelectionOpensTheCreatePage() throws Exception {
        WebViewFragment page = open(WEB + "bridge-test.html");
        call(page, "IMBridge", "startGroupConversation", "{\"isNeedSelect\":true}", "ok");
        // With isNeedSelect but no defaultUserList, fail gets "defaultUserlist is null!".
        assertEquals("javascript:fail(\"defaultUserlist is null!\")", web(page).getLastLoadedUrl());
        call(page, "IMBridge", "startGroupConversation", "{\"isNeedSelect\":true,\"defaultUserList\":[{\"userId\":\"10002\",\"name\":\"Bob Li\"}]}", "ok");
        // With a default list, the group-create page opens for the user to choose.
        assertEquals("GroupCreateActivity", device.top().getClass().getSimpleName());
    }

    @Test
    public void openNativeContactOpensTheSystemPicker() throws Exception {
        grant(Manifest.permission.READ_CONTACTS);
        WebViewFragment page = open(WEB + "bridge-test.html");
        // Kept because the picker is started for a result from this activity.
        Activity web = device.top();
        HippiusBridge bridge = (HippiusBridge) web(page).getJavascriptInterface("HandBridge");
        // Unlike call, this posts on the test thread itself, then idles the main looper once
        // instead of settling.
        bridge.postMessage("{\"className\":\"ContactBridge\",\"function\":\"openNativeContact\",\"params\":\"{}\","
                + "\"successCallBack\":\"ok\",\"failCallBack\":\"fail\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The system contact picker is started for a result with ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, shadowOf(web).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aSharedMessagePageOffersTheShareBoardAndSendsToAFriend() {
        // A rich-text message whose forward is "ALL" and whose one entry links back to
        // miniapp.html.
        Message message = new Gson().fromJson("{\"messageTypeCode\":\"RT\",\"shareTo\":\"ALL\",\"forward\":\"ALL\","
                + "\"rtMsgs\":[{\"title\":\"Results\",\"summary\":\"Up 12%\",\"rtMsgUrl\":\"" + WEB + "miniapp.html\"}]}", Message.class);
        // Opens the page with this message attached, so the top bar's right button offers sharing.
        WebActivity.startActivity(device.top(), WEB + "miniapp.html", true, "Results", message, "1");
        device.settle(Duration.ofMillis(500));
        device.tap("iv_right");
        // The share board lists an external target; the screen's texts are the failure message.
        assertTrue(String.valueOf(device.texts()), device.texts().contains("weixin"));
        device.tap("Send to a friend");
        // With forward "ALL", sending to a friend opens MsgResendActivity.
        assertEquals("MsgResendActivity", device.top().getClass().getSimpleName());
        message.setForward("CURRENT_ENTERPRISE"); // only within the tenant: its contacts
        // The same page again with the narrower forward value.
        WebActivity.startActivity(device.top(), WEB + "miniapp.html", true, "Results", message, "1");
        device.settle(Duration.ofMillis(500));
        device.tap("iv_right");
        device.tap("Send to a friend");
        // Now sending to a friend opens MsgResendContactActivity instead.
        assertEquals("MsgResendContactActivity", device.top().getClass().getSimpleName());
    }
}
