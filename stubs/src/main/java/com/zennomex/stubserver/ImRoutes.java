// Part of the stand-in for the app's backend server (the api.*.example:31190 hosts), which can't be had here.
package com.zennomex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennomex.stubserver.StubServer.Call;
import com.zennomex.stubserver.StubServer.Reply;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

/**
 * The endpoints of IM groups, bulletins and histories (hipsmsg/v1/im). Groups (imGroups: members as
 * user ids, employeeMembers as employee ids of people without an account, createdBy the owner's
 * user id, savedBy, banned and bannedMembers), their bulletins (imBulletins: readBy), the chat
 * messages (imMessages: conversationType 1 with targetId the other user, or 2 with the group id;
 * senderId, objectName, content, imTimeStamp or minutesAgo) and collected messages (imCollections). Also the
 * simple contact detail and the file buckets (hfle/v1/files, kept in memory).
 */
final class ImRoutes {

    private static final String IM = "hipsmsg/v1/im/";
    private static final String GROUP = IM + "groups/{groupId}";

    private final Store store;
    private final Map<String, byte[]> files = new HashMap<>();

    private ImRoutes(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        ImRoutes r = new ImRoutes(store);
        server.route("POST", IM + "groups", true, r::create);
        server.route("GET", IM + "groups", true, call -> r.groups(call, "members"));
        server.route("GET", IM + "groups/save_groups", true, call -> r.groups(call, "savedBy"));
        server.route("GET", IM + "groups/all_ban_group", true, r::allBanGroup);
        server.route("GET", GROUP, true, call -> r.json(r.group(call), call.userId()));
        server.route("PUT", GROUP, true, r::update);
        server.route("POST", GROUP + "/join", true, r::join);
        server.route("POST", GROUP + "/quit", true, r::quit);
        server.route("POST", GROUP + "/quit_self", true, r::quitSelf);
        server.route("POST", GROUP + "/dismiss", true, r::dismiss);
        server.route("PUT", GROUP + "/changeOwner", true, r::changeOwner);
        server.route("POST", GROUP + "/save_groups", true, call -> r.save(call, true));
        server.route("DELETE", GROUP + "/save_groups", true, call -> r.save(call, false));
        server.route("POST", GROUP + "/ban_member", true, call -> r.banMember(call, true));
        server.route("POST", GROUP + "/not_ban_member", true, call -> r.banMember(call, false));
        server.route("POST", GROUP + "/ban_group", true, call -> r.banGroup(call, true));
        server.route("POST", GROUP + "/not_ban_group", true, call -> r.banGroup(call, false));
        server.route("GET", GROUP + "/ban_group", true, r::banList);
        server.route("GET", GROUP + "/ban_status", true, r::banStatus);
        server.route("GET", GROUP + "/bulletins", true, r::bulletins);
        server.route("POST", GROUP + "/bulletins", true, r::createBulletin);
        server.route("GET", GROUP + "/bulletins/latest", true, r::latestBulletin);
        server.route("POST", GROUP + "/bulletins/{bulletinId}/read", true, r::readBulletin);
        server.route("DELETE", GROUP + "/bulletins/{bulletinId}", true, r::deleteBulletin);
        server.route("GET", GROUP + "/bulletins/{bulletinId}/read_list", true, r::readList);
        server.route("POST", IM + "histories", true, r::histories);
        server.route("POST", IM + "histories/context", true, r::context);
        server.route("POST", IM + "histories/date", true, r::dates);
        server.route("POST", IM + "checkToken", true, call -> ok(store.user(call.param("userId")) != null));
        server.route("GET", "hipspfm/hippius/v1/contact/simple_detail", true, r::simpleDetail);
        // Every bucket's files (the contacts' avatars too) are kept here, so that redirect-url finds them.
        server.route("POST", "hfle/v1/files/multipart", true, r::upload);
        server.route("GET", "hfle/v1/files/public/{name}", false, call -> r.file(call.path("name")));
        server.route("GET", "hfle/v1/files/redirect-url", true, call -> r.file(call.param("url").replaceAll(".*/", "")));
    }

    private static final Reply DONE = new Reply(204, null);

    private static JsonObject ok(boolean ok) {
        JsonObject reply = new JsonObject();
        reply.addProperty("failed", !ok);
        return reply;
    }

