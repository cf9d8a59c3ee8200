// Part of the stand-in for the app's backend server (the api.*.example:31190 hosts), which can't be had here.
package com.zennomex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennomex.stubserver.StubServer.Call;
import com.zennomex.stubserver.StubServer.Reply;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The endpoints of the home screen at start: the update check against the app's releases
 * (appVersions), the tenant's tab theme (themes) and its icons, the tenant's options (options,
 * such as the watermark) and the usage survey (userSurveys). Organization "0" or none stands for
 * the user's master tenant.
 */
final class HomeRoutes {

    /** The four themed tabs as AppTheme names them. */
    private static final String[] THEMED_TABS = {"Contact", "Main", "Message", "My"};

    private final Store store;

    private HomeRoutes(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        HomeRoutes r = new HomeRoutes(store);
        server.route("GET", "hipsam/hippius/v1/apps/checkUpdate", true, r::checkUpdate);
        server.route("GET", "hipsam/hippius/v1/0/apps/checkUpdate", true, r::checkUpdate);
        server.route("GET", "hipsam/hippius/v1/themes/checkStatus", true, r::theme);
        server.route("GET", "hipsam/themes/{tenantId}/{file}", false, r::themeIcon);
        server.route("GET", "hipsam/hippius/v1/option/0", true, r::options);
        server.route("GET", "hipsst/hippius/v1/userSurvey/collectUserSurvey", true, r::userSurvey);
    }

    private String tenantOf(Call call, String organizationId) {
        return organizationId == null || "0".equals(organizationId)
                ? Store.text(store.user(call.userId()), "masterTenantId") : organizationId;
    }

    /**
     * The newest release of bundleId on platform: its edition, url and message; force is "Y" when
     * any release newer than the caller's edition may not be skipped.
     */
    private Object checkUpdate(Call call) {
        JsonObject latest = null;
        boolean force = false;
        for (JsonObject release : store.where("appVersions", "bundleId", call.param("bundleId"))) {
            if (!Store.text(release, "platform").equals(call.param("platform"))) {
                continue;
            }
            String edition = Store.text(release, "edition");
            if (latest == null || compare(edition, Store.text(latest, "edition")) > 0) {
                latest = release;
            }
            force |= compare(edition, call.param("edition")) > 0 && "Y".equals(Store.text(release, "force"));
        }
        if (latest == null) {
            return Reply.error(404, "app.not.found", "No release of " + call.param("bundleId"));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("edition", Store.text(latest, "edition"));
        reply.addProperty("url", Store.text(latest, "url"));
        reply.addProperty("message", Store.text(latest, "message"));
        reply.addProperty("force", force ? "Y" : "N");
        return reply;
    }

    /** Dotted versions by number, part by part ("1.0.10" is after "1.0.9"); a missing part counts 0. */
    private static int compare(String a, String b) {
        String[] as = a.split("\\.");
        String[] bs = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int x = i < as.length ? Integer.parseInt(as[i].replaceAll("\\D", "0")) : 0;
            int y = i < bs.length ? Integer.parseInt(bs[i].replaceAll("\\D", "0")) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    /** The tenant's theme; an error when it has none, so the app keeps its own tabs. */
    private Object theme(Call call) {
        String tenantId = tenantOf(call, call.param("organizationId"));
        JsonObject theme = store.first("themes", "tenantId", tenantId);
        if (theme == null) {
            return Reply.error(404, "theme.not.found", "No theme for organization " + tenantId);
        }
        JsonObject reply = theme.deepCopy();
        reply.remove("tenantId");
        return reply;
    }

    /**
     * A tab icon of a theme, named by the theme's icon url: a plain block of that tab's colour,
     * selected (contactIcon with selectContactColor) or not (unSelectContactIcon with unSelectContactColor).
     */
    private Object themeIcon(Call call) throws IOException {
        JsonObject theme = store.first("themes", "tenantId", call.path("tenantId"));
        String path = "/hipsam/themes/" + call.path("tenantId") + "/" + call.path("file");
        for (String tab : THEMED_TABS) {
            for (String state : new String[]{"select", "unSelect"}) {
                String icon = state.equals("select") ? tab.toLowerCase() + "Icon" : "unSelect" + tab + "Icon";
                String url = theme == null ? null : Store.text(theme, icon);
                if (url != null && url.endsWith(path)) {
                    return Reply.file("image/png", null, icon(Color.decode(Store.text(theme, state + tab + "Color"))));
                }
            }
        }
        return Reply.error(404, "file.not.found", path);
    }

    private static byte[] icon(Color color) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The options (optionCode, optionValue) of the user's master tenant. */
    private Object options(Call call) {
        JsonArray options = new JsonArray();
        for (JsonObject option : store.where("options", "tenantId", tenantOf(call, null))) {
            JsonObject reply = new JsonObject();
            reply.addProperty("optionCode", Store.text(option, "optionCode"));
            reply.addProperty("optionValue", Store.text(option, "optionValue"));
            options.add(reply);
        }
        return options;
    }

    /** One start of the app by the user. */
    private Object userSurvey(Call call) {
        JsonObject use = new JsonObject();
        use.addProperty("userId", call.userId());
        use.addProperty("time", System.currentTimeMillis());
        store.list("userSurveys").add(use);
        return null;
    }
}
