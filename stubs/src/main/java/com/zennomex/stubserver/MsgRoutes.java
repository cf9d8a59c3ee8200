// Part of the stand-in for the app's backend server (the api.*.example:31190 hosts), which can't be had here.
package com.zennomex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennomex.stubpush.VendorPush;
import com.zennomex.stubserver.StubServer.Call;
import com.zennomex.stubserver.StubServer.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Message channels (hipsmsg): each tenant's message groups (messageGroups: subscribers, or every
 * employee when compelSubscribe, and an optional menu) and their messages (messages: ids ascending;
 * recalled ones, and DMs to one user), with what each user did: how far they read (readMarks),
 * what they deleted (deletedMessages), muted (groupDnd) and collected (collections). Also the
 * search of IM groups and chat histories (imGroups, imMessages) and the web sign-in by QR code
 * (qrLogins).
 */
final class MsgRoutes {

    private static final String DATE = "yyyy-MM-dd HH:mm:ss";

    private final Store store;

    private MsgRoutes(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        MsgRoutes r = new MsgRoutes(store);
        String user = "hipsmsg/v1/appMessages/user/";
        server.route("GET", user + "group", true, r::unreadGroups);
        server.route("GET", user + "group/{groupId}", true, r::groupDetail);
        server.route("GET", user + "lazyload", true, r::lazyLoad);
        server.route("PATCH", user + "read-flag/{messageId}", true, r::markRead);
        server.route("PUT", user + "read-flag/all", true, r::markAllRead);
        server.route("DELETE", user + "{messageId}", true, r::delete);
        server.route("POST", user + "send", true, r::send);
        server.route("GET", user + "revertMessages", true, r::recalled);
        server.route("GET", "hipsmsg/v1/appGroupMenu/getGroupMenu", true, r::menu);
        server.route("POST", "hipsmsg/v1/appGroupMenu/sendGroupMenuMsg", true, r::menuClick);
        server.route("GET", "hipsmsg/v1/message/group/self/all", true, call -> r.directory(call.userId(), false, null));
        server.route("GET", "hipsmsg/v1/message/group/self/me", true, call -> r.directory(call.userId(), true, call.param("param")));
        server.route("GET", "hipsmsg/v1/message/group/self/subscribe", true, r::subscribe);
        server.route("POST", "hipsmsg/v1/message/group/self/queryHistoryMessage", true, r::history);
        server.route("POST", "hipsmsg/v1/push/setting/dnd", true, r::dnd);
        server.route("POST", "hipsmsg/v1/im/message_collect", true, r::collect);
        server.route("GET", "hipsmsg/v1/im/message_collect", true, r::collections);
        server.route("DELETE", "hipsmsg/v1/im/message_collect", true, r::unCollect);
        server.route("GET", "hipsmsg/v1/im/groups/search", true, r::searchImGroups);
        server.route("POST", "hipsmsg/v1/im/histories/main", true, r::searchImHistories);
        server.route("POST", "oauth/api/user/scanCode", true, r::scanCode);
    }

    // ---- groups and who sees what

    private boolean isEmployee(String userId, String tenantId) {
        for (JsonObject employee : store.where("employees", "userId", userId)) {
            if (tenantId.equals(Store.text(employee, "tenantId"))) {
                return true;
            }
        }
        return false;
    }

    private boolean subscribed(String userId, JsonObject group) {
        if (bool(group, "compelSubscribe")) {
            return isEmployee(userId, Store.text(group, "tenantId"));
        }
        return contains(group.getAsJsonArray("subscribers"), userId);
    }

