// Part of the stand-in for the app's backend server (the api.*.example:31190 hosts), which can't be had here.
package com.zennomex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennomex.stubserver.StubServer.Call;
import com.zennomex.stubserver.StubServer.Reply;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The app center: each tenant's mini-apps (apps, appCategories) as the user's menus, with the
 * user's common apps (commonMenus) and their order, maintenance notices, banners, the usage and
 * install surveys, and the tenant file store's redirect-url for mini-app packages (appPackages,
 * zipped from stubserver/ resources with a real package's weight of assets, sent slowly enough to pause, and
 * resumed from a Range) and banner pictures (a plain block of the banner's colour).
 */
final class AppRoutes {

    private final Store store;
    /** About a mini-app package's size: each package carries this many bytes of assets. */
    private static final int PACKAGE_SIZE = 1 << 20;
    private final Map<String, byte[]> packages = new HashMap<>();

    private AppRoutes(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        AppRoutes r = new AppRoutes(store);
        server.route("GET", "hipssm/hippius/v1/submenu/appUpdateSceForOneToMany", true, r::menus);
        server.route("GET", "hipssm/hippius/v1/menuMaintenance/getMenuMaintenance", true, r::maintenance);
        server.route("POST", "hipssm/hippius/v1/submenuAttach/sortCommonMenu", true, r::sortCommonMenu);
        server.route("GET", "hipsam/hippius/v1/banner/getBannerOrSplash", true, r::banners);
        server.route("POST", "hipsst/hippius/v1/subMenuUsageSurvey/collectSubMenuSurvey", true, r::usageSurvey);
        server.route("POST", "hipsst/hippius/v1/subMenuHotfixSurvey/collectHotfixSurvey", true, r::hotfixSurvey);
        server.route("GET", "hfle/v1/{tenantId}/files/redirect-url", true, r::file);
    }

    /** The tenants the user works in, in the order of their employee records. */
    private Set<String> tenantIds(String userId) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject employee : store.where("employees", "userId", userId)) {
            ids.add(Store.text(employee, "tenantId"));
        }
        return ids;
    }

    /** Menus: one entry per tenant of the user, its apps by place (category, main, contact, mine) and the user's common apps. */
    private Object menus(Call call) {
        JsonObject user = store.user(call.userId());
        JsonArray menuInfo = new JsonArray();
        for (String tenantId : tenantIds(call.userId())) {
            JsonObject tenant = store.first("tenants", "tenantId", tenantId);
            JsonObject employee = null;
            for (JsonObject e : store.where("employees", "tenantId", tenantId)) {
                if (call.userId().equals(Store.text(e, "userId"))) {
                    employee = e;
                }
            }
            List<JsonObject> apps = apps(tenantId);
            JsonObject places = new JsonObject();
            JsonArray categories = new JsonArray();
            List<JsonObject> categoryRows = store.where("appCategories", "tenantId", tenantId);
            categoryRows.sort(Comparator.comparingInt(c -> c.get("seq").getAsInt()));
            for (JsonObject category : categoryRows) {
                JsonObject menus = new JsonObject();
                menus.addProperty("categoryName", Store.text(category, "categoryName"));
                menus.add("menuVersionDTOList", select(apps, "categoryId", Store.text(category, "categoryId")));
                categories.add(menus);
            }
            places.add("categoryMenus", categories);
            places.add("commonsApplication", commonApps(call.userId(), tenantId, apps));
            places.add("mainApplication", select(apps, "menuPosition", "main"));
            places.add("contactMenus", select(apps, "menuPosition", "contact"));
            places.add("mineMenus", select(apps, "menuPosition", "mine"));

            JsonObject org = new JsonObject();
            org.addProperty("organizationId", tenantId);
            org.addProperty("accountNumber", employee == null ? null : Store.text(employee, "employeeNum"));
            org.addProperty("corpName", tenant == null ? null : Store.text(tenant, "tenantName"));
            org.addProperty("corpLogoUrl", tenant == null ? null : Store.text(tenant, "logoUrl"));
            org.addProperty("isMasterOrganization", tenantId.equals(Store.text(user, "masterTenantId")) ? "Y" : "N");
            org.add("menuCateories", places);
            menuInfo.add(org);
        }
        JsonObject reply = new JsonObject();
        reply.add("menuInfo", menuInfo);
        return reply;
    }

    /** The tenant's enabled apps by menuSeq. */
    private List<JsonObject> apps(String tenantId) {
        List<JsonObject> apps = new ArrayList<>();
        for (JsonObject app : store.where("apps", "tenantId", tenantId)) {
            if ("1".equals(Store.text(app, "enableFlag"))) {
                apps.add(app);
            }
        }
        apps.sort(Comparator.comparingInt(a -> a.has("menuSeq") ? a.get("menuSeq").getAsInt() : 0));
        return apps;
    }

    private static JsonArray select(List<JsonObject> apps, String field, String value) {
        JsonArray selected = new JsonArray();
        for (JsonObject app : apps) {
            if (value != null && value.equals(Store.text(app, field))) {
                selected.add(wire(app));
            }
        }
        return selected;
    }

    /** The app as the client reads it: the menu's and each version's id under "id". */
    private static JsonObject wire(JsonObject app) {
        JsonObject copy = app.deepCopy();
        copy.addProperty("id", Store.text(app, "menuId"));
        if (copy.has("versionList")) {
            for (JsonElement version : copy.getAsJsonArray("versionList")) {
                JsonObject v = version.getAsJsonObject();
                v.add("id", v.get("versionId"));
            }
        }
        return copy;
    }

    private JsonObject commonEntry(String userId, String tenantId) {
        for (JsonObject entry : store.where("commonMenus", "userId", userId)) {
            if (tenantId.equals(Store.text(entry, "tenantId"))) {
                return entry;
            }
        }
        return null;
    }

    /** The user's common apps of the tenant in their saved order; ids of apps no longer enabled drop out. */
    private JsonArray commonApps(String userId, String tenantId, List<JsonObject> apps) {
        JsonArray common = new JsonArray();
        JsonObject entry = commonEntry(userId, tenantId);
        if (entry != null) {
            for (JsonElement id : entry.getAsJsonArray("menuIds")) {
                common.addAll(select(apps, "menuId", id.getAsString()));
            }
        }
        return common;
    }

    /** Body SortMenuInfo {organizationId, menus: [{menuId, sequence}]}: the new common apps, in sequence order. */
    private Object sortCommonMenu(Call call) {
        JsonObject info = call.json();
        String tenantId = Store.text(info, "organizationId");
        if (tenantId == null || !tenantIds(call.userId()).contains(tenantId)) {
            return Reply.error(400, "organization.forbidden", "Not a member of organization " + tenantId);
        }
        List<JsonObject> items = new ArrayList<>();
        JsonArray menus = info.has("menus") ? info.getAsJsonArray("menus") : new JsonArray();
        for (JsonElement item : menus) {
            String menuId = Store.text(item.getAsJsonObject(), "menuId");
            if (select(apps(tenantId), "menuId", menuId).size() == 0) {
                return Reply.error(400, "menu.not.found", "No app " + menuId + " in organization " + tenantId);
            }
            items.add(item.getAsJsonObject());
        }
        items.sort(Comparator.comparingInt(i -> i.get("sequence").getAsInt()));
        JsonArray menuIds = new JsonArray();
        for (JsonObject item : items) {
            menuIds.add(Store.text(item, "menuId"));
        }
        synchronized (store) {
            JsonObject entry = commonEntry(call.userId(), tenantId);
            if (entry == null) {
                entry = new JsonObject();
                entry.addProperty("userId", call.userId());
                entry.addProperty("tenantId", tenantId);
                store.list("commonMenus").add(entry);
            }
            entry.add("menuIds", menuIds);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("failed", false);
        reply.addProperty("message", "Saved " + menuIds.size() + " common apps");
        return reply;
    }

    /** One AppMaintenanceList per tenant of the user that has apps under maintenance. */
    private Object maintenance(Call call) {
        JsonArray lists = new JsonArray();
        for (String tenantId : tenantIds(call.userId())) {
            JsonArray infos = new JsonArray();
            for (JsonObject m : store.where("maintenances", "tenantId", tenantId)) {
                JsonObject info = new JsonObject();
                info.addProperty("menuId", Store.text(m, "menuId"));
                info.addProperty("maintenanceDescribe", Store.text(m, "maintenanceDescribe"));
                infos.add(info);
            }
            if (infos.size() > 0) {
                JsonObject list = new JsonObject();
                list.addProperty("tenantId", tenantId);
                list.add("maintenanceList", infos);
                lists.add(list);
            }
        }
        return lists;
    }

    /** Banners (or splash ads) of showType for organizationId; "0" stands for the user's master tenant. */
    private Object banners(Call call) {
        String tenantId = call.param("organizationId");
        if (tenantId == null || "0".equals(tenantId)) {
            tenantId = Store.text(store.user(call.userId()), "masterTenantId");
        }
        JsonArray banners = new JsonArray();
        if (tenantIds(call.userId()).contains(tenantId)) {
            for (JsonObject banner : store.where("banners", "tenantId", tenantId)) {
                if (banner.has("showType") && banner.get("showType").getAsString().equals(call.param("showType"))) {
                    banners.add(banner);
                }
            }
        }
        return banners;
    }

    /** Body MenuId {menuId}: one use of a mini-app by the user. */
    private Object usageSurvey(Call call) {
        JsonObject use = new JsonObject();
        use.addProperty("userId", call.userId());
        use.addProperty("menuId", Store.text(call.json(), "menuId"));
        use.addProperty("time", System.currentTimeMillis());
        store.list("menuUsages").add(use);
        return null;
    }

    /**
     * Body Hotfix: without id a new install attempt (menuId, menuVersionId, deviceId), answered with
     * its id; with id the attempt's outcome (successFlag, errorMessage).
     */
    private Object hotfixSurvey(Call call) {
        JsonObject hotfix = call.json();
        String id = Store.text(hotfix, "id");
        JsonObject record;
        synchronized (store) {
            List<JsonObject> surveys = store.list("hotfixSurveys");
            record = id == null ? null : store.first("hotfixSurveys", "id", id);
            if (id != null && record == null) {
                return Reply.error(404, "survey.not.found", "No install survey " + id);
            }
            if (record == null) {
                record = new JsonObject();
                record.addProperty("id", String.valueOf(surveys.size() + 1));
                record.addProperty("userId", call.userId());
                surveys.add(record);
            }
            for (String field : hotfix.keySet()) {
                if (!field.equals("id") && !hotfix.get(field).isJsonNull()) {
                    record.add(field, hotfix.get(field));
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", Store.text(record, "id"));
        return reply;
    }

    /** A file of the tenant's store: a mini-app package (bucket hippius-submenu) or a banner picture (bucket hipsam). */
    private Object file(Call call) throws IOException {
        String url = call.param("url");
        if ("hippius-submenu".equals(call.param("bucketName"))) {
            byte[] zip = packageZip(url);
            if (zip != null) {
                Reply reply = Reply.file("application/zip", url.substring(url.lastIndexOf('/') + 1), zip);
                reply.bytesPerSecond = PACKAGE_SIZE / 4; // a few seconds, so that a person can pause it
                return reply;
            }
        } else if ("hipsam".equals(call.param("bucketName"))) {
            for (JsonObject banner : store.where("banners", "picUrl", url)) {
                if (call.path("tenantId").equals(Store.text(banner, "tenantId"))) {
                    return Reply.file("image/png", null, picture(Color.decode(Store.text(banner, "color"))));
                }
            }
        }
        return Reply.error(404, "file.not.found", call.param("bucketName") + "/" + url);
    }

    /** The package's zip, made once from the resources its files name; null for an unknown url. */
    private synchronized byte[] packageZip(String url) throws IOException {
        JsonObject pack = store.first("appPackages", "url", url);
        if (pack == null) {
            return null;
        }
        byte[] zip = packages.get(url);
        if (zip == null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                for (Map.Entry<String, JsonElement> file : pack.getAsJsonObject("files").entrySet()) {
                    out.putNextEntry(new ZipEntry(file.getKey()));
                    out.write(WebRoutes.resource(file.getValue().getAsString()));
                    out.closeEntry();
                }
                byte[] assets = new byte[PACKAGE_SIZE]; // what a real package's pictures and scripts weigh
                new Random(url.hashCode()).nextBytes(assets);
                out.putNextEntry(new ZipEntry("assets/data.bin"));
                out.write(assets);
                out.closeEntry();
            }
            zip = bytes.toByteArray();
            packages.put(url, zip);
        }
        return zip;
    }

    /** A banner-sized PNG of one colour. */
    private static byte[] picture(Color color) throws IOException {
        BufferedImage image = new BufferedImage(750, 300, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
