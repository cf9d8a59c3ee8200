/*
 * Checks the app's push handling end to end on a Robolectric device against a local StubServer.
 * Each test either signs in through the form or uses startHome, which seeds a prior sign-in and
 * opens home. It then sends pushes through VendorPush to the channel's token. It reads the outcome
 * from the server's store, SPConfig flags, the notifications the shadow NotificationManager
 * recorded, and the texts on screen. A new StubServer is started before each test and stopped
 * after it. The three device-control tests share signedOutBy, which checks the sign-out itself and
 * returns the login page's texts so each test can check its own tip.
 */
package com.zennomex.hippius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonObject;
import com.zennomex.baselibrary.activity.NotificationActivity;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.service.ForegroundService;
import com.zennomex.hippius.host.Device;
import com.zennomex.loginupdatelibrary.LoginActivity;
import com.zennomex.mainlibrary.activity.HomeActivity;
import com.zennomex.pushlibrary.HPushClient;
import com.zennomex.stubpush.VendorPush;
import com.zennomex.stubserver.Store;
import com.zennomex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

/** Push: the device registers its token after sign-in, and what each push does once it arrives. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {
    /**
     * JUnit builds a new PushTest for each test, so each test drives its own Device.
     */
    private final Device device = new Device();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start();
        // Marks the guide as seen, so a launch goes past the first-run guide that StartTest shows
        // opening otherwise.
        SPConfig.putBoolean("sp_guide_shown", true);
    }

    @After
    public void stopServer() {
        // As an @After method this runs even when the test failed, so the server started in
        // startServer is always stopped.
        server.stop();
    }

    /** Home for alice, who signed in on an earlier run. */
    private void startHome() {
        // Seeds what a previous sign-in leaves behind: user id, account name, and a token the
        // server itself issued for user 10001. With these, the launch goes to home instead of the
        // login form.
        SPConfig.putString("sp_userid", "10001");
        SPConfig.putString("sp_login_account", "alice");
        Hippius.setAccessToken(server.store().issueToken("10001"));
        device.launch();
        // Two seconds let the splash hand over to home and home load its data before the update
        // notice is dismissed.
        device.settle(Duration.ofSeconds(2));
        device.tap("Don't remind me"); // the app-update notice
    }

    /** The token of the channel that this install's pushes come through (JPush on this device). */
    private static String token() {
        // The value the server should hold as this device's pushToken, and the address every push
        // in these tests is sent to.
        return VendorPush.of("jpush").getToken();
    }

    /**
     * Clicks the parent of the tab's custom view, which is the tab view itself, so TabLayout
     * selects the tab as a real tap would.
     */
    private void showTab(int index) {
        TabLayout tabs = device.top().findViewById(com.zennomex.mainlibrary.R.id.tb_navigation);
        ((View) tabs.getTabAt(index).getCustomView().getParent()).performClick();
        // No frames run the pager's smooth scroll: the page is put in view at once.
        ViewPager pager = device.top().findViewById(com.zennomex.mainlibrary.R.id.vp_fragment);
        // Builds the tag FragmentPagerAdapter gives its pages, "android:switcher:<pager
        // id>:<item>"; for item 3 the suffix is ":3". This finds the fragment of the page just
        // selected.
        String page = "android:switcher:" + pager.getId() + ":" + pager.getCurrentItem();
        // Scrolls the pager to that page's left edge, so its views count as shown when
        // device.texts() is read.
        pager.scrollTo(((HomeActivity) device.top()).getSupportFragmentManager().findFragmentByTag(page).getView().getLeft(), 0);
        // Gives the newly shown page a second to load its list.
        device.settle(Duration.ofSeconds(1));
    }

    @Test
    public void signingInRegistersThePushToken() {
        // Starts without stored sign-in state (only the guide flag is set), so the launch opens
        // the login form.
        device.launch();
        device.settle(Duration.ofSeconds(2));
        device.type("et_account", "alice");
        device.type("et_password", "alice123");
        device.tap("btn_login");
        // Taps through the screens shown after a sign-in, in the order they appear, until home is
        // reached and the push registration has run.
        device.tap("svpn_exit_button");
        device.tap("继续");
        device.tap("Skip");
        // Takes the first device record the server stored for user 10001; its push channel name
        // and token must match this install's channel.
        JsonObject registered = server.store().first("devices", "userId", "10001");
        assertEquals("jpush", Store.text(registered, "pushName"));
        assertEquals(token(), Store.text(registered, "pushToken"));
        // The default is true, so this passes only if the app stored the flag as false; a flag
        // never written would fail.
        assertFalse(SPConfig.getBoolean("sp_re_register_push_failed", true));
        // The shadow application records started services; the next one must be ForegroundService.
        assertEquals(ForegroundService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aRegistrationTheServerRefusesIsMarkedForRetry() {
        startHome();
        // Registers under a user id the server has no device for, so the server refuses the
        // registration.
        HPushClient.getInstance().registerDevice("99999"); // no device of alice's
        device.settle(Duration.ofSeconds(1));
        // The default is false here, so only a stored true proves the refusal was marked for
        // retry.
        assertTrue(SPConfig.getBoolean("sp_re_register_push_failed", false));
    }

    @Test
    public void aNotificationPushUpdatesMessagesAndItsNotificationOpensThem() throws Exception {
        startHome();
        // Index 3 is the fourth tab, where the message groups are listed.
        showTab(3);
        List<String> texts = device.texts();
        assertEquals("Town hall", texts.get(texts.indexOf("Announcements") + 2)); // 12 unread, then the latest
        // Adds message 7015 to group 701 on the server before the push. The refresh the push
        // triggers then finds it as the latest message.
        JsonObject message = new JsonObject();
        message.addProperty("messageId", "7015");
        message.addProperty("groupId", "701");
        message.addProperty("messageTypeCode", "TEXT");
        message.addProperty("messageSendType", "ALL");
        message.addProperty("title", "Lunch talk");
        message.addProperty("content", "A lunch talk on Friday.");
        message.addProperty("creationDate", "2024-05-20 12:00:00");
        server.store().list("messages").add(message);

        // pushNotification returns whether the push was delivered to the token; false would mean
        // the channel is not registered.
        assertTrue(VendorPush.pushNotification(token(), "Announcements", "Lunch talk", "{}"));
        device.settle(Duration.ofSeconds(2));
        texts = device.texts();
        // Two entries after "Announcements", where "Town hall" was before, now reads "Lunch talk",
        // so the group's latest message was refreshed.
        assertEquals("Lunch talk", texts.get(texts.indexOf("Announcements") + 2));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification the shadow manager recorded; it must carry the group's
        // title and open NotificationActivity.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Announcements", shadowOf(shown).getContentTitle());
        assertEquals(NotificationActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // Fires the notification's PendingIntent as a tap on it would.
        shown.contentIntent.send();
        device.settle(Duration.ofSeconds(2));
        assertEquals(HomeActivity.class, device.top().getClass());
        // The home screen already open takes the notification's intent and turns to the Messages tab (the 4th).
        assertEquals(3, ((ViewPager) device.find("vp_fragment")).getCurrentItem());
    }

    @Test
    public void aRecallPushShowsTheMessageAsRecalledOnceTheServerRecalledIt() {
        startHome();
        showTab(3);
        // Opens the Announcements group, so the recall has a shown message list to act on.
        device.tap("Announcements");
        // The recall payload names message 7014, which is shown as "Town hall".
        String recall = "{\"messageId\":\"7014\"}";
        assertTrue(VendorPush.pushMessage(token(), "SYSTEM", "APP_MESSAGE_RECALL", recall));
        device.settle(Duration.ofSeconds(2));
        // The server does not yet mark 7014 as recalled, so the same push leaves the message in
        // place.
        assertTrue(device.texts().contains("Town hall")); // not recalled on the server

        // Marks 7014 recalled in the server's store and sends the identical push again.
        server.store().first("messages", "messageId", "7014").addProperty("recalled", true);
        assertTrue(VendorPush.pushMessage(token(), "SYSTEM", "APP_MESSAGE_RECALL", recall));
        device.settle(Duration.ofSeconds(2));
        List<String> texts = device.texts();
        assertFalse(texts.contains("Town hall"));
        assertTrue(texts.contains("A message was recalled"));
    }

    /** The login page after a device-control push: its fields, then the tip's dialog. */
    private List<String> signedOutBy(String body) {
        startHome();
        assertTrue(VendorPush.pushMessage(token(), "SYSTEM", body, ""));
        device.settle(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class, device.top().getClass());
        assertTrue(Hippius.getAccessToken() == null || Hippius.getAccessToken().isEmpty());
        // A repeat of the same push must now be refused, which shows the sign-out also reached the
        // push channel.
        assertFalse(VendorPush.pushMessage(token(), "SYSTEM", body, "")); // the channel is logged out
        // Read after the tip dialog is shown, so the list holds both the login fields and the tip.
        return device.texts();
    }

    @Test
    public void aLogoutPushSignsOutWithItsTipAndKeepsTheAccount() {
        List<String> texts = signedOutBy("logout");
        // After logout the account field still holds alice.
        assertTrue(texts.contains("[et_account: alice]"));
        assertTrue(texts.contains("This account has been signed out by the administrator"));
    }

    @Test
    public void aWipePushSignsOutWithItsTipAndClearsTheAccount() {
        List<String> texts = signedOutBy("wipe");
        // After a wipe the account field no longer holds alice.
        assertTrue(texts.contains("[et_account: (Account)]"));
        assertTrue(texts.contains("This device's data has been wiped by the administrator"));
    }

    @Test
    public void aForbiddenPushSignsOutWithItsTip() {
        // For forbidden only the tip is checked; the account field is left unasserted.
        assertTrue(signedOutBy("forbidden").contains("This account has been disabled"));
    }
}
