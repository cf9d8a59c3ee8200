package com.zennomex.hippius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.hippius.host.Device;
import com.zennomex.hippius.host.ScreenRunner;
import com.zennomex.im.HandIM;
import com.zennomex.loginupdatelibrary.LoginActivity;
import com.zennomex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** Chatting as alice (10001) with bob (10002), whose side is played through the IM server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {
    private static final String CHAT = "hipsmsg/v1/im/chat/";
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
        SPConfig.putBoolean("sp_guide_shown", true);
        SPConfig.putString("sp_userid", "10001");
        Hippius.setAccessToken(server.store().issueToken("10001"));
        SPConfig.putString("sp_im_tokennull", imToken("10001"));
        device.launch();
        device.settle(Duration.ofSeconds(3));
    }

    private void openChatWithBob() {
        HandIM.getInstance().startConversation(device.top(), "10002", "Bob Li", 1, null);
        device.settle(Duration.ofSeconds(2));
    }

    private void say(String text) {
        device.type("edt_input", text);
        device.tap("tv_send");
        device.settle(Duration.ofSeconds(1));
    }

    @Test
    public void aliceAndBobChat() throws Exception {
        aliceAtHome();
        openChatWithBob();
        say("Lunch at noon?");

        String bob = connect("10002");
        JsonObject conversation = only(get(CHAT + "conversations?session=" + bob).getAsJsonArray());
        assertEquals("10001", conversation.get("targetId").getAsString());
        assertEquals(1, conversation.get("unread").getAsInt());
        assertEquals("Lunch at noon?", conversation.getAsJsonObject("last").get("content").getAsString());

        send(bob, "10001", "Sure, see you there");
        device.settle(Duration.ofSeconds(2));
        assertTrue(device.texts().contains("Sure, see you there"));
    }

    @Test
    public void messagesWhileAwayShowAsUnreadUntilTheChatIsRead() throws Exception {
        String bob = connect("10002");
        send(bob, "10001", "Are you there?");
        send(bob, "10001", "Call me back");
        aliceAtHome();
        assertEquals(2, unread("10002"));

        openChatWithBob();
        assertTrue(device.texts().containsAll(java.util.Arrays.asList("Are you there?", "Call me back")));
        device.back();
        device.settle(Duration.ofSeconds(1));
        assertEquals(0, unread("10002"));
        // the read receipt tells bob his messages were read
        JsonArray page = get(CHAT + "messages?type=1&targetId=10001&session=" + bob).getAsJsonArray();
        assertEquals("[\"10001\"]", page.get(1).getAsJsonObject().get("readBy").toString());
    }

    @Test
    public void aNewerSessionElsewhereSignsTheAppOut() throws Exception {
        aliceAtHome();
        connect("10001");
        device.settle(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class, device.top().getClass());
    }

    // ---- bob's side, through the server ----

    /** Alice's unread count with a peer, as the server keeps it. */
    private int unread(String targetId) {
        for (JsonObject conversation : server.store().where("chatConversations", "owner", "10001")) {
            if (targetId.equals(conversation.get("targetId").getAsString())) {
                return conversation.get("unread").getAsInt();
            }
        }
        return 0;
    }

    private String imToken(String userId) throws Exception {
        return request("GET", "hipsmsg/v1/im/token?platform=null", server.store().issueToken(userId), null)
                .getAsJsonObject().get("token").getAsString();
    }

    private String connect(String userId) throws Exception {
        return request("POST", CHAT + "connect?token=" + imToken(userId), null, "")
                .getAsJsonObject().get("session").getAsString();
    }

    private JsonObject send(String session, String to, String text) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("type", 1);
        body.addProperty("targetId", to);
        body.addProperty("objectName", "TxtMsg");
        body.addProperty("content", text);
        return request("POST", CHAT + "messages?session=" + session, null, body.toString()).getAsJsonObject();
    }

    private JsonElement get(String path) throws Exception {
        return request("GET", path, null, null);
    }

    private static JsonObject only(JsonArray array) {
        assertEquals(1, array.size());
        return array.get(0).getAsJsonObject();
    }

    private JsonElement request(String method, String path, String bearer, String body) throws Exception {
        return ScreenRunner.request(method, path, bearer, body);
    }
}
