// Part of the stand-in for the app's backend server (the api.*.example:31190 hosts), which can't be had here.
package com.zennomex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennomex.stubserver.StubServer.Call;
import com.zennomex.stubserver.StubServer.Reply;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The IM cloud that the app's chat client (com.zennomex.rongim.RongIMImpl) talks to, under
 * hipsmsg/v1/im/chat: a session opened with the IM token from hipsmsg/v1/im/token, messages between
 * users (type 1) or to a group's members (type 2), each user's conversations with unread counts and
 * do-not-disturb, read receipts, recall and delete. What reaches a user (messages, receipts, recalls)
 * waits in the user's event list until the client polls it. A newer session of the same user makes
 * the older one "kicked". The server's only executor thread runs one request at a time.
 */
final class ChatRoutes {

    private static final String P = "hipsmsg/v1/im/chat/";

    private final Store store;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> currentSession = new HashMap<>();
    private long seq;

    private ChatRoutes(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        ChatRoutes r = new ChatRoutes(store);
        r.seed();
        server.route("POST", P + "connect", false, r::connect);
        server.route("GET", P + "events", false, call -> r.user(call, r::events));
        server.route("POST", P + "messages", false, call -> r.user(call, r::send));
        server.route("GET", P + "messages", false, call -> r.user(call, r::history));
        server.route("DELETE", P + "messages/{id}", false, call -> r.user(call, r::delete));
        server.route("POST", P + "messages/{id}/recall", false, call -> r.user(call, r::recall));
        server.route("POST", P + "messages/{id}/listened", false, call -> r.user(call, r::listened));
        server.route("GET", P + "messages/{id}/readers", false, call -> r.user(call, r::readers));
        server.route("GET", P + "conversations", false, call -> r.user(call, r::conversations));
        server.route("GET", P + "conversations/{type}/{targetId}", false, call -> r.user(call, r::conversationReply));
        server.route("PUT", P + "conversations/{type}/{targetId}", false, call -> r.user(call, r::update));
        server.route("DELETE", P + "conversations/{type}/{targetId}", false, call -> r.user(call, r::remove));
        server.route("POST", P + "receipts", false, call -> r.user(call, r::receipt));
        server.route("POST", P + "group-receipts", false, call -> r.user(call, r::groupReceipt));
    }

    private interface UserHandler {
        Object handle(Call call, String userId) throws Exception;
    }

    /** Runs the handler for the user of the call's session; an older session of the user is kicked. */
    private Object user(Call call, UserHandler handler) throws Exception {
        String session = call.param("session");
        String userId = session == null ? null : sessions.get(session);
        if (userId == null) {
            return Reply.error(401, "invalid_session", "Not connected");
        }
        if (!session.equals(currentSession.get(userId))) {
            return Reply.error(401, "kicked", "Signed in on another device");
        }
        return handler.handle(call, userId);
    }

    /** Form field token: the IM token the user was given (im-PLATFORM-USERID). */
    private Object connect(Call call) {
        String token = call.param("token");
        String userId = token == null || !token.startsWith("im-") ? null : token.substring(token.lastIndexOf('-') + 1);
        if (userId == null || store.user(userId) == null) {
            return Reply.error(401, "invalid_token", "Unknown IM token");
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, userId);
        currentSession.put(userId, session);
        JsonObject reply = new JsonObject();
        reply.addProperty("userId", userId);
        reply.addProperty("session", session);
        reply.addProperty("lastEvent", seq);
        return reply;
    }

    /** The user's events after the number given (after), oldest first. */
    private Object events(Call call, String userId) {
        long after = Long.parseLong(orDefault(call.param("after"), "0"));
        JsonArray events = new JsonArray();
        for (JsonObject event : store.where("chatEvents", "userId", userId)) {
            if (event.get("seq").getAsLong() > after) {
                events.add(event);
            }
        }
        return events;
    }

    private void event(String userId, String kind, JsonObject payload) {
        JsonObject event = payload.deepCopy();
        event.addProperty("seq", ++seq);
        event.addProperty("userId", userId);
        event.addProperty("kind", kind);
        store.list("chatEvents").add(event);
    }

