// Part of the stand-in for the app's backend server (the api.*.example:31190 hosts), which can't be had here.
package com.zennomex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennomex.stubserver.StubServer.Call;
import com.zennomex.stubserver.StubServer.Reply;

/**
 * Push (hipsmsg): the push channel and token of each of a user's devices (on the device records
 * that collectDevice made), and what a recall push stands for.
 */
final class PushRoutes {

    private final Store store;

    private PushRoutes(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        PushRoutes r = new PushRoutes(store);
        server.route("POST", "hipsmsg/v1/push/registerDevice", true, r::registerDevice);
        server.route("GET", "hipsmsg/v1/appMessages/user/revertMessages/{messageId}", true, r::recallIds);
    }

    /**
     * RegisterPush: deviceId (the server's), pushName, pushToken. A token reaches one device of
     * one user, so an earlier holder of it (another user on that phone) loses it.
     */
    private Object registerDevice(Call call) {
        JsonObject body = call.json();
        String deviceId = Store.text(body, "deviceId");
        String token = Store.text(body, "pushToken");
        JsonObject device = store.first("devices", "deviceId", deviceId);
        if (device == null || !call.userId().equals(Store.text(device, "userId"))) {
            return Reply.error(404, "device.not.found", "No device " + deviceId + " of this user");
        }
        if (token == null || token.isEmpty()) {
            return Reply.error(400, "push.token.empty", "No push token");
        }
        for (JsonObject other : store.where("devices", "pushToken", token)) {
            other.remove("pushToken");
        }
        device.addProperty("pushName", Store.text(body, "pushName"));
        device.addProperty("pushToken", token);
        return new JsonObject();
    }

    /**
     * The message of a recall push, when it is recalled and in a channel of a tenant the user works
     * in, sent to all or to this user: its id, or no id.
     */
    private Object recallIds(Call call) {
        JsonArray ids = new JsonArray();
        JsonObject message = store.first("messages", "messageId", call.path("messageId"));
        if (message == null || !isTrue(message.get("recalled"))) {
            return ids;
        }
        String to = Store.text(message, "toUserId");
        JsonObject group = store.first("messageGroups", "groupId", Store.text(message, "groupId"));
        if ((to == null || to.equals(call.userId())) && group != null) {
            for (JsonObject employee : store.where("employees", "userId", call.userId())) {
                if (Store.text(group, "tenantId").equals(Store.text(employee, "tenantId"))) {
                    ids.add(Store.text(message, "messageId"));
                    break;
                }
            }
        }
        return ids;
    }

    private static boolean isTrue(JsonElement element) {
        return element != null && !element.isJsonNull() && element.getAsBoolean();
    }
}
