// Part of the stand-in for the app's backend server (the api.*.example:31190 hosts), which can't be had here.
package com.zennomex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennomex.stubserver.StubServer.Call;
import com.zennomex.stubserver.StubServer.Reply;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;

/**
 * Signing in and what the app asks right after it: the OAuth token (a plain stand-in of the
 * sign-in service: a token for a known account and the right password, an error body otherwise),
 * the device flag and registration, the user and the tenants the user works in, and the IM token.
 */
final class LoginRoutes {

    private final Store store;

    private LoginRoutes(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        LoginRoutes r = new LoginRoutes(store);
        server.route("POST", "oauth/oauth/token", false, r::token);
        server.route("GET", "hipsdv/hippius/v1/deviceOperation/getFlagByUserAndDevice", true, r::deviceFlag);
        server.route("POST", "hipsdv/hippius/v1/device/collectDevice", true, r::collectDevice);
        server.route("GET", "iam/hzero/v1/users/self", true, call -> userInfo(store.user(call.userId())));
        server.route("GET", "iam/hzero/v1/users/{userId}/info", true, r::userInfoById);
        server.route("GET", "iam/hzero/v1/0/users/{userId}/info", true, r::userInfoById);
        server.route("GET", "hipspfm/hippius/v1/contact/detailV2", true, r::tenantUserInfos);
        server.route("GET", "hipspfm/hippius/v1/contact/0/detail", true, r::tenantUserInfos);
        server.route("GET", "hipsmsg/v1/im/token", true, r::imToken);
    }

    /** Grant type password: username (login name, phone or email), password, device_id. */
    private Object token(Call call) {
        JsonObject client = store.first("clients", "clientId", call.param("client_id"));
        if (client == null || !Store.text(client, "secret").equals(call.param("client_secret"))) {
            return Reply.error(401, "invalid_client", "Bad client credentials");
        }
        if (!"password".equals(call.param("grant_type"))) {
            return Reply.error(400, "unsupported_grant_type", "Unsupported grant type: " + call.param("grant_type"));
        }
        JsonObject user = userByAccount(call.param("username"));
        if (user == null || !passwordMatches(Store.text(user, "password"), call.param("password"))) {
            return Reply.error(400, "invalid_grant", "Incorrect account or password");
        }
        JsonObject token = new JsonObject();
        token.addProperty("access_token", store.issueToken(Store.text(user, "userId")));
        token.addProperty("token_type", "bearer");
        token.addProperty("expires_in", 86400);
        token.addProperty("scope", "default");
        return token;
    }

    private JsonObject userByAccount(String account) {
        for (String field : new String[]{"loginName", "phone", "email"}) {
            JsonObject user = store.first("users", field, account);
            if (user != null) {
                return user;
            }
        }
        return null;
    }

    /**
     * The app sends the password RSA-encrypted with the public key in seed.json (rsaPublicKey). This
     * stand-in holds no private key: it encrypts the stored password the same way (raw RSA, which is
     * deterministic) and compares, and also takes the password as plain text.
     */
    private boolean passwordMatches(String stored, String given) {
        if (given == null) {
            return false;
        }
        if (given.equals(stored)) {
            return true;
        }
        try {
            byte[] key = Base64.getDecoder().decode(store.setting("rsaPublicKey"));
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
            Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] expected = cipher.doFinal(stored.getBytes("UTF-8"));
            byte[] actual = Base64.getMimeDecoder().decode(given);
            return new BigInteger(1, expected).equals(new BigInteger(1, actual));
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether this user may use this device (ime = the app's device id). */
    private Object deviceFlag(Call call) {
        JsonObject device = device(call.userId(), call.param("ime"));
        JsonObject status = new JsonObject();
        status.addProperty("forbidden", device != null && device.has("forbidden") && device.get("forbidden").getAsBoolean());
        return status;
    }

    /**
     * Records the device (DeviceInfo, whose deviceId is the app's own id: deviceCode here) for the
     * user and answers the server's id for it.
     */
    private Object collectDevice(Call call) {
        JsonObject info = call.json();
        String code = Store.text(info, "deviceId");
        JsonObject device = device(call.userId(), code);
        if (device == null) {
            List<JsonObject> devices = store.list("devices");
            device = new JsonObject();
            device.addProperty("deviceId", String.valueOf(90001 + devices.size()));
            device.addProperty("userId", call.userId());
            device.addProperty("deviceCode", code);
            device.addProperty("forbidden", false);
            devices.add(device);
        }
        for (String field : info.keySet()) {
            if (!field.equals("deviceId") && !field.equals("userId") && !field.equals("forbidden")) {
                device.add(field, info.get(field));
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("deviceId", Store.text(device, "deviceId"));
        return reply;
    }

    private JsonObject device(String userId, String code) {
        for (JsonObject device : store.where("devices", "userId", userId)) {
            if (code != null && code.equals(Store.text(device, "deviceCode"))) {
                return device;
            }
        }
        return null;
    }

    private Object userInfoById(Call call) {
        JsonObject user = store.user(call.path("userId"));
        return user == null ? Reply.error(404, "user.not.found", "No user " + call.path("userId")) : userInfo(user);
    }

    /** The user as UserInfo reads it: every field but the password. */
    private static JsonObject userInfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        return info;
    }

    /**
     * The tenants a person works in, one TenantUserInfo each: the caller's own without parameters,
     * else those of the user behind employeeId in organizationId (or that employee alone).
     */
    private Object tenantUserInfos(Call call) {
        String userId = call.userId();
        JsonObject master = store.user(userId);
        List<JsonObject> employees = store.where("employees", "userId", userId);
        if (call.param("employeeId") != null) {
            JsonObject employee = null;
            for (JsonObject e : store.where("employees", "employeeId", call.param("employeeId"))) {
                if (call.param("organizationId") == null || call.param("organizationId").equals(Store.text(e, "tenantId"))) {
                    employee = e;
                }
            }
            if (employee == null) {
                return Reply.error(404, "employee.not.found", "No employee " + call.param("employeeId"));
            }
            String owner = Store.text(employee, "userId");
            master = owner == null ? null : store.user(owner);
            employees = owner == null ? java.util.Collections.singletonList(employee) : store.where("employees", "userId", owner);
        }
        JsonArray infos = new JsonArray();
        for (JsonObject employee : employees) {
            String tenantId = Store.text(employee, "tenantId");
            JsonObject tenant = store.first("tenants", "tenantId", tenantId);
            JsonObject info = new JsonObject();
            info.addProperty("tenantId", tenantId);
            info.addProperty("tenantName", tenant == null ? null : Store.text(tenant, "tenantName"));
            info.addProperty("employeeId", Store.text(employee, "employeeId"));
            info.addProperty("employeeName", Store.text(employee, "employeeName"));
            info.addProperty("employeeNum", Store.text(employee, "employeeNum"));
            info.addProperty("mobile", Store.text(employee, "mobile"));
            info.addProperty("email", Store.text(employee, "email"));
            info.addProperty("haveJoin", employee.has("haveJoin") ? Store.text(employee, "haveJoin") : "Y");
            info.addProperty("masterOrganization", master != null && tenantId.equals(Store.text(master, "masterTenantId")) ? 1 : 0);
            info.addProperty("masterPosition", Store.text(employee, "position"));
            info.add("propertyList", ContactRoutes.propertyList(store, employee));
            infos.add(info);
        }
        return infos;
    }

    /** The caller's token for the IM service, the same for every request of one user and platform. */
    private Object imToken(Call call) {
        JsonObject token = new JsonObject();
        token.addProperty("token", "im-" + call.param("platform") + "-" + call.userId());
        return token;
    }
}
