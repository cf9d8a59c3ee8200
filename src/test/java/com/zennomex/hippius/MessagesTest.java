package com.zennomex.hippius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.decode.QRCodeFactory;
import com.zennomex.hippius.host.Device;
import com.zennomex.messages.activity.ChannelDetailActivity;
import com.zennomex.messages.activity.ChannelListActivity;
import com.zennomex.messages.activity.MsgListActivity;
import com.zennomex.messages.activity.MsgSearchActivity;
import com.zennomex.messages.activity.OtherTenantMsgActivity;
import com.zennomex.messages.activity.ScanToLoginActivity;
import com.zennomex.messages.activity.TenantMsgGroupActivity;
import com.zennomex.messages.activity.TextMsgContentActivity;
import com.zennomex.stubserver.Store;
import com.zennomex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** Issue 8's jobs: the Messages tab, a channel's stream and details, search, the collection, web sign-in by QR. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest {
    private final Device device = new Device();
    private StubServer server;

    @Before
    public void startHomeOnTheMessagesTab() throws Exception {
        server = new StubServer().start();
        SPConfig.putBoolean("sp_guide_shown", true);
        Hippius.setAccessToken(server.store().issueToken("10001")); // alice's, from an earlier sign-in
        device.launch();
        device.settle(Duration.ofSeconds(2));
        device.tap("Don't remind me"); // the app-update offer
    }

    /** A tap on the home tab with this name. */
    private void tab(String name) {
        TabLayout tabs = ReflectionHelpers.getField(device.top(), "tbNavigation");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView label = tabs.getTabAt(i).getCustomView().findViewById(com.zennomex.mainlibrary.R.id.tv_tab);
            if (name.contentEquals(label.getText())) {
                tabs.getTabAt(i).select();
            }
        }
        device.settle(Duration.ofSeconds(1));
    }

    private void messagesTab() {
        tab("Messages");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A click on the row (or button) showing this text, on the top screen or in the view given. */
    private void click(View root, String text) {
        View view = root == null ? device.find(text) : findText(root, text);
        assertNotNull("No " + text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        device.settle(Duration.ofMillis(1500));
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The Messages tab's own view (the other tabs have views with the same ids and texts). */
    private View messages() {
        return (View) device.find("rcv_msg_groups").getParent().getParent().getParent();
    }

    /** A long press on the row showing this text. */
    private void longPress(String text) {
        View view = device.find(text);
        assertNotNull("No " + text, view);
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        device.settle(Duration.ofMillis(800));
    }

    private int countAfter(List<String> texts, String text) {
        return Integer.parseInt(texts.get(texts.indexOf(text) + 1));
    }

    @Test
    public void otherTenantsGroupsOpenFromTheTab() {
        messagesTab();
        click(messages(), "Other companies");
        assertEquals(OtherTenantMsgActivity.class, device.top().getClass());
        click(null, "Zennomex Trading");
        assertEquals(TenantMsgGroupActivity.class, device.top().getClass());
        assertTrue(device.texts().contains("Sales news"));
    }

    @Test
    public void aChannelsStreamMarksReadDeletesCollectsAndSends() {
        messagesTab();
        click(messages(), "Announcements");
        assertEquals(MsgListActivity.class, device.top().getClass());
        assertTrue(device.texts().contains("Town hall"));
        assertEquals("7014", Store.text(server.store().first("readMarks", "groupId", "701"), "lastReadMessageId"));
        longPress("Wi-Fi");
        device.tap("Delete");
        assertFalse(device.texts().contains("Wi-Fi"));
        assertNotNull(server.store().first("deletedMessages", "messageId", "7013"));
        longPress("Fire drill");
        device.tap("Favourite");
        assertNotNull(server.store().first("collections", "messageId", "7011"));
        device.type("edt_input", "Hello channel");
        device.tap("tv_send");
        assertTrue(device.texts().contains("Hello channel"));
        click(null, "Town hall");
        assertEquals(TextMsgContentActivity.class, device.top().getClass());
    }

    @Test
    public void channelDetailsSubscribe() {
        messagesTab();
        click(messages(), "IT Helpdesk");
        device.tap("iv_right");
        assertEquals(ChannelDetailActivity.class, device.top().getClass());
        device.tap("rlt_subscribe");
        assertFalse(server.store().first("messageGroups", "groupId", "702").get("subscribers").toString().contains("10001"));
    }

    @Test
    public void theChannelDirectoryListsSubscribedThenAllChannels() {
        messagesTab();
        click(messages(), "Subscribed channels");
        assertEquals(ChannelListActivity.class, device.top().getClass());
        List<String> texts = device.texts();
        assertTrue(texts.contains("Announcements") && texts.contains("Sales news") && !texts.contains("Events"));
    }

    @Test
    public void globalSearchFindsChannels() {
        messagesTab();
        click(messages(), "Search");
        assertEquals(MsgSearchActivity.class, device.top().getClass());
        device.type("edt_search", "sales");
        device.settle(Duration.ofSeconds(2));
        assertTrue(device.texts().contains("Sales news"));
    }

    @Test
    public void aWebSignInIsConfirmedFromItsQrCode() {
        String code = "hippius://web/login?qrCodeId=web-login-1"; // what the web page shows
        QRCodeFactory.getQRCodeProcessor(code).process(device.top(), code);
        device.settle(Duration.ofSeconds(2));
        assertEquals(ScanToLoginActivity.class, device.top().getClass());
        assertEquals("scanned", Store.text(server.store().first("qrLogins", "qrCodeId", "web-login-1"), "state"));
        device.tap("btn_msg_scan_login");
        assertEquals("confirmed", Store.text(server.store().first("qrLogins", "qrCodeId", "web-login-1"), "state"));
    }
}
