/*
 * Drives the messages screens under Robolectric. Before each test a StubServer is started, a token
 * for user 10001 is issued, and home is launched with the update offer dismissed; the server is
 * stopped after the test. The helpers walk the view tree: tab clicks a home tab by its label,
 * messages scopes lookups to the Messages tab's view, click and longPress climb from a text to the
 * nearest clickable ancestor, and streamIds reads the open stream's message list by reflection.
 * Each test checks the top activity, the texts Device reads off the screen, and the records the
 * server's store keeps, such as read marks, deletions, collections and QR sign-in state.
 * ScreenRunner and VendorPush send requests and pushes from outside the UI.
 */
package com.zennomex.hippius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.decode.QRCodeFactory;
import com.zennomex.baselibrary.widget.SearchBar;
import com.zennomex.hippius.host.Device;
import com.zennomex.hippius.host.ScreenRunner;
import com.zennomex.messages.activity.ChannelDetailActivity;
import com.zennomex.messages.activity.ChannelListActivity;
import com.zennomex.messages.activity.ChannelMsgSearchActivity;
import com.zennomex.messages.activity.CollectionListActivity;
import com.zennomex.messages.activity.MsgListActivity;
import com.zennomex.messages.activity.MsgSearchActivity;
import com.zennomex.messages.activity.OtherTenantMsgActivity;
import com.zennomex.messages.activity.ScanToLoginActivity;
import com.zennomex.messages.activity.TenantMsgGroupActivity;
import com.zennomex.messages.activity.TextMsgContentActivity;
import com.zennomex.stubpush.VendorPush;
import com.zennomex.stubserver.Store;
import com.zennomex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The messages jobs: the Messages tab, a channel's stream and details, search, the collection, web sign-in by QR. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest {
    /**
     * JUnit 4 creates a new instance for each test, so this Device is never shared between tests.
     */
    private final Device device = new Device();
    private StubServer server;

    @Before
    public void startHomeOnTheMessagesTab() throws Exception {
        server = new StubServer().start();
        SPConfig.putBoolean("sp_guide_shown", true);
        // Holding a valid token before launch sends the app straight to home, past the login form.
        Hippius.setAccessToken(server.store().issueToken("10001")); // alice's, from an earlier sign-in
        device.launch();
        device.settle(Duration.ofSeconds(2));
        // The update offer covers home after launch, so it has to be dismissed before any tab can
        // be reached.
        device.tap("Don't remind me"); // the app-update offer
    }

    /** A tap on the home tab with this name. */
    private void tab(String name) {
        TabLayout tabs = ReflectionHelpers.getField(device.top(), "tbNavigation");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView label = tabs.getTabAt(i).getCustomView().findViewById(com.zennomex.mainlibrary.R.id.tv_tab);
            if (name.contentEquals(label.getText())) {
                ((View) tabs.getTabAt(i).getCustomView().getParent()).performClick(); // the tab's own listener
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
        // With a null root the search covers the whole top screen; with a root it stays inside
        // that view, which tells apart texts that appear on several tabs.
        View view = root == null ? device.find(text) : Device.findText(root, text);
        assertNotNull("No " + text, view);
        // A label is often not clickable itself, so the search climbs parents until it reaches the
        // view that carries the row's or button's listener.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        device.settle(Duration.ofMillis(1500));
    }

    /** The Messages tab's own view (the other tabs have views with the same ids and texts). */
    private View messages() {
        // Goes three parents up from rcv_msg_groups, so this depends on the tab layout's nesting
        // and breaks if that nesting changes.
        return (View) device.find("rcv_msg_groups").getParent().getParent().getParent();
    }

    /** A long press on the row showing this text. */
    private void longPress(String text) {
        View view = device.find(text);
        assertNotNull("No " + text, view);
        // Climbs the same way as click, but stops at the first view that takes long clicks, where
        // the row's menu is attached.
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        device.settle(Duration.ofMillis(800));
    }

    /**
     * Relies on a group's badge count being the text that comes right after its name in
     * device.texts(); for example, ["Announcements", "12", ...] gives 12. If the next text is not
     * a number, parseInt throws NumberFormatException.
     */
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
    public void aPinnedGroupOfAnotherCompanyStaysOnTopWhenItsListRefreshes() {
        messagesTab();
        click(messages(), "Other companies");
        click(null, "Zennomex Trading");
        longPress("Logistics notices");
        device.tap("Pin to top");
        click(null, "Sales news"); // reading it refreshes the groups of the screen below
        assertEquals(MsgListActivity.class, device.top().getClass());
        device.back();
        device.settle(Duration.ofSeconds(1));
        assertEquals(TenantMsgGroupActivity.class, device.top().getClass());
        List<String> texts = device.texts();
        // After the groups refresh, the pinned group must still be listed before Sales news.
        assertTrue(texts.toString(), texts.contains("Sales news")
                && texts.indexOf("Logistics notices") < texts.indexOf("Sales news"));
    }

    @Test
    public void aChannelsStreamMarksReadDeletesCollectsAndSends() {
        messagesTab();
        click(messages(), "Announcements");
        assertEquals(MsgListActivity.class, device.top().getClass());
        assertTrue(device.texts().contains("Town hall"));
        // Opening channel 701 must store a read mark for it at message 7014.
        assertEquals("7014", Store.text(server.store().first("readMarks", "groupId", "701"), "lastReadMessageId"));
        longPress("Wi-Fi");
        device.tap("Delete");
        assertFalse(device.texts().contains("Wi-Fi"));
        // The deletion and, below, the favourite are each checked as records in the server's
        // store, not only on screen.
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
        // After the tap, 10001 is no longer among group 702's subscribers, so on this channel the
        // tap unsubscribes.
        assertFalse(server.store().first("messageGroups", "groupId", "702").get("subscribers").toString().contains("10001"));
        device.back(); // sending into the channel is now refused, with the server's reason
        device.tap("iv_keyboard");
        device.type("edt_input", "Hello");
        device.tap("tv_send");
        List<String> texts = device.texts();
        // Device reports a toast in its text list with the "-- toast: " prefix, which is how the
        // server's refusal is seen here.
        assertTrue(texts.toString(), texts.contains("-- toast: You do not follow this channel"));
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
    public void globalSearchFindsChannelsAndKeepsTheKeysOfOpenedResults() {
        messagesTab();
        click(messages(), "Search");
        assertEquals(MsgSearchActivity.class, device.top().getClass());
        device.type("edt_search", "sales");
        device.settle(Duration.ofSeconds(2));
        device.tap("Sales news");
        assertEquals(ChannelDetailActivity.class, device.top().getClass());
        device.back();
        device.back();
        click(messages(), "Search");
        // Here "sales" is tapped as an entry in the search history, which brings the same result
        // back.
        device.tap("sales"); // the history keeps the key of an opened result
        assertTrue(device.texts().contains("Sales news"));
    }

    @Test
    public void aWebSignInIsConfirmedFromItsQrCode() {
        // Feeding the string straight to the processor that QRCodeFactory picks for it skips the
        // camera but follows the same path as a scan.
        String code = "hippius://web/login?qrCodeId=web-login-1"; // what the web page shows
        QRCodeFactory.getQRCodeProcessor(code).process(device.top(), code);
        device.settle(Duration.ofSeconds(2));
        assertEquals(ScanToLoginActivity.class, device.top().getClass());
        // The server's qrLogins record moves from "scanned" on opening to "confirmed" after the
        // button is tapped.
        assertEquals("scanned", Store.text(server.store().first("qrLogins", "qrCodeId", "web-login-1"), "state"));
        device.tap("btn_msg_scan_login");
        assertEquals("confirmed", Store.text(server.store().first("qrLogins", "qrCodeId", "web-login-1"), "state"));
    }

    @Test
    public void theTabShowsUnreadCountsAndReadsAll() {
        messagesTab();
        List<String> texts = device.texts();
        // The badge numbers come from the seeded data: 12 for Announcements, 2 for IT Helpdesk,
        // and 4 for Other companies, the sum of its two groups.
        assertEquals(12, countAfter(texts, "Announcements"));
        assertEquals(2, countAfter(texts, "IT Helpdesk"));
        assertEquals(4, countAfter(texts, "Other companies")); // Sales news 2, Logistics notices 2
        device.tap("Read all");
        texts = device.texts();
        // After Read all, none of the badge texts may remain anywhere on the screen.
        assertFalse(texts.contains("12") || texts.contains("2") || texts.contains("4"));
        assertEquals("7203", Store.text(server.store().first("readMarks", "groupId", "702"), "lastReadMessageId"));
    }

    @Test
    public void aLongPressPinsOrRemovesAGroup() {
        messagesTab();
        longPress("IT Helpdesk");
        device.tap("Pin to top");
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.contains("IT Helpdesk") && texts.indexOf("IT Helpdesk") < texts.indexOf("Announcements"));
        longPress("IT Helpdesk");
        assertTrue(device.texts().contains("Unpin"));
        device.tap("Remove");
        assertFalse(device.texts().contains("IT Helpdesk"));
        assertTrue(device.texts().contains("Announcements"));
    }

    @Test
    public void myFavouritesListByTypeAndUnCollect() {
        tab("Me");
        device.tap("My favourites");
        assertEquals(CollectionListActivity.class, device.top().getClass());
        List<String> texts = device.texts();
        assertTrue(texts.contains("The car park is closed on Saturday for repairs.") && texts.contains("Security training for all staff"));
        longPress("Security training for all staff");
        device.tap("Remove from favourites");
        assertFalse(device.texts().contains("Security training for all staff"));
        assertNull(server.store().first("collections", "id", "2"));
        device.tap("Links");
        assertFalse(device.texts().contains("The car park is closed on Saturday for repairs."));
    }

    @Test
    public void channelDetailsMuteAndSearchInside() {
        messagesTab();
        click(messages(), "IT Helpdesk");
        device.tap("iv_right");
        device.tap("switch_no_disturb");
        assertTrue(server.store().first("groupDnd", "groupId", "702").get("dnd").getAsBoolean());
        device.tap("switch_to_top");
        device.tap("rlt_search");
        assertEquals(ChannelMsgSearchActivity.class, device.top().getClass());
        ((SearchBar) device.find("search_bar")).getInputView().setText("laptop");
        device.settle(Duration.ofSeconds(2));
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.contains("New laptops") && !texts.contains("Mail upgrade"));
        device.back();
        device.back();
        device.back();
        texts = device.texts();
        assertTrue(texts.toString(), texts.contains("IT Helpdesk") && texts.indexOf("IT Helpdesk") < texts.indexOf("Announcements")); // pinned
    }

    @Test
    public void aChannelSearchThatFailsStopsItsSpinner() {
        messagesTab();
        click(messages(), "IT Helpdesk");
        device.tap("iv_right");
        // Stopping the server makes the search request fail, and the spinner, which is the
        // SearchBar's child 1, must then be GONE.
        server.stop();
        device.tap("rlt_search");
        SearchBar searchBar = ReflectionHelpers.getField(device.top(), "searchBar");
        assertEquals(View.GONE, searchBar.getChildAt(1).getVisibility()); // the spinner
    }

    @Test
    public void theChannelsTabOfTheSearchTakesAtMostThreeChannels() {
        messagesTab();
        click(messages(), "Search");
        // Four channels match "s", so any count shown above three comes from the channels tab
        // capping its list.
        device.type("edt_search", "s"); // four channels, under four letters
        device.settle(Duration.ofSeconds(2));
        // Tab index 4 is the Company channels tab, selected through the private tabMenu field.
        ReflectionHelpers.<TabLayout>getField(device.top(), "tabMenu").getTabAt(4).select(); // Company channels
        device.settle(Duration.ofSeconds(2));
        List<String> texts = device.texts();
        int shown = 0;
        for (String channel : new String[]{"Announcements", "IT Helpdesk", "Logistics notices", "Sales news"}) {
            shown += texts.contains(channel) ? 1 : 0;
        }
        assertEquals(texts.toString(), 3, shown);
    }

    /** The ids of the messages the channel's stream holds, oldest first (a separator row as null). */
    private List<String> streamIds() {
        List<String> ids = new ArrayList<>();
        for (Message message : ReflectionHelpers.<List<Message>>getField(device.top(), "messages")) {
            ids.add(message.getMessageId());
        }
        return ids;
    }

    @Test
    public void aChannelsStreamJumpsToTheFirstUnreadAndPagesOlder() {
        messagesTab();
        click(messages(), "Announcements");
        List<String> ids = streamIds();
        // Only the newest 10 of the 12 unread messages are loaded, so 7003 is absent and the
        // banner counts the 2 that are not loaded.
        assertEquals(10, ids.size()); // the newest page of the 12 unread
        assertFalse(ids.contains("7003"));
        assertTrue(device.texts().contains("2 new messages"));
        // The jump loads back to the first unread message, 7003, but no further; pulling to
        // refresh below then pages older messages in, so 7001 becomes the first, oldest entry.
        device.tap("ll_to_top_msg");
        ids = streamIds();
        assertTrue(ids.toString(), ids.contains("7003") && !ids.contains("7001"));
        ((SmartRefreshLayout) device.find("refresh")).autoRefresh();
        device.settle(Duration.ofSeconds(1));
        assertEquals("7001", streamIds().get(0));
    }

    @Test
    public void aNewMessagePushLoadsTheOpenStreamForward() throws Exception {
        messagesTab();
        click(messages(), "IT Helpdesk");
        // A new message of the channel (a menu's reply, with no registered device to push it to).
        ScreenRunner.request("POST", "hipsmsg/v1/appGroupMenu/sendGroupMenuMsg", Hippius.getAccessToken(), "{\"messageId\":\"9001\"}");
        assertTrue(VendorPush.pushMessage(VendorPush.of("jpush").getToken(), "SYSTEM", "APP_NEW_MESSAGE", ""));
        device.settle(Duration.ofSeconds(1));
        // The stream must now hold the id of the message the store keeps for user 10001.
        assertTrue(streamIds().contains(Store.text(server.store().first("messages", "toUserId", "10001"), "messageId")));
    }

    @Test
    public void aChannelsMenuClickBringsItsReplyAndASubmenuOpens() {
        messagesTab();
        // With this push token registered for 10001, the server can push the menu's reply to this
        // install.
        JsonObject phone = new JsonObject(); // this install, as an earlier sign-in registered it for pushes
        phone.addProperty("userId", "10001");
        phone.addProperty("pushToken", VendorPush.of("jpush").getToken());
        server.store().list("devices").add(phone);
        click(messages(), "IT Helpdesk");
        click(null, "Opening hours"); // the button itself: the input bar lies over the menu bar
        JsonObject reply = server.store().first("messages", "toUserId", "10001");
        assertEquals("Opening hours", Store.text(reply, "title"));
        device.settle(Duration.ofSeconds(1)); // the server's push of the reply
        assertTrue(streamIds().contains(Store.text(reply, "messageId")));
        // Once the reply has arrived, the waiting dialog must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the wait strip
        click(null, "Services");
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.contains("Helpdesk page") && texts.contains("Approvals"));
    }

    @Test
    public void aChannelsMessageIsForwardedOrCopied() {
        messagesTab();
        click(messages(), "Announcements");
        longPress("Travel policy");
        device.tap("Forward");
        // The activity is compared by simple name, since its class is not imported here.
        assertEquals("MsgResendActivity", device.top().getClass().getSimpleName());
        device.back();
        longPress("Town hall");
        device.tap("Copy");
        ClipboardManager clipboard = (ClipboardManager) device.top().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Town hall meeting on Friday at 16:00 in the main hall.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void globalSearchTabsFindContactsGroupsAndChatsAndAContactsChatOpens() {
        messagesTab();
        click(messages(), "Search");
        device.type("edt_search", "budget");
        device.settle(Duration.ofSeconds(2));
        device.tap("Chat history");
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.contains("Product Team") && texts.contains("Marketing Sync") && texts.contains("Bob Li"));
        device.type("edt_search", "team");
        device.settle(Duration.ofSeconds(2));
        device.tap("Groups");
        assertTrue(device.texts().contains("Product Team"));
        device.type("edt_search", "bob");
        device.settle(Duration.ofSeconds(2));
        device.tap("Contacts");
        device.tap("Bob Li");
        assertEquals("EmployeeActivity", device.top().getClass().getSimpleName());
        device.tap("rlt_start_conversation"); // through MsgProvider, as the contacts module calls it
        assertEquals("ConversationActivity", device.top().getClass().getSimpleName());
    }
}