    /** The groups of the tenants the user works in, in seed order. */
    private List<JsonObject> groupsOf(String userId) {
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject group : store.list("messageGroups")) {
            if (isEmployee(userId, Store.text(group, "tenantId"))) {
                groups.add(group);
            }
        }
        return groups;
    }

    private JsonObject group(String userId, String groupId) {
        JsonObject group = store.first("messageGroups", "groupId", groupId);
        return group != null && isEmployee(userId, Store.text(group, "tenantId")) ? group : null;
    }

    private boolean visible(String userId, JsonObject message) {
        String to = Store.text(message, "toUserId");
        return (to == null || to.equals(userId)) && userEntry("deletedMessages", userId, "messageId", Store.text(message, "messageId")) == null;
    }

    /** The group's messages the user sees, oldest first. */
    private List<JsonObject> messages(String userId, String groupId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : store.where("messages", "groupId", groupId)) {
            if (visible(userId, message)) {
                found.add(message);
            }
        }
        found.sort((a, b) -> Long.compare(id(a), id(b)));
        return found;
    }

    /** The entry of a per-user collection whose field has the value, or null. */
    private JsonObject userEntry(String name, String userId, String field, String value) {
        for (JsonObject entry : store.where(name, "userId", userId)) {
            if (value != null && value.equals(Store.text(entry, field))) {
                return entry;
            }
        }
        return null;
    }

    private long lastRead(String userId, String groupId) {
        JsonObject mark = userEntry("readMarks", userId, "groupId", groupId);
        return mark == null ? 0 : Long.parseLong(Store.text(mark, "lastReadMessageId"));
    }

    private void setLastRead(String userId, String groupId, long messageId) {
        JsonObject mark = userEntry("readMarks", userId, "groupId", groupId);
        if (mark == null) {
            mark = new JsonObject();
            mark.addProperty("userId", userId);
            mark.addProperty("groupId", groupId);
            store.list("readMarks").add(mark);
        } else if (Long.parseLong(Store.text(mark, "lastReadMessageId")) >= messageId) {
            return;
        }
        mark.addProperty("lastReadMessageId", String.valueOf(messageId));
    }

    private int unread(String userId, String groupId) {
        long lastRead = lastRead(userId, groupId);
        int count = 0;
        for (JsonObject message : messages(userId, groupId)) {
            if (id(message) > lastRead && !userId.equals(Store.text(message, "senderId"))) {
                count++;
            }
        }
        return count;
    }

    private boolean isDnd(String userId, String groupId) {
        JsonObject setting = userEntry("groupDnd", userId, "groupId", groupId);
        return setting != null && bool(setting, "dnd");
    }

    /** A group as MsgGroupInfo reads it, for the user. */
    private JsonObject groupInfo(String userId, JsonObject group) {
        String groupId = Store.text(group, "groupId");
        JsonObject tenant = store.first("tenants", "tenantId", Store.text(group, "tenantId"));
        JsonObject info = new JsonObject();
        for (String field : new String[]{"groupId", "groupCode", "groupName", "groupIconUrl", "groupDescription", "tenantId", "compelSubscribe"}) {
            info.add(field, group.get(field));
        }
        info.addProperty("tenantName", tenant == null ? null : Store.text(tenant, "tenantName"));
        info.addProperty("subscribed", subscribed(userId, group));
        info.addProperty("dnd", isDnd(userId, groupId));
        info.addProperty("unreadMessageCount", unread(userId, groupId));
        info.addProperty("lastReadMessageId", String.valueOf(lastRead(userId, groupId)));
        List<JsonObject> messages = messages(userId, groupId);
        messages.removeIf(message -> bool(message, "recalled")); // the latest is one that stands
        if (!messages.isEmpty()) {
            JsonObject latest = message(messages.get(messages.size() - 1));
            JsonObject latestMessage = new JsonObject();
            for (String field : new String[]{"messageId", "messageTypeCode", "title", "summary", "content", "creationDate", "expire", "preview", "shareTo"}) {
                latestMessage.add(field, latest.get(field));
            }
            info.add("latestMessage", latestMessage);
        }
        return info;
    }

    /** A message as the app reads it: a recalled one has the type REVERT. */
    private static JsonObject message(JsonObject stored) {
        JsonObject message = stored.deepCopy();
        if (bool(stored, "recalled")) {
            message.addProperty("messageTypeCode", "REVERT");
        }
        message.remove("recalled");
        message.remove("toUserId");
        return message;
    }

    // ---- the Messages tab and a channel's stream

    /**
     * The user's tenants with their subscribed groups (onlyUnread: those with unread messages, and those whose
     * newest message was recalled, so that the app's copy of it as the latest is replaced).
     */
    private Object unreadGroups(Call call) {
        String userId = call.userId();
        boolean onlyUnread = "true".equals(call.param("onlyUnread"));
        JsonObject user = store.user(userId);
        Map<String, JsonObject> tenants = new LinkedHashMap<>();
        for (JsonObject group : groupsOf(userId)) {
            if (!subscribed(userId, group)) {
                continue;
            }
            JsonObject info = groupInfo(userId, group);
            List<JsonObject> messages = messages(userId, Store.text(group, "groupId"));
            boolean recalled = !messages.isEmpty() && bool(messages.get(messages.size() - 1), "recalled");
            if (onlyUnread && info.get("unreadMessageCount").getAsInt() == 0 && !recalled) {
                continue;
            }
            String tenantId = Store.text(group, "tenantId");
            JsonObject tenant = tenants.get(tenantId);
            if (tenant == null) {
                tenant = new JsonObject();
                tenant.addProperty("tenantId", tenantId);
                tenant.add("tenantName", info.get("tenantName"));
                tenant.addProperty("orgLogoUrl", "");
                tenant.addProperty("primaryTenant", tenantId.equals(Store.text(user, "masterTenantId")));
                tenant.add("groups", new JsonArray());
                tenants.put(tenantId, tenant);
            }
            tenant.getAsJsonArray("groups").add(info);
        }
        JsonArray reply = new JsonArray();
        tenants.values().forEach(reply::add);
        return reply;
    }

    /** A group's details with its last three messages. */
    private Object groupDetail(Call call) {
        JsonObject group = group(call.userId(), call.path("groupId"));
        if (group == null) {
            return Reply.error(404, "group.not.found", "No message group " + call.path("groupId"));
        }
        JsonObject info = groupInfo(call.userId(), group);
        List<JsonObject> messages = messages(call.userId(), call.path("groupId"));
        JsonArray last = new JsonArray();
        for (JsonObject message : messages.subList(Math.max(0, messages.size() - 3), messages.size())) {
            last.add(message(message));
        }
        info.add("lastMessage", last);
        return info;
    }

    /**
     * Up to count messages from baseOnMsgId (the newest when absent): older ones newest first, or
     * newer ones oldest first; ignoreBase leaves the base out.
     */
    private Object lazyLoad(Call call) {
        List<JsonObject> messages = messages(call.userId(), call.param("groupId"));
        boolean old = !"new".equals(call.param("direction"));
        boolean ignoreBase = "true".equals(call.param("ignoreBase"));
        String baseText = call.param("baseOnMsgId");
        long base = baseText == null || baseText.isEmpty() ? (old ? Long.MAX_VALUE : Long.MIN_VALUE) : Long.parseLong(baseText);
        int count = call.param("count") == null ? 10 : Integer.parseInt(call.param("count"));
        JsonArray reply = new JsonArray();
        for (int i = 0; i < messages.size() && reply.size() < count; i++) {
            JsonObject message = messages.get(old ? messages.size() - 1 - i : i);
            long id = id(message);
            if (old ? id < base || (id == base && !ignoreBase) : id > base || (id == base && !ignoreBase)) {
                reply.add(message(message));
            }
        }
        return reply;
    }

    private Object markRead(Call call) {
        JsonObject message = store.first("messages", "messageId", call.path("messageId"));
        if (message == null || group(call.userId(), Store.text(message, "groupId")) == null) {
            return Reply.error(404, "message.not.found", "No message " + call.path("messageId"));
        }
        setLastRead(call.userId(), Store.text(message, "groupId"), id(message));
        return new Reply(204, null);
    }

    private Object markAllRead(Call call) {
        for (JsonObject group : groupsOf(call.userId())) {
            List<JsonObject> messages = messages(call.userId(), Store.text(group, "groupId"));
            if (subscribed(call.userId(), group) && !messages.isEmpty()) {
                setLastRead(call.userId(), Store.text(group, "groupId"), id(messages.get(messages.size() - 1)));
            }
        }
        return ok("All messages read");
    }

    /** Deletes the message for this user alone. */
    private Object delete(Call call) {
        JsonObject message = store.first("messages", "messageId", call.path("messageId"));
        if (message == null || !visible(call.userId(), message) || group(call.userId(), Store.text(message, "groupId")) == null) {
            return Reply.error(404, "message.not.found", "No message " + call.path("messageId"));
        }
        JsonObject deleted = new JsonObject();
        deleted.addProperty("userId", call.userId());
        deleted.addProperty("messageId", call.path("messageId"));
        store.list("deletedMessages").add(deleted);
        return new Reply(204, null);
    }

    /** A text the user sends to a group they subscribe to (UserMessage). */
    private Object send(Call call) {
        JsonObject body = call.json();
        JsonObject group = group(call.userId(), Store.text(body, "groupId"));
        if (group == null || !subscribed(call.userId(), group)) {
            return Reply.denied("You do not follow this channel");
        }
        String content = Store.text(body, "content");
        if (content == null || content.trim().isEmpty()) {
            return Reply.error(400, "content.empty", "The message is empty");
        }
        JsonObject message = newMessage(Store.text(group, "groupId"), "TEXT", null, content, content);
        message.addProperty("senderId", call.userId());
        message.addProperty("senderType", "USER");
        return message(message);
    }

    private JsonObject newMessage(String groupId, String type, String title, String summary, String content) {
        long next = 1;
        for (JsonObject message : store.list("messages")) {
            next = Math.max(next, id(message) + 1);
        }
        JsonObject message = new JsonObject();
        message.addProperty("messageId", String.valueOf(next));
        message.addProperty("groupId", groupId);
        message.addProperty("messageTypeCode", type);
        message.addProperty("messageSendType", "ALL");
        message.addProperty("title", title);
        message.addProperty("summary", summary);
        message.addProperty("content", content);
        message.addProperty("creationDate", new SimpleDateFormat(DATE, Locale.CHINA).format(new Date()));
        store.list("messages").add(message);
        return message;
    }

    /** The ids of the recalled messages in the groups the user sees. */
    private Object recalled(Call call) {
        JsonArray ids = new JsonArray();
        for (JsonObject group : groupsOf(call.userId())) {
            for (JsonObject message : messages(call.userId(), Store.text(group, "groupId"))) {
                if (bool(message, "recalled")) {
                    ids.add(id(message));
                }
            }
        }
        return ids;
    }

    private Object menu(Call call) {
        JsonObject group = group(call.userId(), call.param("groupId"));
        if (group == null) {
            return Reply.error(404, "group.not.found", "No message group " + call.param("groupId"));
        }
        JsonObject reply = new JsonObject();
        reply.add("groupMenu", group.get("menu"));
        return reply;
    }

    /**
     * A "click" button of a group menu: its reply (menuReplies, by the button's messageId) comes to
     * the user alone as a new message of the group, announced by a notification push to their devices.
     */
    private Object menuClick(Call call) {
        JsonObject template = store.first("menuReplies", "messageId", Store.text(call.json(), "messageId"));
        if (template == null || group(call.userId(), Store.text(template, "groupId")) == null) {
            return Reply.error(404, "menu.message.not.found", "This menu has no message");
        }
        JsonObject message = newMessage(Store.text(template, "groupId"), "TEXT", Store.text(template, "title"),
                Store.text(template, "content"), Store.text(template, "content"));
        message.addProperty("messageSendType", "DM");
        message.addProperty("toUserId", call.userId());
        JsonObject extras = new JsonObject();
        extras.addProperty("groupId", Store.text(message, "groupId"));
        extras.addProperty("messageId", Store.text(message, "messageId"));
        for (JsonObject device : store.where("devices", "userId", call.userId())) {
            VendorPush.pushNotification(Store.text(device, "pushToken"), Store.text(template, "title"),
                    Store.text(template, "content"), extras.toString());
        }
        return ok("Sent");
    }

    /** Whom a post to the group is pushed to: the tokens of its subscribers' registered devices. */
    static List<String> pushTokens(Store store, String groupId) {
        MsgRoutes routes = new MsgRoutes(store);
        JsonObject group = store.first("messageGroups", "groupId", groupId);
        List<String> tokens = new ArrayList<>();
        for (JsonObject device : store.list("devices")) {
            if (Store.text(device, "pushToken") != null && routes.subscribed(Store.text(device, "userId"), group)) {
                tokens.add(Store.text(device, "pushToken"));
            }
        }
        return tokens;
    }

    // ---- channel directory, details and search

    /** The groups (only the subscribed ones, named like param, with mine) by the first letter of their name. */
    private Object directory(String userId, boolean mine, String param) {
        Map<String, JsonArray> letters = new TreeMap<>();
        for (JsonObject group : groupsOf(userId)) {
            String name = Store.text(group, "groupName");
            if (mine && (!subscribed(userId, group) || param != null && !name.toLowerCase().contains(param.toLowerCase()))) {
                continue;
            }
            String letter = Character.isLetter(name.charAt(0)) ? name.substring(0, 1).toUpperCase() : "#";
            letters.computeIfAbsent(letter, key -> new JsonArray()).add(groupInfo(userId, group));
        }
        JsonObject reply = new JsonObject();
        letters.forEach(reply::add);
        return reply;
    }

    /** Subscribes to the group, or unsubscribes when subscribed; not for a compulsory one. */
    private Object subscribe(Call call) {
        JsonObject group = group(call.userId(), call.param("groupId"));
        if (group == null) {
            return Reply.error(404, "group.not.found", "No message group " + call.param("groupId"));
        }
        if (bool(group, "compelSubscribe")) {
            return Reply.error(400, "group.compel.subscribe", "Everyone follows this channel");
        }
        JsonArray subscribers = group.getAsJsonArray("subscribers");
        if (subscribers == null) {
            subscribers = new JsonArray();
            group.add("subscribers", subscribers);
        }
        for (int i = 0; i < subscribers.size(); i++) {
            if (subscribers.get(i).getAsString().equals(call.userId())) {
                subscribers.remove(i);
                return ok("Unsubscribed");
            }
        }
        subscribers.add(call.userId());
        return ok("Subscribed");
    }

    /**
     * A page (PageSearch) of the group's messages sent until enterDate whose texts hold param,
     * newest first.
     */
    private Object history(Call call) {
        JsonObject search = call.json();
        String param = Store.text(search, "param");
        String enterDate = Store.text(search, "enterDate");
        int page = search.has("page") ? search.get("page").getAsInt() : 0;
        int size = search.has("size") ? search.get("size").getAsInt() : 15;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : messages(call.userId(), Store.text(search, "groupId"))) {
            boolean inTime = enterDate == null || Store.text(message, "creationDate").compareTo(enterDate) <= 0;
            if (inTime && !bool(message, "recalled") && (param == null || texts(message).contains(param.toLowerCase()))) {
                found.add(0, message(message));
            }
        }
        JsonArray reply = new JsonArray();
        for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
            reply.add(found.get(i));
        }
        return reply;
    }

    /** The title, summary and content of a message and of its articles and links, in lower case. */
    private static String texts(JsonObject message) {
        StringBuilder texts = new StringBuilder();
        List<JsonObject> parts = new ArrayList<>();
        parts.add(message);
        for (String entries : new String[]{"rtMsgs", "urlMsgs"}) {
            if (message.has(entries)) {
                message.getAsJsonArray(entries).forEach(entry -> parts.add(entry.getAsJsonObject()));
            }
        }
        for (JsonObject part : parts) {
            for (String field : new String[]{"title", "summary", "content"}) {
                if (Store.text(part, field) != null) {
                    texts.append(Store.text(part, field)).append('\n');
                }
            }
        }
        return texts.toString().toLowerCase();
    }

    private Object dnd(Call call) {
        JsonObject body = call.json();
        String groupId = Store.text(body, "groupId");
        if (group(call.userId(), groupId) == null) {
            return Reply.error(404, "group.not.found", "No message group " + groupId);
        }
        JsonObject setting = userEntry("groupDnd", call.userId(), "groupId", groupId);
        if (setting == null) {
            setting = new JsonObject();
            setting.addProperty("userId", call.userId());
            setting.addProperty("groupId", groupId);
            store.list("groupDnd").add(setting);
        }
        setting.addProperty("dnd", bool(body, "dnd"));
        JsonObject reply = new JsonObject();
        reply.addProperty("groupId", groupId);
        reply.addProperty("dnd", bool(body, "dnd"));
        return reply;
    }

    // ---- my collection

    /**
     * Collects channel messages ([CollectionMessageRequest]): a text message (type TEXT) by its id,
     * an article (RT) or a link (URL) by the id of that entry.
     */
    private Object collect(Call call) {
        JsonElement body = new JsonParser().parse(call.body());
        if (!body.isJsonArray()) {
            return Reply.error(400, "collect.invalid", "A list of messages is expected");
        }
        if (body.getAsJsonArray().size() > 0 && "null".equals(Store.text(body.getAsJsonArray().get(0).getAsJsonObject(), "type"))) {
            return ImRoutes.collectChat(store, call); // an IM chat's messages (type "null")
        }
        for (JsonElement element : body.getAsJsonArray()) {
            JsonObject request = element.getAsJsonObject();
            String messageId = Store.text(request, "messageId");
            JsonObject collection = collectionOf(call.userId(), messageId, Store.text(request, "type"));
            if (collection == null) {
                return Reply.error(404, "message.not.found", "No message " + messageId);
            }
            if (userEntry("collections", call.userId(), "messageId", messageId) == null) {
                collection.addProperty("sendTimeStamp", request.has("sendTimeStamp") ? request.get("sendTimeStamp").getAsLong() : 0);
                store.list("collections").add(collection);
            }
        }
        return new Reply(204, null);
    }

    /** A CollectionMessage of the user's for a channel message or one of its entries, or null. */
    private JsonObject collectionOf(String userId, String messageId, String type) {
        String entries = "RT".equals(type) ? "rtMsgs" : "urlMsgs";
        String idField = "RT".equals(type) ? "rtMsgId" : "urlMsgId";
        for (JsonObject message : store.list("messages")) {
            JsonObject group = group(userId, Store.text(message, "groupId"));
            if (group == null || !visible(userId, message)) {
                continue;
            }
            JsonObject content = new JsonObject();
            String messageType = "ImgTextMsg";
            if ("TEXT".equals(type) && messageId.equals(Store.text(message, "messageId"))) {
                content.addProperty("content", Store.text(message, "content"));
                messageType = "TxtMsg";
            } else if (message.has(entries) && !"TEXT".equals(type)) {
                for (JsonElement entry : message.getAsJsonArray(entries)) {
                    JsonObject item = entry.getAsJsonObject();
                    if (messageId.equals(Store.text(item, idField))) {
                        content.add("coverUrl", item.get("coverUrl"));
                        content.add("msgUrl", item.get("RT".equals(type) ? "rtMsgUrl" : "redirectUrll"));
                        content.add("title", item.get("title"));
                        content.add("summary", item.get("summary"));
                        content.add("forward", message.get("forward"));
                        content.addProperty("type", type);
                    }
                }
            }
            if (content.size() > 0) {
                JsonObject collection = new JsonObject();
                long next = 1;
                for (JsonObject other : store.list("collections")) {
                    next = Math.max(next, Long.parseLong(Store.text(other, "id")) + 1);
                }
                collection.addProperty("id", String.valueOf(next));
                collection.addProperty("userId", userId);
                collection.addProperty("messageId", messageId);
                collection.addProperty("messageType", messageType);
                collection.addProperty("imMessageContent", content.toString());
                collection.addProperty("belong", "NE");
                collection.add("title", content.has("title") ? content.get("title") : message.get("title"));
                collection.add("groupName", group.get("groupName"));
                return collection;
            }
        }
        return null;
    }

    /** A page of the user's collection, newest first, of one messageType or of all. */
    private Object collections(Call call) {
        String type = call.param("type");
        List<JsonObject> found = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>(store.where("collections", "userId", call.userId()));
        all.addAll(ImRoutes.chatCollections(store, call.userId())); // the IM chats' messages (imCollections)
        for (JsonObject collection : all) {
            if (type == null || type.equals(Store.text(collection, "messageType"))) {
                found.add(collection);
            }
        }
        found.sort((a, b) -> Long.compare(b.get("sendTimeStamp").getAsLong(), a.get("sendTimeStamp").getAsLong()));
        int page = call.param("page") == null ? 0 : Integer.parseInt(call.param("page"));
        int size = call.param("size") == null ? 20 : Integer.parseInt(call.param("size"));
        JsonArray reply = new JsonArray();
        for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
            reply.add(found.get(i));
        }
        return reply;
    }

    private Object unCollect(Call call) {
        JsonObject collection = userEntry("collections", call.userId(), "id", call.param("collectMessageId"));
        JsonObject chat = userEntry("imCollections", call.userId(), "messageId", call.param("collectMessageId"));
        if (collection == null && chat == null) {
            return Reply.error(404, "collection.not.found", "No collected message " + call.param("collectMessageId"));
        }
        store.list("collections").remove(collection);
        store.list("imCollections").remove(chat);
        return new Reply(204, null);
    }

    // ---- IM search

    private boolean isMember(String userId, JsonObject imGroup) {
        return contains(imGroup.getAsJsonArray("members"), userId);
    }

    /** A page of the IM groups the user is in whose name holds param (GroupSearch). */
    private Object searchImGroups(Call call) {
        String param = call.param("param") == null ? "" : call.param("param").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject imGroup : store.list("imGroups")) {
            if (isMember(call.userId(), imGroup) && Store.text(imGroup, "groupName").toLowerCase().contains(param)) {
                JsonObject result = new JsonObject();
                result.add("groupId", imGroup.get("groupId"));
                result.add("groupName", imGroup.get("groupName"));
                result.add("avatar", imGroup.get("avatar"));
                found.add(result);
            }
        }
        return page(found, call);
    }

    /**
     * A page of the user's conversations with messages holding param (MsgSearch): a single chat
     * (conversationType 1) by the other user, a group chat (2) by the IM group, with the count.
     */
    private Object searchImHistories(Call call) {
        String userId = call.userId();
        String param = call.param("param") == null ? "" : call.param("param").toLowerCase();
        Map<String, JsonObject> conversations = new LinkedHashMap<>();
        for (JsonObject message : store.list("imMessages")) {
            String content = Store.text(message, "content");
            if (content == null || !content.toLowerCase().contains(param)) {
                continue;
            }
            boolean group = "2".equals(Store.text(message, "conversationType"));
            String targetId;
            String name;
            String avatar;
            if (group) {
                JsonObject imGroup = store.first("imGroups", "groupId", Store.text(message, "targetId"));
                if (imGroup == null || !isMember(userId, imGroup)) {
                    continue;
                }
                targetId = Store.text(imGroup, "groupId");
                name = Store.text(imGroup, "groupName");
                avatar = Store.text(imGroup, "avatar");
            } else {
                String sender = Store.text(message, "senderId");
                String receiver = Store.text(message, "targetId");
                if (!userId.equals(sender) && !userId.equals(receiver)) {
                    continue;
                }
                JsonObject other = store.user(userId.equals(sender) ? receiver : sender);
                if (other == null) {
                    continue;
                }
                targetId = Store.text(other, "userId");
                name = Store.text(other, "nickName");
                avatar = Store.text(other, "imageUrl");
            }
            JsonObject conversation = conversations.get((group ? "2:" : "1:") + targetId);
            if (conversation == null) {
                conversation = new JsonObject();
                conversation.addProperty("targetId", targetId);
                conversation.addProperty("conversationType", group ? 2 : 1);
                conversation.addProperty("name", name);
                conversation.addProperty("avatar", avatar);
                conversation.addProperty("count", 0);
                conversations.put((group ? "2:" : "1:") + targetId, conversation);
            }
            conversation.addProperty("count", conversation.get("count").getAsInt() + 1);
        }
        return page(new ArrayList<>(conversations.values()), call);
    }

    private static JsonArray page(List<JsonObject> found, Call call) {
        int page = call.param("page") == null ? 0 : Integer.parseInt(call.param("page"));
        int size = call.param("size") == null ? 20 : Integer.parseInt(call.param("size"));
        JsonArray reply = new JsonArray();
        for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
            reply.add(found.get(i));
        }
        return reply;
    }

    // ---- web sign-in by QR code

    /**
     * One step of signing in on a web page (qrLogins: qrCodeId, state): scan (the code is shown and
     * not yet used), login (confirms a scanned code) or cancel. Answers a ScanLoginResult.
     */
    private Object scanCode(Call call) {
        JsonObject qrLogin = store.first("qrLogins", "qrCodeId", call.param("qrCodeId"));
        String state = qrLogin == null ? null : Store.text(qrLogin, "state");
        String type = call.param("type");
        String next = null;
        String code = null;
        if ("scan".equals(type) && ("shown".equals(state) || "scanned".equals(state))) {
            next = "scanned";
            code = "hips.waiting.confirm";
        } else if ("login".equals(type) && "scanned".equals(state)) {
            next = "confirmed";
            code = "hips.logging.in";
        } else if ("cancel".equals(type) && "scanned".equals(state)) {
            next = "cancelled";
            code = "hips.login.cancel";
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("qrCodeId", call.param("qrCodeId"));
        if (next == null) {
            reply.addProperty("failed", true);
            reply.addProperty("code", "hips.qrcode.invalid");
            reply.addProperty("message", "The QR code is invalid or has expired");
            return reply;
        }
        qrLogin.addProperty("state", next);
        qrLogin.addProperty("userId", call.userId());
        reply.addProperty("code", code);
        return reply;
    }

    // ---- helpers

    private static long id(JsonObject message) {
        return Long.parseLong(Store.text(message, "messageId"));
    }

    private static boolean bool(JsonObject object, String field) {
        JsonElement element = object.get(field);
        return element != null && !element.isJsonNull() && element.getAsBoolean();
    }

    private static boolean contains(JsonArray array, String value) {
        if (array != null) {
            for (JsonElement element : array) {
                if (!element.isJsonNull() && element.getAsString().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A plain dto.Response that did not fail. */
    private static JsonObject ok(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("failed", false);
        reply.addProperty("message", message);
        return reply;
    }
}