    /** JSON: type, targetId, objectName, content, needReceipt, atAll, atUsers; answers the stored message. */
    private Object send(Call call, String userId) {
        JsonObject in = call.json();
        int type = in.has("type") ? in.get("type").getAsInt() : 1;
        String targetId = Store.text(in, "targetId");
        if (targetId == null || Store.text(in, "objectName") == null) {
            return Reply.error(400, "message.invalid", "targetId and objectName are required");
        }
        List<String> members = members(type, targetId, userId);
        if (members == null) {
            return Reply.error(403, "not.member", "Not a member of group " + targetId);
        }
        JsonObject message = add(in, userId, type, System.currentTimeMillis());
        for (String member : members) {
            JsonObject conversation = conversation(member, type, type == 1 && !member.equals(userId) ? userId : targetId);
            conversation.addProperty("removed", false);
            if (!member.equals(userId)) {
                conversation.addProperty("unread", conversation.get("unread").getAsInt() + 1);
                if (mentions(message, member)) {
                    conversation.addProperty("atMessage", true);
                }
                event(member, "message", message);
            }
        }
        return message;
    }

    /** Stores a message (in: targetId, objectName, content and the like) as sent by senderId at time. */
    private JsonObject add(JsonObject in, String senderId, int type, long time) {
        JsonObject message = in.deepCopy();
        message.addProperty("id", String.valueOf(store.list("chatMessages").size() + 1));
        message.addProperty("uid", UUID.randomUUID().toString());
        message.addProperty("senderId", senderId);
        message.addProperty("type", type);
        message.addProperty("time", time);
        message.add("readBy", new JsonArray());
        message.add("hiddenFor", new JsonArray());
        message.add("listenedBy", new JsonArray());
        store.list("chatMessages").add(message);
        return message;
    }

    /**
     * The chats that the IM histories hold (imMessages), as sent through this cloud then, oldest first (uid: their
     * id): each member has the conversation, with the others' messages read.
     */
    private void seed() {
        List<JsonObject> seeded = new ArrayList<>(store.list("imMessages"));
        seeded.sort(Comparator.comparingLong(ImRoutes::imTimeStamp));
        for (JsonObject history : seeded) {
            int type = Integer.parseInt(Store.text(history, "conversationType"));
            String senderId = Store.text(history, "senderId");
            String targetId = Store.text(history, "targetId");
            JsonObject message = add(history, senderId, type, ImRoutes.imTimeStamp(history));
            message.add("uid", history.get("id"));
            for (String member : members(type, targetId, senderId)) {
                conversation(member, type, type == 1 && !member.equals(senderId) ? senderId : targetId).addProperty("removed", false);
                if (!member.equals(senderId)) {
                    message.getAsJsonArray("readBy").add(member);
                }
            }
        }
    }

    /** Everyone who gets a message: both sides of a 1:1 chat, or the group's members (null if the sender isn't one). */
    private List<String> members(int type, String targetId, String userId) {
        List<String> members = new ArrayList<>();
        members.add(userId);
        if (type != 2) {
            if (!targetId.equals(userId)) {
                members.add(targetId);
            }
            return members;
        }
        for (String collection : new String[]{"imGroups", "groups"}) {
            for (JsonObject group : store.list(collection)) {
                if (targetId.equals(Store.text(group, "id")) || targetId.equals(Store.text(group, "groupId"))) {
                    List<String> found = new ArrayList<>();
                    collectUserIds(group, found);
                    return found.contains(userId) ? found : null;
                }
            }
        }
        return members;
    }