    private static boolean has(JsonObject object, String field, String value) {
        JsonArray array = object.getAsJsonArray(field);
        if (array != null && value != null) {
            for (JsonElement e : array) {
                if (value.equals(e.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void put(JsonObject object, String field, String value, boolean in) {
        if (!object.has(field)) {
            object.add(field, new JsonArray());
        }
        JsonArray array = object.getAsJsonArray(field);
        for (int i = array.size() - 1; i >= 0; i--) {
            if (array.get(i).getAsString().equals(value)) {
                array.remove(i);
            }
        }
        if (in) {
            array.add(value);
        }
    }

    private static boolean flag(JsonObject object, String field) {
        return object.has(field) && object.get(field).getAsBoolean();
    }

    private static List<String> strings(JsonObject body, String field) {
        List<String> list = new ArrayList<>();
        if (body.has(field) && body.get(field).isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray(field)) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    // ---- groups

    /** The group the caller is in, or null (the handlers answer 404 or 403 for it). */
    private JsonObject group(Call call) {
        JsonObject group = store.first("imGroups", "groupId", call.path("groupId"));
        return group != null && has(group, "members", call.userId()) ? group : null;
    }

    private static Reply missing(Call call) {
        return Reply.error(404, "group.not.found", "You are not in group " + call.path("groupId"));
    }

    private static Reply notOwner() {
        return Reply.denied("Only the group owner may do this");
    }

    private static boolean owner(JsonObject group, Call call) {
        return call.userId().equals(Store.text(group, "createdBy"));
    }

    /** A member as IMGroupInfo.User: the employee of the group's tenant, else the user. */
    private JsonObject member(JsonObject group, String userId, String employeeId) {
        JsonObject employee = null;
        for (JsonObject e : store.where("employees", userId != null ? "userId" : "employeeId", userId != null ? userId : employeeId)) {
            if (employee == null || e.get("tenantId").getAsString().equals(Store.text(group, "organizationId"))) {
                employee = e;
            }
        }
        JsonObject user = userId == null ? null : store.user(userId);
        String name = employee != null ? Store.text(employee, "employeeName") : user != null ? Store.text(user, "nickName") : userId;
        JsonObject m = new JsonObject();
        m.addProperty("userId", userId);
        m.addProperty("employeeId", employee == null ? null : Store.text(employee, "employeeId"));
        m.addProperty("name", name);
        m.addProperty("realName", name);
        m.addProperty("imageUrl", user == null ? "" : Store.text(user, "imageUrl"));
        m.addProperty("activeFlag", userId == null ? 0 : 1);
        m.addProperty("letter", name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase());
        return m;
    }

    private List<JsonObject> members(JsonObject group) {
        List<JsonObject> list = new ArrayList<>();
        for (String userId : strings(group, "members")) {
            list.add(member(group, userId, null));
        }
        for (String employeeId : strings(group, "employeeMembers")) {
            list.add(member(group, null, employeeId));
        }
        return list;
    }

    /** The group as IMGroupInfo, with the members by initial letter (userMap) as the caller sees it. */
    private Object json(JsonObject group, String userId) {
        if (group == null) {
            return Reply.error(404, "group.not.found", "No such group, or you are not in it");
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", Store.text(group, "groupId"));
        info.addProperty("name", Store.text(group, "groupName"));
        info.addProperty("avatar", Store.text(group, "avatar"));
        info.addProperty("createdBy", Store.text(group, "createdBy"));
        String tenantId = Store.text(group, "organizationId");
        JsonObject tenant = store.first("tenants", "tenantId", tenantId);
        info.addProperty("organizationId", tenantId);
        info.addProperty("organizationName", tenant == null ? null : Store.text(tenant, "tenantName"));
        info.addProperty("openInvite", flag(group, "openInvite"));
        info.addProperty("canNewMemberFindHistory", flag(group, "canNewMemberFindHistory"));
        info.addProperty("collected", has(group, "savedBy", userId));
        info.addProperty("toTop", "N");
        info.addProperty("dnd", "N");
        Map<String, JsonArray> byLetter = new TreeMap<>();
        List<JsonObject> members = members(group);
        for (JsonObject m : members) {
            byLetter.computeIfAbsent(Store.text(m, "letter"), k -> new JsonArray()).add(m);
        }
        JsonObject userMap = new JsonObject();
        byLetter.forEach(userMap::add);
        info.add("userMap", userMap);
        info.addProperty("count", members.size());
        return info;
    }

    private Object groups(Call call, String field) {
        JsonArray list = new JsonArray();
        for (JsonObject group : store.list("imGroups")) {
            if (has(group, field, call.userId()) && has(group, "members", call.userId())) {
                list.add((JsonObject) json(group, call.userId()));
            }
        }
        return list;
    }

    /** A new group of the caller (its owner) and the given people; named by the app. */
    private Object create(Call call) {
        JsonObject body = call.json();
        List<JsonObject> groups = store.list("imGroups");
        JsonObject group = new JsonObject();
        group.addProperty("groupId", "g" + (groups.size() + 1) + "-" + UUID.randomUUID().toString().substring(0, 8));
        String name = Store.text(body, "name");
        group.addProperty("groupName", name == null || name.isEmpty() ? "Group" : name);
        group.addProperty("avatar", "");
        group.addProperty("createdBy", call.userId());
        String tenantId = Store.text(body, "organizationId");
        if (tenantId == null) {
            JsonObject user = store.user(call.userId());
            tenantId = user == null ? null : Store.text(user, "masterTenantId");
        }
        group.addProperty("organizationId", tenantId);
        group.addProperty("openInvite", true);
        group.addProperty("canNewMemberFindHistory", false);
        put(group, "members", call.userId(), true);
        addMembers(group, body);
        if (strings(group, "members").size() + strings(group, "employeeMembers").size() < 3) {
            return Reply.error(400, "group.too.small", "A group needs at least 3 members");
        }
        groups.add(group);
        return json(group, call.userId());
    }

    private void addMembers(JsonObject group, JsonObject body) {
        for (String userId : strings(body, "userIds")) {
            put(group, "members", userId, true);
        }
        for (String employeeId : strings(body, "employeeId")) {
            put(group, "employeeMembers", employeeId, true);
        }
    }

    /** Changes what the body gives (name, avatar; the owner's switches); null fields stay. */
    private Object update(Call call) {
        JsonObject group = group(call);
        if (group == null) {
            return missing(call);
        }
        JsonObject body = call.json();
        boolean switches = body.has("openInvite") && !body.get("openInvite").isJsonNull()
                || body.has("canNewMemberFindHistory") && !body.get("canNewMemberFindHistory").isJsonNull();
        if (switches && !owner(group, call)) {
            return notOwner();
        }
        String[][] fields = {{"name", "groupName"}, {"avatar", "avatar"}, {"openInvite", "openInvite"},
                {"canNewMemberFindHistory", "canNewMemberFindHistory"}};
        for (String[] field : fields) {
            if (body.has(field[0]) && !body.get(field[0]).isJsonNull()) {
                group.add(field[1], body.get(field[0]));
            }
        }
        return DONE;
    }

    /** Invites people (the owner, or any member with open invite), or joins the caller by QR (open invite). */
    private Object join(Call call) {
        JsonObject group = store.first("imGroups", "groupId", call.path("groupId"));
        if (group == null) {
            return Reply.error(404, "group.not.found", "No group " + call.path("groupId"));
        }
        boolean member = has(group, "members", call.userId());
        if (!owner(group, call) && !flag(group, "openInvite")) {
            return Reply.denied("Only the owner may invite to this group");
        }
        if (!member && !strings(call.json(), "userIds").equals(java.util.Collections.singletonList(call.userId()))) {
            return missing(call);
        }
        addMembers(group, call.json());
        return DONE;
    }

    /** The owner removes members (userIds, employeeId). */
    private Object quit(Call call) {
        JsonObject group = group(call);
        if (group == null) {
            return missing(call);
        }
        if (!owner(group, call)) {
            return notOwner();
        }
        JsonObject body = call.json();
        for (String userId : strings(body, "userIds")) {
            if (!userId.equals(call.userId())) {
                put(group, "members", userId, false);
            }
        }
        for (String employeeId : strings(body, "employeeId")) {
            put(group, "employeeMembers", employeeId, false);
        }
        return DONE;
    }

    private Object quitSelf(Call call) {
        JsonObject group = group(call);
        if (group == null) {
            return missing(call);
        }
        if (owner(group, call)) {
            return Reply.error(400, "group.owner.quit", "The owner dismisses the group or transfers it first");
        }
        put(group, "members", call.userId(), false);
        return DONE;
    }

    private Object dismiss(Call call) {
        JsonObject group = group(call);
        if (group == null) {
            return missing(call);
        }
        if (!owner(group, call)) {
            return notOwner();
        }
        store.list("imGroups").remove(group);
        return DONE;
    }

    private Object changeOwner(Call call) {
        JsonObject group = group(call);
        if (group == null) {
            return missing(call);
        }
        if (!owner(group, call)) {
            return notOwner();
        }
        if (!has(group, "members", call.param("userId"))) {
            return Reply.error(400, "group.not.member", "The new owner must be a member with an account");
        }
        group.addProperty("createdBy", call.param("userId"));
        return DONE;
    }

    private Object save(Call call, boolean saved) {
        JsonObject group = group(call);
        if (group == null) {
            return missing(call);
        }
        put(group, "savedBy", call.userId(), saved);
        return DONE;
    }

    // ---- bans

    /** Bans or frees members (userIds, a repeated query field). */
    private Object banMember(Call call, boolean banned) {
        JsonObject group = group(call);
        if (group == null) {
            return missing(call);
        }
        if (!owner(group, call)) {
            return notOwner();
        }
        String userIds = call.param("userIds");
        for (String userId : userIds == null ? new String[0] : userIds.split(",")) {
            if (has(group, "members", userId)) {
                put(group, "bannedMembers", userId, banned);
            }
        }
        return DONE;
    }

    private Object banGroup(Call call, boolean banned) {
        JsonObject group = group(call);
        if (group == null) {
            return missing(call);
        }
        if (!owner(group, call)) {
            return notOwner();
        }
        group.addProperty("banned", banned);
        return DONE;
    }

    /** Whether the whole group is banned, and the banned members. */
    private Object banList(Call call) {
        JsonObject group = group(call);
        if (group == null) {
            return missing(call);
        }
        JsonObject info = new JsonObject();
        info.addProperty("banned", flag(group, "banned"));
        JsonArray users = new JsonArray();
        for (String userId : strings(group, "bannedMembers")) {
            JsonObject m = member(group, userId, null);
            JsonObject user = new JsonObject();
            user.addProperty("id", userId);
            user.add("imageUrl", m.get("imageUrl"));
            user.add("realName", m.get("realName"));
            users.add(user);
        }
        info.add("users", users);
        return info;
    }

    /** Whether the caller may not speak: banned by name, or the whole group banned (not for its owner). */
    private Object banStatus(Call call) {
        JsonObject group = group(call);
        if (group == null) {
            return missing(call);
        }
        JsonObject status = new JsonObject();
        status.addProperty("banned", has(group, "bannedMembers", call.userId()));
        status.addProperty("allBanned", flag(group, "banned") && !owner(group, call));
        return status;
    }

    /** The ids of the caller's groups where the caller may not speak. */
    private Object allBanGroup(Call call) {
        JsonArray ids = new JsonArray();
        for (JsonObject group : store.list("imGroups")) {
            boolean all = flag(group, "banned") && !call.userId().equals(Store.text(group, "createdBy"));
            if (has(group, "members", call.userId()) && (all || has(group, "bannedMembers", call.userId()))) {
                ids.add(Store.text(group, "groupId"));
            }
        }
        return ids;
    }

    // ---- bulletins

    private JsonObject bulletinJson(JsonObject group, JsonObject bulletin) {
        JsonObject author = member(group, Store.text(bulletin, "createdBy"), null);
        JsonObject info = new JsonObject();
        info.add("id", bulletin.get("id"));
        info.add("content", bulletin.get("content"));
        info.add("creationDate", bulletin.get("creationDate"));
        info.add("realName", author.get("realName"));
        info.add("imageUrl", author.get("imageUrl"));
        JsonArray readUsers = new JsonArray();
        for (String userId : strings(bulletin, "readBy")) {
            JsonObject user = new JsonObject();
            user.addProperty("id", userId);
            readUsers.add(user);
        }
        info.add("readUsers", readUsers);
        return info;
    }

    /** The group's bulletins, newest first. */
    private List<JsonObject> bulletinsOf(JsonObject group) {
        List<JsonObject> list = new ArrayList<>(store.where("imBulletins", "groupId", Store.text(group, "groupId")));
        list.sort((a, b) -> Store.text(b, "creationDate").compareTo(Store.text(a, "creationDate")));
        return list;
    }

    private Object bulletins(Call call) {
        JsonObject group = group(call);
        if (group == null) {
            return missing(call);
        }
        List<JsonObject> list = bulletinsOf(group);
        int page = call.param("page") == null ? 0 : Integer.parseInt(call.param("page"));
        int size = call.param("size") == null ? 20 : Integer.parseInt(call.param("size"));
        JsonArray reply = new JsonArray();
        for (int i = page * size; i < Math.min(list.size(), (page + 1) * size); i++) {
            reply.add(bulletinJson(group, list.get(i)));
        }
        return reply;
    }

    private Object createBulletin(Call call) {
        JsonObject group = group(call);
        if (group == null) {
            return missing(call);
        }
        if (!owner(group, call)) {
            return notOwner();
        }
        String content = Store.text(call.json(), "content");
        if (content == null || content.trim().isEmpty() || content.length() > 500) {
            return Reply.error(400, "bulletin.content.invalid", "A bulletin holds 1 to 500 characters");
        }
        JsonObject bulletin = new JsonObject();
        bulletin.addProperty("id", "b" + UUID.randomUUID().toString().substring(0, 8));
        bulletin.addProperty("groupId", Store.text(group, "groupId"));
        bulletin.addProperty("content", content);
        bulletin.addProperty("createdBy", call.userId());
        bulletin.addProperty("creationDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        put(bulletin, "readBy", call.userId(), true);
        store.list("imBulletins").add(bulletin);
        return bulletinJson(group, bulletin);
    }

    /** The newest bulletin that the caller hasn't read. */
    private Object latestBulletin(Call call) {
        JsonObject group = group(call);
        if (group == null) {
            return missing(call);
        }
        for (JsonObject bulletin : bulletinsOf(group)) {
            return has(bulletin, "readBy", call.userId())
                    ? Reply.error(404, "bulletin.none.unread", "No unread bulletin") : bulletinJson(group, bulletin);
        }
        return Reply.error(404, "bulletin.none", "No bulletin");
    }

    private JsonObject bulletin(JsonObject group, Call call) {
        JsonObject bulletin = store.first("imBulletins", "id", call.path("bulletinId"));
        return bulletin != null && Store.text(group, "groupId").equals(Store.text(bulletin, "groupId")) ? bulletin : null;
    }

    private Object readBulletin(Call call) {
        JsonObject group = group(call);
        JsonObject bulletin = group == null ? null : bulletin(group, call);
        if (bulletin == null) {
            return Reply.error(404, "bulletin.not.found", "No bulletin " + call.path("bulletinId"));
        }
        put(bulletin, "readBy", call.userId(), true);
        return DONE;
    }

    private Object deleteBulletin(Call call) {
        JsonObject group = group(call);
        JsonObject bulletin = group == null ? null : bulletin(group, call);
        if (bulletin == null) {
            return Reply.error(404, "bulletin.not.found", "No bulletin " + call.path("bulletinId"));
        }
        if (!owner(group, call)) {
            return notOwner();
        }
        store.list("imBulletins").remove(bulletin);
        return DONE;
    }

    /** The members who have read the bulletin and those who haven't. */
    private Object readList(Call call) {
        JsonObject group = group(call);
        JsonObject bulletin = group == null ? null : bulletin(group, call);
        if (bulletin == null) {
            return Reply.error(404, "bulletin.not.found", "No bulletin " + call.path("bulletinId"));
        }
        JsonObject reply = new JsonObject();
        reply.add("readUsers", new JsonArray());
        reply.add("unReadUsers", new JsonArray());
        for (JsonObject m : members(group)) {
            boolean read = has(bulletin, "readBy", Store.text(m, "userId"));
            reply.getAsJsonArray(read ? "readUsers" : "unReadUsers").add(m);
        }
        return reply;
    }

    // ---- histories

    /** The messages of the caller's chat with termId (PERSON: a user; GROUP: a group the caller is in), oldest first. */
    private List<JsonObject> chat(Call call, JsonObject body) {
        String termId = Store.text(body, "termId");
        boolean group = "GROUP".equals(Store.text(body, "searchType"));
        List<JsonObject> found = new ArrayList<>();
        if (group) {
            JsonObject imGroup = store.first("imGroups", "groupId", termId);
            if (imGroup == null || !has(imGroup, "members", call.userId())) {
                return found;
            }
        }
        for (JsonObject message : store.list("imMessages")) {
            imTimeStamp(message);
            String sender = Store.text(message, "senderId");
            String target = Store.text(message, "targetId");
            boolean mine = group ? "2".equals(Store.text(message, "conversationType")) && termId.equals(target)
                    : "1".equals(Store.text(message, "conversationType"))
                    && (call.userId().equals(sender) && termId.equals(target) || termId.equals(sender) && call.userId().equals(target));
            if (mine) {
                found.add(message);
            }
        }
        found.sort((a, b) -> Long.compare(a.get("imTimeStamp").getAsLong(), b.get("imTimeStamp").getAsLong()));
        return found;
    }

    /** A history message's time, set on first use where it is seeded as minutesAgo (so the last 180 days hold it). */
    static long imTimeStamp(JsonObject message) {
        if (!message.has("imTimeStamp")) {
            message.addProperty("imTimeStamp", System.currentTimeMillis() - message.get("minutesAgo").getAsLong() * 60000);
        }
        return message.get("imTimeStamp").getAsLong();
    }

    private static JsonObject searchMessage(JsonObject message) {
        JsonObject m = new JsonObject();
        m.add("id", message.get("id"));
        m.add("objectName", message.get("objectName"));
        m.add("content", message.get("content"));
        m.addProperty("channelType", "2".equals(Store.text(message, "conversationType")) ? "GROUP" : "PERSON");
        m.add("fromUserId", message.get("senderId"));
        m.add("imTimeStamp", message.get("imTimeStamp"));
        m.addProperty("platform", "null");
        return m;
    }

    /** A page, newest first, of one kind (PV pictures, URL links, FILE files, else text holding key) or one sender's. */
    private Object histories(Call call) {
        JsonObject body = call.json();
        String type = Store.text(body, "messageType");
        String objectName = "PV".equals(type) ? "ImgMsg" : "URL".equals(type) ? "UrlMsg" : "FILE".equals(type) ? "FileMsg" : null;
        String key = Store.text(body, "key");
        String memberId = Store.text(body, "memberId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : chat(call, body)) {
            String content = Store.text(message, "content");
            boolean kind = objectName != null ? objectName.equals(Store.text(message, "objectName"))
                    : memberId != null || "TxtMsg".equals(Store.text(message, "objectName"));
            if (kind && (memberId == null || memberId.equals(Store.text(message, "senderId")))
                    && (key == null || content.toLowerCase().contains(key.toLowerCase()))) {
                found.add(0, message);
            }
        }
        int page = body.has("page") ? body.get("page").getAsInt() : 0;
        int size = body.has("size") && body.get("size").getAsInt() > 0 ? body.get("size").getAsInt() : 20;
        JsonArray reply = new JsonArray();
        for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
            reply.add(searchMessage(found.get(i)));
        }
        return reply;
    }

    /** UP: the size messages before imTimeStamp, nearest first; DOWN: those after it, oldest first. */
    private Object context(Call call) {
        JsonObject body = call.json();
        long time = body.get("imTimeStamp").getAsLong();
        boolean up = "UP".equals(Store.text(body, "direction"));
        List<JsonObject> chat = chat(call, body);
        JsonArray reply = new JsonArray();
        int size = body.has("size") ? body.get("size").getAsInt() : 20;
        for (int n = 0; n < chat.size() && reply.size() < size; n++) {
            JsonObject message = chat.get(up ? chat.size() - 1 - n : n);
            long at = message.get("imTimeStamp").getAsLong();
            if (up ? at < time : at > time) {
                reply.add(searchMessage(message));
            }
        }
        return reply;
    }

    /** The days (yyyy-MM-dd) between the time stamps with messages in the chat. */
    private Object dates(Call call) {
        JsonObject body = call.json();
        long start = body.get("startTimeStamp").getAsLong();
        long end = body.get("endTimeStamp").getAsLong();
        TreeSet<String> days = new TreeSet<>();
        for (JsonObject message : chat(call, body)) {
            long at = message.get("imTimeStamp").getAsLong();
            if (at >= start && at <= end) {
                days.add(new SimpleDateFormat("yyyy-MM-dd").format(new Date(at)));
            }
        }
        JsonArray reply = new JsonArray();
        days.forEach(reply::add);
        return reply;
    }

    /**
     * Collects chat messages (messageId, sendTimeStamp, type "null") for the caller, once each. MsgRoutes owns
     * the path (message_collect) and hands these on.
     */
    static Object collectChat(Store store, Call call) {
        JsonElement body = new com.google.gson.JsonParser().parse(call.body());
        if (!body.isJsonArray() || body.getAsJsonArray().size() == 0) {
            return Reply.error(400, "collect.empty", "No message to collect");
        }
        for (JsonElement element : body.getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            boolean known = false;
            for (JsonObject c : store.where("imCollections", "userId", call.userId())) {
                known |= Store.text(item, "messageId").equals(Store.text(c, "messageId"));
            }
            if (!known) {
                JsonObject c = item.deepCopy();
                c.addProperty("userId", call.userId());
                store.list("imCollections").add(c);
            }
        }
        return DONE;
    }

    /**
     * The user's collected chat messages as the favourites list reads them (CollectionMessage, id: the message's
     * uid): a text as {"content": ...}, a link (UrlMsg) as ImgTextMsg; the others' content as the chat has it.
     */
    static List<JsonObject> chatCollections(Store store, String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject collected : store.where("imCollections", "userId", userId)) {
            JsonObject message = store.first("chatMessages", "uid", Store.text(collected, "messageId"));
            if (message == null) {
                continue;
            }
            String objectName = Store.text(message, "objectName");
            JsonObject text = new JsonObject();
            text.add("content", message.get("content"));
            JsonObject sender = store.user(Store.text(message, "senderId"));
            JsonObject group = store.first("imGroups", "groupId", Store.text(message, "targetId"));
            JsonObject collection = new JsonObject();
            collection.add("id", collected.get("messageId"));
            collection.add("sendTimeStamp", message.get("time"));
            collection.addProperty("messageType", "UrlMsg".equals(objectName) ? "ImgTextMsg" : objectName);
            collection.addProperty("imMessageContent", "TxtMsg".equals(objectName) ? text.toString() : Store.text(message, "content"));
            collection.addProperty("belong", "NE");
            collection.add("userName", sender == null ? null : sender.get("nickName"));
            collection.add("groupName", group == null ? null : group.get("groupName"));
            list.add(collection);
        }
        return list;
    }

    /** A person by userId or employeeId, as SimpleUserInfo. */
    private Object simpleDetail(Call call) {
        String userId = call.param("userId");
        String employeeId = call.param("employeeId");
        JsonObject employee = userId != null ? store.first("employees", "userId", userId) : store.first("employees", "employeeId", employeeId);
        JsonObject user = userId == null ? null : store.user(userId);
        if (employee == null && user == null) {
            return Reply.error(404, "contact.not.found", "No person " + (userId != null ? userId : employeeId));
        }
        JsonObject unit = employee == null ? null : store.first("units", "unitId", Store.text(employee, "unitId"));
        JsonObject info = new JsonObject();
        info.addProperty("userId", user != null ? userId : employee.has("userId") ? Store.text(employee, "userId") : null);
        info.addProperty("employeeId", employee == null ? null : Store.text(employee, "employeeId"));
        info.addProperty("name", employee != null ? Store.text(employee, "employeeName") : Store.text(user, "nickName"));
        info.addProperty("imageUrl", user == null ? "" : Store.text(user, "imageUrl"));
        info.addProperty("unitPath", unit == null ? null : Store.text(unit, "unitName"));
        info.addProperty("groupId", call.param("groupId"));
        return info;
    }

    // ---- files

    /** Keeps an uploaded file (the multipart field "file") of any bucket and answers its url as text. */
    private synchronized Object upload(Call call) {
        byte[] content = call.fileBytes("file");
        if (content == null) {
            return Reply.error(400, "file.missing", "No file part");
        }
        String name = UUID.randomUUID() + ".jpg";
        files.put(name, content);
        return Reply.file("text/plain", null, (StubServer.BASE + "hfle/v1/files/public/" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** An uploaded file, or one of the seeded history's (stubserver/files/, sent under its name). */
    private synchronized Object file(String name) throws IOException {
        byte[] bytes = files.get(name);
        if (bytes != null) {
            return Reply.file("image/jpeg", null, bytes);
        }
        bytes = WebRoutes.resource("files/" + name);
        return bytes == null ? Reply.error(404, "file.not.found", name) : Reply.file(WebRoutes.type(name), name, bytes);
    }
}
