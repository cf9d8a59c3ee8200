/*
 * Drives the chat screens as user 10001 (alice) under Robolectric, while user 10002's side is
 * played with plain HTTP calls to the same stub server. Each test starts a fresh server, signs
 * alice in with stored tokens through aliceAtHome(), and acts on the screens. It then checks
 * either the screen texts or the server's view: bob's message pages, conversations and events, or
 * the raw stored records. Bob must open an IM session with connect() before he sends or reads.
 * Connecting as alice herself instead ends the app's own session.
 */
package com.zennomex.hippius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.hippius.host.Device;
import com.zennomex.hippius.host.ScreenRunner;
import com.zennomex.im.HandIM;
import com.zennomex.im.activity.ConversationActivity;
import com.zennomex.im.activity.GroupMsgReadListActivity;
import com.zennomex.im.activity.IMFileSelectActivity;
import com.zennomex.im.activity.MsgResendContactActivity;
import com.zennomex.im.activity.PicturePagerActivity;
import com.zennomex.im.activity.PrivateInfoActivity;
import com.zennomex.im.activity.TextContentActivity;
import com.zennomex.im.fragment.HIMConversationFragment;
import com.zennomex.im.manager.AudioRecordManager;
import com.zennomex.loginupdatelibrary.LoginActivity;
import com.zennomex.stubserver.Store;
import com.zennomex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/** Chatting as alice (10001) with bob (10002), whose side is played through the IM server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {
    /**
     * Path prefix shared by every chat endpoint, which are called with a session query parameter.
     */
    private static final String CHAT = "hipsmsg/v1/im/chat/";
    /**
     * One device per test instance, as JUnit builds a new instance for each test.
     */
    private final Device device = new Device();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Home after an earlier sign-in: the access token and the IM token kept from it. */
    private void aliceAtHome() throws Exception {
        // Skips the guide, and stores alice's user id for the app.
        SPConfig.putBoolean("sp_guide_shown", true);
        SPConfig.putString("sp_userid", "10001");
        Hippius.setAccessToken(server.store().issueToken("10001"));
        // Stores an IM token under the key the app reads, so it connects to chat without signing
        // in.
        SPConfig.putString("sp_im_tokennull", imToken("10001"));
        device.launch();
        device.settle(Duration.ofSeconds(3));
    }

    private void openChatWithBob() {
        // Opens the private chat with bob, conversation type 1. The group chats in this class use
        // type 2 with "g1".
        HandIM.getInstance().startConversation(device.top(), "10002", "Bob Li", 1, null);
        device.settle(Duration.ofSeconds(2));
    }

    private HIMConversationFragment chat() {
        // The conversation screen's first fragment is taken to be the chat itself.
        return (HIMConversationFragment) ((ConversationActivity) device.top()).getSupportFragmentManager().getFragments().get(0);
    }

    /** A click on the bubble showing this text. */
    private void click(String text) {
        View view = device.find(text);
        // Climbs from the text view to the first ancestor that takes clicks, which is the bubble
        // that owns the handler.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        device.settle(Duration.ofMillis(800));
    }

    /** A long press on the bubble showing this text. */
    private void longPress(String text) {
        View view = device.find(text);
        // Like click(), but it stops at the first ancestor that takes long clicks, where the
        // message menu is attached.
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        device.settle(Duration.ofMillis(800));
    }

    private void say(String text) {
        // Types the text into the input and taps send, with one second for the message to reach
        // the server.
        device.type("edt_input", text);
        device.tap("tv_send");
        device.settle(Duration.ofSeconds(1));
    }

    @Test
    public void aliceAndBobChat() throws Exception {
        aliceAtHome();
        openChatWithBob();
        say("Lunch at noon?");

        // Bob's session is opened after alice has sent, and the message is already waiting for
        // him.
        String bob = connect("10002");
        // Bob's conversation list also holds the seeded chats, so the chat with 10001 is picked
        // out by its target id.
        JsonObject conversation = with(get(CHAT + "conversations?session=" + bob).getAsJsonArray(), "10001");
        assertEquals(1, conversation.get("unread").getAsInt());
        assertEquals("Lunch at noon?", conversation.getAsJsonObject("last").get("content").getAsString());

        // Bob's reply is pushed to alice's open chat and shows within two seconds.
        send(bob, "10001", "Sure, see you there");
        device.settle(Duration.ofSeconds(2));
        assertTrue(device.texts().contains("Sure, see you there"));
    }

    @Test
    public void messagesWhileAwayShowAsUnreadUntilTheChatIsRead() throws Exception {
        // Bob sends before alice launches, so both messages count as unread when she arrives.
        String bob = connect("10002");
        send(bob, "10001", "Are you there?");
        send(bob, "10001", "Call me back");
        aliceAtHome();
        // The server keeps the count of 2 on alice's conversation with bob.
        assertEquals(2, unread("10002"));

        openChatWithBob();
        assertTrue(device.texts().containsAll(java.util.Arrays.asList("Are you there?", "Call me back")));
        // The new-messages banner is shown only when the unread messages do not all fit on screen.
        assertFalse(device.texts().contains("2 new messages")); // both are on screen
        // Leaving the chat is what marks the conversation read, which brings the count back to 0.
        device.back();
        device.settle(Duration.ofSeconds(1));
        assertEquals(0, unread("10002"));
        // the read receipt tells bob his messages were read
        JsonArray page = get(CHAT + "messages?type=1&targetId=10001&session=" + bob).getAsJsonArray();
        // Bob's page of messages shows the readBy list of the receipt alice sent.
        assertEquals("[\"10001\"]", page.get(1).getAsJsonObject().get("readBy").toString());
    }

    @Test
    public void moreUnreadThanTheScreenHoldsShowsABannerLeadingToTheFirst() throws Exception {
        String bob = connect("10002");
        // Twenty messages are more than the screen holds, so the oldest, "Note 1", starts off
        // screen.
        for (int i = 1; i <= 20; i++) {
            send(bob, "10001", "Note " + i);
        }
        aliceAtHome();
        openChatWithBob();
        assertFalse(device.texts().contains("Note 1"));
        // The banner names the count, and tapping it scrolls up to the first unread message.
        device.tap("20 new messages");
        device.settle(Duration.ofSeconds(1));
        assertTrue(device.texts().contains("Note 1"));
    }

    @Test
    public void aNewerSessionElsewhereSignsTheAppOut() throws Exception {
        aliceAtHome();
        // A second IM session for alice herself, opened outside the app, replaces the app's
        // session.
        connect("10001");
        device.settle(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class, device.top().getClass());
        assertTrue(device.texts().contains("-- toast: You have signed in on another device"));
        // Signing out also clears the stored access token.
        assertEquals(null, Hippius.getAccessToken());
    }

    @Test
    public void aliceCopiesAndCollectsBobsMessage() throws Exception {
        // The send response carries the message's uid, which the favourite record must point to.
        String uid = send(connect("10002"), "10001", "Budget is 12k").get("uid").getAsString();
        aliceAtHome();
        openChatWithBob();
        longPress("Budget is 12k");
        device.tap("Copy");
        assertTrue(device.texts().contains("-- toast: Copied"));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("Budget is 12k", clipboard.getText().toString());
        longPress("Budget is 12k");
        device.tap("Favourite");
        device.settle(Duration.ofSeconds(1));
        // Favouriting stores one record per user, whose messageId is the message's uid, not its
        // id.
        assertEquals(uid, Store.text(server.store().first("imCollections", "userId", "10001"), "messageId"));
    }

    @Test
    public void aliceDeletesBobsMessageForHerselfOnly() throws Exception {
        String bob = connect("10002");
        // The send response's id is what the stored chat message is keyed by.
        String id = send(bob, "10001", "Old news").get("id").getAsString();
        aliceAtHome();
        openChatWithBob();
        longPress("Old news");
        device.tap("Delete");
        device.settle(Duration.ofSeconds(1));
        assertFalse(device.texts().contains("Old news"));
        // Delete only adds alice to the message's hiddenFor list, and the message itself stays on
        // the server.
        assertEquals("[\"10001\"]", server.store().first("chatMessages", "id", id).get("hiddenFor").toString());
        // Bob still sees the message as the newest in his chat.
        assertEquals("Old news", last(bob).get("content").getAsString());
    }

    @Test
    public void fromTheMessagesTabAliceSendsBobAFileAndAPicture() throws Exception {
        // Bob's question gives alice's Messages tab a row to open.
        String bob = connect("10002");
        send(bob, "10001", "Send me the notes?");
        aliceAtHome();
        device.tap("Don't remind me"); // the app center's update offer
        // Storage permissions are granted up front so that the file and album plugins do not stop
        // to ask.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        device.tap("Messages");
        device.tap("Send me the notes?"); // bob's row

        assertEquals(ConversationActivity.class, device.top().getClass());

        device.tap("tv_plugin");
        device.tap("File");
        // The file must exist before the picker's result is handed back, because the app reads it
        // to send it.
        File notes = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        Files.write(notes.toPath(), "Minutes of Monday".getBytes(StandardCharsets.UTF_8));
        Activity picker = device.top(); // the file picker hands back what was picked
        assertEquals(IMFileSelectActivity.class, picker.getClass());
        // The picker's answer is a list of File objects under EXTRA_RETURN_RESULT. Finishing the
        // picker delivers that answer to the chat.
        picker.setResult(Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_RETURN_RESULT,
                new ArrayList<>(Collections.singletonList(notes))));
        picker.finish();
        device.settle(Duration.ofSeconds(3));

        device.tap("tv_plugin");
        device.tap("Choose from album");
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the album is another app: its answer comes back to the chat
        chat().onActivityResult(0x1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        device.settle(Duration.ofSeconds(3));

        JsonArray page = get(CHAT + "messages?type=1&targetId=10001&session=" + bob).getAsJsonArray();
        // Both sends land on bob's page after the three seeded messages and his question, at index
        // 4 (the file) and index 5 (the picture).
        assertEquals(6, page.size()); // the seeded chat's 3, bob's question, the file and the picture
        JsonObject file = page.get(4).getAsJsonObject();
        assertEquals("FileMsg", file.get("objectName").getAsString());
        assertTrue(file.get("content").getAsString().contains("notes.txt"));
        assertEquals("ImgMsg", page.get(5).getAsJsonObject().get("objectName").getAsString());

        View row = device.find("flt_content");
        // Climbs from a message's content view up to the row, which is the direct child of the
        // chat's ListView.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        // Scrolls to the last item so that the newest row, the picture, is the last child on
        // screen.
        list.setSelection(list.getCount() - 1); // scrolled down to the newest
        device.settle(Duration.ofMillis(200));
        // Clicks the content of the last visible row, the picture, which opens the picture pager.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.flt_content).performClick(); // the picture
        device.settle(Duration.ofSeconds(1));
        assertEquals(PicturePagerActivity.class, device.top().getClass());
    }

    @Test
    public void tappingBobsVoiceMessagePlaysItAndMarksItHeard() throws Exception {
        // Every played clip reports 3000 ms with no preparation delay, so the MediaPlayer can
        // start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        String bob = connect("10002");
        JsonObject voice = new JsonObject();
        // The voice content is Base64 text, and duration 5 gives it a label unlike the seeded
        // 3-second clip.
        voice.addProperty("content", Base64.getEncoder().encodeToString("#!AMR voice".getBytes(StandardCharsets.UTF_8)));
        voice.addProperty("duration", 5); // the seeded chat has a 3" one
        String id = send(bob, "10001", "VcMsg", voice.toString()).get("id").getAsString();
        aliceAtHome();
        openChatWithBob();
        // The label shows the duration, followed by a dot while the message is unheard.
        device.tap("\u25B6 5\"  \u25CF"); // unheard
        // Playing the clip records alice in the message's listenedBy list on the server.
        assertEquals(device.texts().toString(), "[\"10001\"]", server.store().first("chatMessages", "id", id).get("listenedBy").toString());
        // After playing, the label is shown without the unheard dot.
        assertTrue(device.texts().contains("\u25B6 5\""));
    }

    @Test
    public void favouritedChatMessagesAreListedInMyFavouritesWhereTheVoicePlays() throws Exception {
        // The same fixed clip length as in the playback test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        aliceAtHome();
        device.tap("Don't remind me"); // the app center's update offer
        openChatWithBob();
        longPress("\u25B6 3\"  \u25CF"); // bob's voice message of the seeded chat
        device.tap("Favourite");
        longPress("Sure, see you after the budget review");
        device.tap("Favourite");
        device.back();
        device.tap("Me");
        device.tap("My favourites");
        assertTrue(device.texts().toString(), device.texts().containsAll(Arrays.asList("[Voice] 3\"", "Sure, see you after the budget review")));
        // The Voice filter hides the favourited text message.
        device.tap("Voice");
        assertFalse(device.texts().contains("Sure, see you after the budget review"));
        device.tap("[Voice] 3\"");
        android.media.MediaPlayer player = null;
        // Among the favourites screen's fragments, the one whose arguments say VcMsg holds the
        // MediaPlayer that the tap started.
        for (android.support.v4.app.Fragment page : ((android.support.v4.app.FragmentActivity) device.top()).getSupportFragmentManager().getFragments()) {
            if ("VcMsg".equals(page.getArguments().getString("extra_type"))) {
                player = ReflectionHelpers.getField(page, "mediaPlayer");
            }
        }
        // The player was read by reflection from the fragment's mediaPlayer field.
        assertEquals(ShadowMediaPlayer.State.STARTED, Shadows.shadowOf(player).getState());
        longPress("[Voice] 3\"");
        device.tap("Remove from favourites");
        assertFalse(device.texts().contains("[Voice] 3\""));
        // Removing the voice favourite leaves only the favourited text on the server.
        assertEquals(1, server.store().list("imCollections").size());
    }

    @Test
    public void holdingTheVoiceButtonRecordsAndSendsAVoiceMessage() throws Exception {
        // Recording needs the microphone permission as well as storage.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String bob = connect("10002");
        aliceAtHome();
        openChatWithBob();
        // Switches the input from the keyboard to the hold-to-talk button.
        device.tap("tv_switch");
        View button = device.find("tv_voice_input");
        long down = SystemClock.uptimeMillis();
        // The button is held from this down event until the up event below, in the same gesture.
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Real time passes while the button is held, so the recording has a duration when it is
        // sent.
        Thread.sleep(1200);
        // The recorder's target file is read by reflection and filled with bytes, since no real
        // microphone writes to it.
        File recording = ReflectionHelpers.getField(AudioRecordManager.getInstance(), "mFile");
        Files.write(recording.toPath(), "#!AMR voice".getBytes(StandardCharsets.UTF_8)); // what the microphone gave
        // Releasing the button sends the recording as a voice message.
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        device.settle(Duration.ofSeconds(2));
        JsonObject voice = last(bob);
        assertEquals("VcMsg", voice.get("objectName").getAsString());
        // The sent content carries the recording's duration.
        assertTrue(voice.get("content").getAsString(), voice.get("content").getAsString().contains("duration"));
    }

    @Test
    public void bobsLinkCardIsForwardedToARecentChat() throws Exception {
        String bob = connect("10002");
        // The content of a UrlMsg is JSON with a title, summary, link, cover and bucket, and the
        // bubble shows the title.
        send(bob, "10001", "UrlMsg", "{\"title\":\"Roadmap\",\"summary\":\"Next quarter\","
                + "\"msgUrl\":\"http://api.service.example:31190/roadmap\",\"coverUrl\":\"\",\"bucketName\":\"hipsmsg\"}");
        aliceAtHome();
        openChatWithBob();
        longPress("Roadmap");
        device.tap("Forward");
        // The recent-chat list offers bob's chat, and tapping it picks him as the forward target.
        device.tap("Bob Li"); // the recent chat
        device.tap("tv_send");
        device.settle(Duration.ofSeconds(2));
        JsonObject forwarded = last(bob);
        // The forward is sent by alice, with the link card's type and content kept.
        assertEquals("10001", forwarded.get("senderId").getAsString());
        assertEquals("UrlMsg", forwarded.get("objectName").getAsString());
        assertTrue(forwarded.get("content").getAsString().contains("Roadmap"));
    }

    @Test
    public void selectedMessagesAreForwardedAsOneMergedRecord() throws Exception {
        aliceAtHome();
        openChatWithBob();
        say("Agenda: budget");
        say("Room 4B");
        longPress("Room 4B");
        // Select mode starts with the long-pressed message already picked, and clicking another
        // bubble adds it.
        device.tap("Select");
        click("Agenda: budget");
        device.tap("iv_forward");
        device.tap("Bob Li");
        device.tap("tv_send");
        device.settle(Duration.ofSeconds(2));
        // Bob connects only now and finds the merged record as the newest message in his chat.
        JsonObject merged = last(connect("10002"));
        assertEquals("MultiMsg", merged.get("objectName").getAsString());
        String content = merged.get("content").getAsString();
        assertTrue(content, content.contains("Agenda: budget") && content.contains("Room 4B"));
    }

    /** "Minutes attached" said in Product Team, then Forward and a new chat: the contact picker. */
    private MsgResendContactActivity forwardMinutesToANewChat() throws Exception {
        aliceAtHome();
        // Opens the group chat "g1" as conversation type 2.
        HandIM.getInstance().startConversation(device.top(), "g1", "Product Team", 2, null);
        device.settle(Duration.ofSeconds(2));
        say("Minutes attached");
        longPress("Minutes attached");
        device.tap("Forward");
        // Choosing a new chat opens the contact picker instead of the recent list.
        device.tap("rlt_new"); // a new chat: the contact picker
        assertEquals(MsgResendContactActivity.class, device.top().getClass());
        return (MsgResendContactActivity) device.top();
    }

    /** Bob as the contact picker hands him on. */
    private static UnitInfo.Employee bobLi() {
        // Bob is given both his user id and his employee id, the same as the picker hands over an
        // employee with an account.
        UnitInfo.Employee bobLi = new UnitInfo.Employee();
        bobLi.setUserId("10002");
        bobLi.setEmployeeId("1002");
        bobLi.setName("Bob Li");
        return bobLi;
    }

    @Test
    public void aGroupMessageIsForwardedToAPickedContact() throws Exception {
        // Handing the picked contacts straight to the picker returns to the forward dialog with
        // bob chosen.
        forwardMinutesToANewChat().onUserResult(new ArrayList<>(Collections.singletonList(bobLi())));
        device.settle(Duration.ofSeconds(1));
        // The forward dialog's message preview opens the full text, and back returns to the
        // dialog.
        device.tap("rlt_msg"); // the message opens in the text viewer
        assertEquals(TextContentActivity.class, device.top().getClass());
        device.back();
        device.tap("tv_send");
        device.settle(Duration.ofSeconds(2));
        JsonObject forwarded = last(connect("10002"));
        assertEquals("Minutes attached", forwarded.get("content").getAsString());
        // A forward to a person goes out as a private message of type 1.
        assertEquals(1, forwarded.get("type").getAsInt());
    }

    @Test
    public void aForwardGoesOnlyToThePeoplePickedLast() throws Exception {
        MsgResendContactActivity picker = forwardMinutesToANewChat();
        // Bob is picked first and then dropped with cancel.
        picker.onUserResult(new ArrayList<>(Collections.singletonList(bobLi())));
        device.settle(Duration.ofSeconds(1));
        device.tap("tv_cancel"); // not bob after all
        // Carol has a tenant and an employee id but no user id.
        UnitInfo.Employee carol = new UnitInfo.Employee();
        carol.setTenantId("1");
        carol.setEmployeeId("1003");
        carol.setName("Carol Wang");
        // Picking again replaces the earlier choice instead of adding to it.
        picker.onUserResult(new ArrayList<>(Collections.singletonList(carol)));
        device.settle(Duration.ofSeconds(1));
        device.tap("tv_send");
        device.settle(Duration.ofSeconds(2));
        List<String> to = new ArrayList<>();
        // Only the private (type 1) copies of the text are counted, which leaves out the message
        // said in the group.
        for (JsonObject message : server.store().where("chatMessages", "content", "Minutes attached")) {
            if (message.get("type").getAsInt() == 1) {
                to.add(Store.text(message, "targetId"));
            }
        }
        // With no user id, Carol's target id is tenant id, a dash, then employee id: "1" and
        // "1003" give "1-1003". Bob is absent, since cancel dropped him.
        assertEquals(Collections.singletonList("1-1003"), to);
    }

    @Test
    public void anEmptyMessageIsRefusedAndAnAtMentionsThePickedMember() throws Exception {
        aliceAtHome();
        HandIM.getInstance().startConversation(device.top(), "g1", "Product Team", 2, null);
        device.settle(Duration.ofSeconds(2));
        int seeded = server.store().list("chatMessages").size();
        // Spaces alone are refused with a toast, and nothing is sent.
        say("   ");
        java.util.List<String> shown = device.texts();
        assertTrue(shown.toString(), shown.contains("-- toast: \u6d88\u606f\u4e0d\u80fd\u4e3a\u7a7a"));
        // The stored message count is unchanged from before the refused send.
        assertEquals(seeded, server.store().list("chatMessages").size());

        device.type("edt_input", "");
        android.widget.EditText input = (android.widget.EditText) device.find("edt_input");
        // Appending "@" fires the input's text watcher, which opens the member picker.
        input.append("@"); // typed: the member picker opens
        // The cursor is moved to the end so that the picked name is inserted after the "@".
        input.setSelection(input.length()); // and the cursor follows
        device.settle(Duration.ofSeconds(1));
        // Picking bob puts "@Bob Li" into the input, and the appended text follows it.
        device.tap("Bob Li");
        input.append("please check the budget");
        device.tap("tv_send");
        device.settle(Duration.ofSeconds(1));
        JsonObject sent = lastMessage();
        assertTrue(Store.text(sent, "content"), Store.text(sent, "content").startsWith("@Bob Li"));
        // The stored message lists bob's user id as mentioned.
        assertEquals("[\"10002\"]", sent.get("atUsers").toString());
        // Only bob's conversation with the group gets the mention flag, and his other
        // conversations stay unflagged.
        for (JsonObject conversation : server.store().where("chatConversations", "owner", "10002")) {
            assertEquals("g1".equals(conversation.get("targetId").getAsString()), conversation.get("atMessage").getAsBoolean());
        }
    }

    @Test
    public void theChatsSettingsTurnOnDoNotDisturb() throws Exception {
        aliceAtHome();
        openChatWithBob();
        device.tap("iv_right");
        assertEquals(PrivateInfoActivity.class, device.top().getClass());
        // The switch saves the setting on the server for this conversation only.
        device.tap("switch_no_disturb");
        device.settle(Duration.ofSeconds(1));
        // Each of alice's conversations is checked: dnd is true only for the chat with bob.
        for (JsonObject conversation : server.store().where("chatConversations", "owner", "10001")) {
            assertEquals("10002".equals(conversation.get("targetId").getAsString()), conversation.get("dnd").getAsBoolean());
        }
    }

    @Test
    public void aMergedRecordFromBobOpensInItsViewer() throws Exception {
        String bob = connect("10002");
        JsonArray list = new JsonArray();
        // Each item of the record is a full text message with uid, sender, time, type and content.
        for (String text : new String[]{"Agenda: budget", "Room 4B"}) {
            JsonObject item = new JsonObject();
            item.addProperty("uid", text);
            item.addProperty("senderId", "10002");
            item.addProperty("time", System.currentTimeMillis());
            item.addProperty("objectName", "TxtMsg");
            item.addProperty("content", text);
            list.add(item);
        }
        JsonObject record = new JsonObject();
        record.addProperty("title", "Chat history of Bob Li");
        // msgList is stored as a string of JSON inside the record, not as a nested array.
        record.addProperty("msgList", list.toString());
        send(bob, "10001", "MultiMsg", record.toString());
        aliceAtHome();
        openChatWithBob();
        // The bubble shows the record's title, and tapping it opens the record viewer.
        device.tap("Chat history of Bob Li");
        assertEquals(com.zennomex.im.activity.MultiMsgActivity.class, device.top().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(Arrays.asList("Agenda: budget", "Room 4B")));
    }

    @Test
    public void aliceRecallsHerMessageForBoth() throws Exception {
        aliceAtHome();
        openChatWithBob();
        say("Wrong chat, sorry");
        // Bob connects after the send and before the recall, so the recall reaches his open
        // session.
        String bob = connect("10002");
        longPress("Wrong chat, sorry");
        device.tap("Recall");
        assertFalse(device.texts().contains("Wrong chat, sorry"));
        // The recall replaces the message's place at the end of bob's chat with a RecallNtf
        // notice.
        assertEquals("RecallNtf", last(bob).get("objectName").getAsString());
        // The recall is also queued as an event for bob's session.
        assertTrue(get(CHAT + "events?session=" + bob).toString().contains("\"kind\":\"recall\""));
    }

    @Test
    public void theGroupReadListShowsWhoHasReadAMessage() throws Exception {
        aliceAtHome();
        // The same group as the forwarding tests, opened as type 2.
        HandIM.getInstance().startConversation(device.top(), "g1", "Product Team", 2, null);
        device.settle(Duration.ofSeconds(2));
        say("Quarterly numbers are in");
        assertEquals("Quarterly numbers are in", Store.text(lastMessage(), "content"));
        // Right after sending, both other members are counted as not having read it.
        assertTrue(device.texts().toString(), device.texts().contains("2 unread")); // bob and carol
        String bob = connect("10002");
        // Bob's group read receipt names the group and the ids of the messages he read, here the
        // newest stored one.
        JsonObject receipt = new JsonObject();
        receipt.addProperty("groupId", "g1");
        JsonArray ids = new JsonArray();
        ids.add(lastMessage().get("id"));
        receipt.add("ids", ids);
        // The receipt is posted with bob's session and no bearer token.
        request("POST", CHAT + "group-receipts?session=" + bob, null, receipt.toString());
        device.settle(Duration.ofSeconds(2));
        assertFalse(device.texts().contains("2 unread"));
        // After bob's receipt, one member is left unread, and tapping the count opens the read
        // list.
        device.tap("1 unread"); // carol, who has no account, hasn't
        assertEquals(GroupMsgReadListActivity.class, device.top().getClass());
        assertTrue(device.texts().toString(), device.texts().containsAll(Arrays.asList("Read (1)", "Bob Li", "Unread (1)")));
        // handed on once both answers (read ids, group info) are in, so the tabs are not added twice
        assertEquals(device.texts().toString(), 1, Collections.frequency(device.texts(), "Read (1)"));
    }

    // ---- bob's side, through the server ----

    /** Alice's unread count with a peer, as the server keeps it. */
    private int unread(String targetId) {
        // Scans the conversations the server keeps for alice and returns the count of the one with
        // this target id.
        for (JsonObject conversation : server.store().where("chatConversations", "owner", "10001")) {
            if (targetId.equals(conversation.get("targetId").getAsString())) {
                return conversation.get("unread").getAsInt();
            }
        }
        // No conversation with that peer counts as 0 unread.
        return 0;
    }

    private String imToken(String userId) throws Exception {
        // Asks the server for an IM token with a freshly issued access token as the bearer.
        return request("GET", "hipsmsg/v1/im/token?platform=null", server.store().issueToken(userId), null)
                .getAsJsonObject().get("token").getAsString();
    }

    private String connect(String userId) throws Exception {
        // Every call opens a new session. For 10001 this means the app's own session is replaced.
        return request("POST", CHAT + "connect?token=" + imToken(userId), null, "")
                .getAsJsonObject().get("session").getAsString();
    }

    private JsonObject send(String session, String to, String text) throws Exception {
        // A plain text message, type TxtMsg.
        return send(session, to, "TxtMsg", text);
    }

    private JsonObject send(String session, String to, String objectName, String content) throws Exception {
        JsonObject body = new JsonObject();
        // Every message sent this way is private (type 1), addressed by user id.
        body.addProperty("type", 1);
        body.addProperty("targetId", to);
        body.addProperty("objectName", objectName);
        body.addProperty("content", content);
        return request("POST", CHAT + "messages?session=" + session, null, body.toString()).getAsJsonObject();
    }

    /** The newest message of bob's chat with alice. */
    private JsonObject last(String bob) throws Exception {
        JsonArray page = get(CHAT + "messages?type=1&targetId=10001&session=" + bob).getAsJsonArray();
        // Takes the last element of bob's page. An empty page would throw here instead of
        // returning null.
        return page.get(page.size() - 1).getAsJsonObject();
    }

    private JsonObject lastMessage() {
        // The newest message stored on the server in any chat, not only in alice's chat with bob.
        java.util.List<JsonObject> all = server.store().list("chatMessages");
        return all.get(all.size() - 1);
    }

    private JsonElement get(String path) throws Exception {
        return request("GET", path, null, null);
    }

    /** The conversation with targetId among the server's list (the seeded chats are there too). */
    private static JsonObject with(JsonArray conversations, String targetId) {
        // Returns the first conversation whose target id matches.
        for (JsonElement conversation : conversations) {
            if (targetId.equals(conversation.getAsJsonObject().get("targetId").getAsString())) {
                return conversation.getAsJsonObject();
            }
        }
        // Failing here points the test at the missing conversation, listing the whole array.
        throw new AssertionError("No conversation with " + targetId + " in " + conversations);
    }

    private JsonElement request(String method, String path, String bearer, String body) throws Exception {
        // The request goes through the same runner the app's screens use, with an optional bearer
        // token and body.
        return ScreenRunner.request(method, path, bearer, body);
    }
}