    /** The userId values anywhere in a group's member lists. */
    private static void collectUserIds(JsonElement element, List<String> found) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if (entry.getValue().isJsonPrimitive() && (entry.getKey().equals("userId") || entry.getKey().equals("ownerId"))
                        && !found.contains(entry.getValue().getAsString())) {
                    found.add(entry.getValue().getAsString());
                } else if ((entry.getKey().equals("userIds") || entry.getKey().equals("members")) && entry.getValue().isJsonArray()) {
                    for (JsonElement id : entry.getValue().getAsJsonArray()) {
                        if (!found.contains(id.getAsString())) {
                            found.add(id.getAsString());
                        }
                    }
                } else if (!entry.getValue().isJsonPrimitive()) {
                    collectUserIds(entry.getValue(), found);
                }
            }
        } else if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                collectUserIds(item, found);
            }
        }
    }

    private static boolean mentions(JsonObject message, String userId) {
        if (message.has("atAll") && message.get("atAll").getAsBoolean()) {
            return true;
        }
        return message.has("atUsers") && message.getAsJsonArray("atUsers").toString().contains("\"" + userId + "\"");
    }

    /** Whether the message belongs to the user's conversation (type, targetId) and isn't deleted for the user. */
    private boolean visible(JsonObject message, String userId, int type, String targetId) {
        if (message.get("type").getAsInt() != type || message.getAsJsonArray("hiddenFor").toString().contains("\"" + userId + "\"")) {
            return false;
        }
        String sender = Store.text(message, "senderId");
        String to = Store.text(message, "targetId");
        if (type == 2) {
            return targetId.equals(to);
        }
        return sender.equals(userId) && targetId.equals(to) || sender.equals(targetId) && userId.equals(to);
    }

    /**
     * The newest count messages of a conversation older than the message before (none: the newest),
     * oldest first; objectName limits them to one kind (the image viewer's).
     */
    private Object history(Call call, String userId) {
        int type = Integer.parseInt(orDefault(call.param("type"), "1"));
        String targetId = call.param("targetId");
        long before = Long.parseLong(orDefault(call.param("before"), "-1"));
        int count = Integer.parseInt(orDefault(call.param("count"), "30"));
        String objectName = call.param("objectName");
        List<JsonObject> all = store.list("chatMessages");
        JsonArray page = new JsonArray();
        for (int i = all.size() - 1; i >= 0 && page.size() < count; i--) {
            JsonObject message = all.get(i);
            if ((before < 0 || Long.parseLong(Store.text(message, "id")) < before) && visible(message, userId, type, targetId)
                    && (objectName == null || objectName.equals(Store.text(message, "objectName")))) {
                page.add(message);
            }
        }
        JsonArray ascending = new JsonArray();
        for (int i = page.size() - 1; i >= 0; i--) {
            ascending.add(page.get(i));
        }
        return ascending;
    }

    private JsonObject message(String id) {
        return store.first("chatMessages", "id", id);
    }

    private Object delete(Call call, String userId) {
        JsonObject message = message(call.path("id"));
        if (message == null) {
            return Reply.error(404, "message.not.found", "No message " + call.path("id"));
        }
        message.getAsJsonArray("hiddenFor").add(userId);
        return new JsonObject();
    }

    /** Only the sender recalls; everyone in the conversation is told (kind recall). */
    private Object recall(Call call, String userId) {
        JsonObject message = message(call.path("id"));
        if (message == null || !userId.equals(Store.text(message, "senderId"))) {
            return Reply.error(403, "recall.denied", "Only the sender can recall a message");
        }
        message.addProperty("recalled", true);
        message.addProperty("objectName", "RecallNtf");
        message.addProperty("content", "");
        for (String member : members(message.get("type").getAsInt(), Store.text(message, "targetId"), userId)) {
            if (!member.equals(userId)) {
                event(member, "recall", message);
            }
        }
        return message;
    }

    private Object listened(Call call, String userId) {
        JsonObject message = message(call.path("id"));
        if (message != null) {
            message.getAsJsonArray("listenedBy").add(userId);
        }
        return new JsonObject();
    }

    private Object readers(Call call, String userId) {
        JsonObject message = message(call.path("id"));
        return message == null ? Reply.error(404, "message.not.found", "No message " + call.path("id")) : message.get("readBy");
    }

    /** The user's conversation with a target, made on first use. */
    private JsonObject conversation(String owner, int type, String targetId) {
        for (JsonObject conversation : store.where("chatConversations", "owner", owner)) {
            if (conversation.get("type").getAsInt() == type && targetId.equals(Store.text(conversation, "targetId"))) {
                return conversation;
            }
        }
        JsonObject conversation = new JsonObject();
        conversation.addProperty("owner", owner);
        conversation.addProperty("type", type);
        conversation.addProperty("targetId", targetId);
        conversation.addProperty("unread", 0);
        conversation.addProperty("atMessage", false);
        conversation.addProperty("dnd", false);
        conversation.addProperty("removed", true);
        store.list("chatConversations").add(conversation);
        return conversation;
    }

    /** The conversation with its newest visible message (last) and unread count. */
    private JsonObject withLast(JsonObject conversation, String userId) {
        JsonObject reply = conversation.deepCopy();
        List<JsonObject> all = store.list("chatMessages");
        for (int i = all.size() - 1; i >= 0; i--) {
            if (visible(all.get(i), userId, conversation.get("type").getAsInt(), Store.text(conversation, "targetId"))) {
                reply.add("last", all.get(i));
                break;
            }
        }
        return reply;
    }

    private Object conversations(Call call, String userId) {
        JsonArray list = new JsonArray();
        for (JsonObject conversation : store.where("chatConversations", "owner", userId)) {
            if (!conversation.get("removed").getAsBoolean()) {
                list.add(withLast(conversation, userId));
            }
        }
        return list;
    }

    private JsonObject conversation(Call call, String userId) {
        return conversation(userId, Integer.parseInt(call.path("type")), call.path("targetId"));
    }

    private Object conversationReply(Call call, String userId) {
        return withLast(conversation(call, userId), userId);
    }

    /** JSON with unread 0 clears the unread count; dnd sets do-not-disturb. */
    private Object update(Call call, String userId) {
        JsonObject conversation = conversation(call, userId);
        JsonObject in = call.json();
        if (in.has("unread") && in.get("unread").getAsInt() == 0) {
            conversation.addProperty("unread", 0);
            conversation.addProperty("atMessage", false);
        }
        if (in.has("dnd")) {
            conversation.addProperty("dnd", in.get("dnd").getAsBoolean());
        }
        return conversationReply(call, userId);
    }

    private Object remove(Call call, String userId) {
        JsonObject conversation = conversation(call, userId);
        conversation.addProperty("removed", true);
        conversation.addProperty("unread", 0);
        return new JsonObject();
    }

    /** A 1:1 read receipt (JSON targetId, time, messageId): the peer learns what the user has read. */
    private Object receipt(Call call, String userId) {
        JsonObject in = call.json();
        String targetId = Store.text(in, "targetId");
        long time = in.has("time") ? in.get("time").getAsLong() : 0;
        for (JsonObject message : store.list("chatMessages")) {
            if (visible(message, userId, 1, targetId) && targetId.equals(Store.text(message, "senderId"))
                    && message.get("time").getAsLong() <= time && message.getAsJsonArray("readBy").size() == 0) {
                message.getAsJsonArray("readBy").add(userId);
            }
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("targetId", userId);
        payload.addProperty("time", time);
        payload.addProperty("messageId", Store.text(in, "messageId"));
        event(targetId, "read", payload);
        return new JsonObject();
    }

    /** A group read receipt (JSON groupId, ids): each sender learns who has read the message. */
    private Object groupReceipt(Call call, String userId) {
        JsonObject in = call.json();
        for (JsonElement id : in.getAsJsonArray("ids")) {
            JsonObject message = message(id.getAsString());
            if (message == null || message.getAsJsonArray("readBy").toString().contains("\"" + userId + "\"")) {
                continue;
            }
            message.getAsJsonArray("readBy").add(userId);
            JsonObject payload = new JsonObject();
            payload.addProperty("targetId", Store.text(in, "groupId"));
            payload.addProperty("messageId", Store.text(message, "id"));
            payload.addProperty("uid", Store.text(message, "uid"));
            payload.add("readBy", message.get("readBy"));
            event(Store.text(message, "senderId"), "groupRead", payload);
        }
        return new JsonObject();
    }

    private static String orDefault(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }
}
