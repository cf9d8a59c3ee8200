// Part of the stand-in for the app's backend server (the api.*.example:31190 hosts), which can't be had here.
package com.zennomex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennomex.stubserver.StubServer.Call;
import com.zennomex.stubserver.StubServer.Reply;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The endpoints of contacts, the Me tab and settings: the directory (companies, units, employees,
 * search) built from the tenants, units, employees and positions of the store; the user's own
 * values, region, tenants and master tenant; card backgrounds; the phone change with its captcha
 * (no SMS is sent: the code is printed and kept in the store). Files are ImRoutes'.
 */
final class ContactRoutes {

    private final Store store;
    private final Random random = new Random();

    private ContactRoutes(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        ContactRoutes r = new ContactRoutes(store);
        String contact = "hipspfm/hippius/v1/contact/";
        server.route("GET", contact + "mailListV2", true, r::mailList);
        server.route("GET", contact + "0/mailList", true, r::mailList);
        server.route("GET", contact + "{orgId}/permission/units", true, r::units);
        server.route("GET", contact + "employeesByUnitIds", true, r::employeesByUnits);
        server.route("GET", contact + "0/employeesByUnitIds", true, r::employeesByUnits);
        server.route("GET", contact + "search", true, call -> r.search(call, false));
        server.route("GET", contact + "0/search", true, call -> r.search(call, false));
        server.route("GET", contact + "searchUnits", true, call -> r.search(call, true));
        server.route("GET", contact + "0/searchUnits", true, call -> r.search(call, true));
        server.route("PUT", contact + "{tenantId}/detail/{staffId}", true, r::updateStaff);
        server.route("POST", "hipspfm/hippius/v1/users/update", true, r::updateUser);
        server.route("GET", "hipspfm/hippius/v1/countries/all", true, r::countries);
        server.route("GET", "hpfm/v1/countries/regions", true, r::regions);
        server.route("GET", "hpfm/v1/0/country/region", true, r::region);
        server.route("GET", "iam/hzero/v1/users/password/pre-validate", true, r::checkPassword);
        server.route("GET", "iam/hzero/v1/users/phone-new/send-captcha", true, r::sendCaptcha);
        server.route("GET", "iam/hzero/v1/users/phone-new/validate-captcha", true, r::validateCaptcha);
        server.route("PUT", "hipspfm/hippius/v1/tenant/joinTenant", true, r::joinTenant);
        server.route("PUT", "hipspfm/hippius/v1/tenant/setMasterTenant/{userId}/{orgId}", true, r::setMasterTenant);
        server.route("GET", "hipsam/hippius/v1/business_cards", true, call -> r.cards());
        server.route("GET", "hipsam/hippius/v1/business_cards/self", true, r::ownCard);
        server.route("POST", "hipsam/hippius/v1/business_cards/self", true, r::chooseCard);
        server.route("DELETE", "hipsam/hippius/v1/business_cards/self", true, call -> {
            store.list("cardChoices").removeAll(store.where("cardChoices", "userId", call.userId()));
            return new Reply(204, null);
        });
        server.route("GET", "hipsam/hippius/v1/business_cards/{id}/image", false, r::cardImage);
    }

    // ---- the directory

    /** The tenants the caller has joined: a ContactMain each, with the paths of the caller's units. */
    private Object mailList(Call call) {
        String master = Store.text(store.user(call.userId()), "masterTenantId");
        JsonArray list = new JsonArray();
        for (JsonObject employee : joined(call.userId())) {
            String tenantId = Store.text(employee, "tenantId");
            JsonObject org = new JsonObject();
            org.addProperty("organizationId", tenantId);
            org.addProperty("organizationName", tenantName(tenantId));
            org.addProperty("orgLogoUrl", "");
            org.addProperty("masterOrganization", tenantId.equals(master) ? 1 : 0);
            org.addProperty("visibleFlag", 1);
            JsonArray paths = new JsonArray();
            for (String unitId : unitIdsOf(employee)) {
                JsonArray path = new JsonArray();
                for (JsonObject unit = unit(unitId); unit != null; unit = unit(Store.text(unit, "parentUnitId"))) {
                    JsonArray before = new JsonArray();
                    before.add(unitJson(unit));
                    before.addAll(path);
                    path = before;
                }
                paths.add(path);
            }
            org.add("units", paths);
            list.add(org);
        }
        return list;
    }

    /**
     * One level of a tenant's tree: its top units without unitId, else a unit's sub-units and staff; unitInfos is the
     * path from the top unit down to this one (the pickers' breadcrumb), empty at the top.
     */
    private Object units(Call call) {
        String orgId = call.path("orgId");
        if (!memberOf(call.userId(), orgId)) {
            return Reply.denied("No access to the directory of " + orgId);
        }
        String unitId = call.param("unitId");
        if (unitId != null && unitId.isEmpty()) {
            unitId = null;
        }
        JsonObject current = unitId == null ? null : unit(unitId);
        if (unitId != null && (current == null || !orgId.equals(Store.text(current, "tenantId")))) {
            return Reply.error(404, "unit.not.found", "No unit " + unitId);
        }
        JsonObject info = new JsonObject();
        info.addProperty("currentUnitName", current == null ? tenantName(orgId) : Store.text(current, "unitName"));
        List<JsonObject> chain = new ArrayList<>();
        for (JsonObject unit = current; unit != null; unit = unit(Store.text(unit, "parentUnitId"))) {
            chain.add(0, unit);
        }
        JsonArray path = new JsonArray();
        for (JsonObject unit : chain) {
            path.add(unitJson(unit));
        }
        JsonArray children = new JsonArray();
        for (JsonObject unit : store.where("units", "tenantId", orgId)) {
            String parent = Store.text(unit, "parentUnitId");
            if (unitId == null ? parent == null : unitId.equals(parent)) {
                children.add(unitJson(unit));
            }
        }
        info.add("unitInfos", path);
        info.add("childUnits", children);
        JsonArray staff = new JsonArray();
        if (unitId != null) {
            for (JsonObject employee : store.where("employees", "tenantId", orgId)) {
                if (unitId.equals(Store.text(employee, "unitId"))) {
                    staff.add(employeeJson(employee, 1));
                }
            }
            for (JsonObject position : store.where("positions", "unitId", unitId)) {
                JsonObject employee = employee(Store.text(position, "tenantId"), Store.text(position, "employeeId"));
                if (employee != null) {
                    staff.add(employeeJson(employee, 0));
                }
            }
        }
        info.add("employeeList", staff);
        return info;
    }

    /** The staff of the given units (comma-separated) and of all units below them, each once. */
    private Object employeesByUnits(Call call) {
        List<String> unitIds = new ArrayList<>();
        for (String id : String.valueOf(call.param("unitLists")).split(",")) {
            addWithSubUnits(id.trim(), unitIds);
        }
        JsonArray list = new JsonArray();
        for (JsonObject employee : store.list("employees")) {
            if (unitIds.contains(Store.text(employee, "unitId")) && memberOf(call.userId(), Store.text(employee, "tenantId"))) {
                list.add(employeeJson(employee, 1));
            }
        }
        return list;
    }

    /**
     * Staff (by name, number, mobile or email) or units (by name) of the caller's tenants whose
     * text contains the key, ignoring case; one page of them and the count of all.
     */
    private Object search(Call call, boolean units) {
        String key = String.valueOf(call.param("key")).toLowerCase(Locale.ROOT);
        int page = Integer.parseInt(call.param("page") == null ? "0" : call.param("page"));
        int size = Integer.parseInt(call.param("size") == null ? "20" : call.param("size"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : store.list(units ? "units" : "employees")) {
            if (!memberOf(call.userId(), Store.text(item, "tenantId"))) {
                continue;
            }
            String[] fields = units ? new String[]{"unitName"} : new String[]{"employeeName", "employeeNum", "mobile", "email"};
            for (String field : fields) {
                String value = Store.text(item, field);
                if (!key.isEmpty() && value != null && value.toLowerCase(Locale.ROOT).contains(key)) {
                    found.add(item);
                    break;
                }
            }
        }
        JsonArray content = new JsonArray();
        for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
            JsonObject item = found.get(i);
            JsonObject hit = new JsonObject();
            hit.addProperty("tenantId", Store.text(item, "tenantId"));
            if (units) {
                hit.addProperty("unitId", Store.text(item, "unitId"));
                hit.addProperty("unitName", Store.text(item, "unitName"));
                hit.addProperty("unitPath", unitPath(Store.text(item, "unitId")));
            } else {
                JsonObject user = Store.text(item, "userId") == null ? null : store.user(Store.text(item, "userId"));
                hit.addProperty("employeeId", Store.text(item, "employeeId"));
                hit.addProperty("employeeName", Store.text(item, "employeeName"));
                hit.addProperty("employeeNum", Store.text(item, "employeeNum"));
                hit.addProperty("userId", Store.text(item, "userId"));
                hit.addProperty("nickName", user == null ? null : Store.text(user, "nickName"));
                hit.addProperty("avatar", user == null ? "" : Store.text(user, "imageUrl"));
                hit.addProperty("unitPath", tenantName(Store.text(item, "tenantId")) + "-" + unitPath(Store.text(item, "unitId")));
            }
            content.add(hit);
        }
        JsonObject result = new JsonObject();
        result.add("content", content);
        result.addProperty("totalElements", found.size());
        return result;
    }

    /**
     * The properties of one employee record as TenantUserInfo reads them (name, mobile, email,
     * unit, position; mobile and email editable), for contact/detailV2.
     */
    static JsonArray propertyList(Store store, JsonObject employee) {
        JsonArray list = new JsonArray();
        list.add(property("name", "Name", 0, one(value(Store.text(employee, "employeeName"), null, 1))));
        list.add(property("mobile", "Mobile", 1, one(value(Store.text(employee, "mobile"), null, 1))));
        list.add(property("email", "Email", 1, one(value(Store.text(employee, "email"), null, 1))));
        JsonArray units = new JsonArray();
        JsonArray positions = new JsonArray();
        JsonObject unit = store.first("units", "unitId", Store.text(employee, "unitId"));
        units.add(value(unit == null ? null : Store.text(unit, "unitName"), Store.text(employee, "unitId"), 1));
        positions.add(value(Store.text(employee, "position"), Store.text(employee, "unitId"), 1));
        for (JsonObject position : store.where("positions", "employeeId", Store.text(employee, "employeeId"))) {
            JsonObject other = store.first("units", "unitId", Store.text(position, "unitId"));
            units.add(value(other == null ? null : Store.text(other, "unitName"), Store.text(position, "unitId"), 0));
            positions.add(value(Store.text(position, "position"), Store.text(position, "unitId"), 0));
        }
        list.add(property("unit", "Unit", 0, units));
        list.add(property("position", "Position", 0, positions));
        return list;
    }

    private static JsonObject property(String key, String label, int editable, JsonArray values) {
        JsonObject property = new JsonObject();
        property.addProperty("key", key);
        property.addProperty("propertyKey", label);
        property.addProperty("propertyType", "text");
        property.addProperty("editableFlag", editable);
        property.add("propertyValue", values);
        return property;
    }

    private static JsonObject value(String name, String unitId, int primary) {
        JsonObject value = new JsonObject();
        value.addProperty("name", name);
        value.addProperty("unitId", unitId);
        value.addProperty("primary", primary);
        return value;
    }

    private static JsonArray one(JsonObject value) {
        JsonArray values = new JsonArray();
        values.add(value);
        return values;
    }

    /** The caller changes an editable value (PropertyValue: key, propertyValue) of the own record. */
    private Object updateStaff(Call call) {
        JsonObject employee = employee(call.path("tenantId"), call.path("staffId"));
        if (employee == null || !call.userId().equals(Store.text(employee, "userId"))) {
            return Reply.denied("Not your record");
        }
        JsonObject value = call.json();
        String key = Store.text(value, "key");
        if (!"mobile".equals(key) && !"email".equals(key)) {
            return Reply.error(400, "property.not.editable", key + " can't be changed");
        }
        employee.addProperty(key, Store.text(value, "propertyValue"));
        return new JsonObject();
    }

    // ---- the user's own values

    /** KeyValue: propertyKey gender, birthday, imageUrl, realName (the nick name) or regionId. */
    private Object updateUser(Call call) {
        JsonObject user = store.user(call.userId());
        JsonObject body = call.json();
        String key = Store.text(body, "propertyKey");
        String value = Store.text(body, "propertyValue");
        if ("regionId".equals(key)) {
            JsonObject region = store.first("regions", "regionId", value);
            if (region == null) {
                return Reply.error(400, "region.not.found", "No region " + value);
            }
            user.addProperty("regionId", value);
            user.addProperty("countryId", Store.text(region, "countryId"));
            user.addProperty("regionPathName", regionPath(region));
        } else if ("gender".equals(key) || "birthday".equals(key) || "imageUrl".equals(key) || "realName".equals(key)) {
            if (value == null || ("gender".equals(key) && !value.matches("[01]"))
                    || ("birthday".equals(key) && !value.matches("\\d{4}-\\d{2}-\\d{2}"))
                    || ("realName".equals(key) && value.trim().isEmpty())) {
                return Reply.error(400, "user.value.invalid", "Invalid " + key + ": " + value);
            }
            user.addProperty("realName".equals(key) ? "nickName" : key, value);
        } else {
            return Reply.error(400, "user.key.unknown", "Unknown key " + key);
        }
        return new JsonObject();
    }

    private Object countries(Call call) {
        JsonArray groups = new JsonArray();
        JsonArray hot = new JsonArray();
        Map<String, JsonArray> byIndex = new java.util.TreeMap<>();
        for (JsonObject country : store.list("countries")) {
            JsonObject c = new JsonObject();
            for (String field : new String[]{"countryId", "countryName", "quickIndex"}) {
                c.addProperty(field, Store.text(country, field));
            }
            if (country.has("hot") && country.get("hot").getAsBoolean()) {
                hot.add(c);
            }
            byIndex.computeIfAbsent(Store.text(country, "quickIndex"), k -> new JsonArray()).add(c);
        }
        if (hot.size() > 0) {
            groups.add(group("#", hot));
        }
        for (Map.Entry<String, JsonArray> entry : byIndex.entrySet()) {
            groups.add(group(entry.getKey(), entry.getValue()));
        }
        return groups;
    }

    private static JsonObject group(String index, JsonArray countries) {
        JsonObject group = new JsonObject();
        group.addProperty("index", index);
        group.add("countryList", countries);
        return group;
    }

    /** The regions of a country directly below regionId (its top level when regionId is empty). */
    private Object regions(Call call) {
        String parent = call.param("regionId");
        JsonArray list = new JsonArray();
        for (JsonObject region : store.where("regions", "countryId", call.param("countryId"))) {
            String p = Store.text(region, "parentRegionId");
            if (parent == null || parent.isEmpty() ? p == null : parent.equals(p)) {
                list.add(regionJson(region));
            }
        }
        return list;
    }

    private Object region(Call call) {
        JsonObject region = store.first("regions", "regionId", call.param("regionId"));
        if (region == null || !Store.text(region, "countryId").equals(call.param("countryId"))) {
            return Reply.error(404, "region.not.found", "No region " + call.param("regionId"));
        }
        return regionJson(region);
    }

    private JsonObject regionJson(JsonObject region) {
        JsonObject json = new JsonObject();
        json.addProperty("regionId", Store.text(region, "regionId"));
        json.addProperty("regionName", Store.text(region, "regionName"));
        json.addProperty("countryId", Store.text(region, "countryId"));
        json.addProperty("quickIndex", Store.text(region, "quickIndex"));
        json.addProperty("regionPathName", regionPath(region));
        return json;
    }

    /** The names from the top region down to this one, joined with "|". */
    private String regionPath(JsonObject region) {
        String path = Store.text(region, "regionName");
        for (JsonObject r = store.first("regions", "regionId", Store.text(region, "parentRegionId")); r != null;
             r = store.first("regions", "regionId", Store.text(r, "parentRegionId"))) {
            path = Store.text(r, "regionName") + "|" + path;
        }
        return path;
    }

    // ---- the phone change: password check, then a captcha sent to the new number

    private Object checkPassword(Call call) {
        JsonObject user = store.user(call.userId());
        if (!Store.text(user, "password").equals(call.param("password"))) {
            return Reply.error(400, "user.password.wrong", "Incorrect password");
        }
        String key = UUID.randomUUID().toString();
        user.addProperty("lastCheckKey", key);
        JsonObject reply = new JsonObject();
        reply.addProperty("lastCheckKey", key);
        return reply;
    }

    /** Stands in for the SMS: the code is printed and kept in the store's captchas. */
    private Object sendCaptcha(Call call) {
        JsonObject user = store.user(call.userId());
        String phone = call.param("phone");
        if (call.param("lastCheckKey") == null || !call.param("lastCheckKey").equals(Store.text(user, "lastCheckKey"))) {
            return Reply.error(400, "user.check.expired", "Check your password again");
        }
        if (phone == null || !phone.matches("\\d{6,15}")) {
            return Reply.error(400, "phone.invalid", "Invalid phone number");
        }
        if (store.first("users", "phone", phone) != null) {
            return Reply.error(400, "phone.exists", "This phone number is already in use");
        }
        JsonObject captcha = new JsonObject();
        captcha.addProperty("captchaKey", UUID.randomUUID().toString());
        captcha.addProperty("captcha", String.format("%06d", random.nextInt(1000000)));
        captcha.addProperty("phone", phone);
        captcha.addProperty("userId", call.userId());
        store.list("captchas").add(captcha);
        System.out.println("stub server: captcha for " + phone + " is " + Store.text(captcha, "captcha"));
        JsonObject reply = new JsonObject();
        reply.addProperty("captchaKey", Store.text(captcha, "captchaKey"));
        reply.addProperty("message", "A verification code was sent to " + phone); // the app shows it
        return reply;
    }

    /** 204 and the new phone is the user's when the code matches the one sent to that phone. */
    private Object validateCaptcha(Call call) {
        JsonObject captcha = store.first("captchas", "captchaKey", call.param("captchaKey"));
        JsonObject user = store.user(call.userId());
        if (captcha == null || !call.userId().equals(Store.text(captcha, "userId"))
                || !Store.text(captcha, "phone").equals(call.param("phone"))
                || !Store.text(captcha, "captcha").equals(call.param("captcha"))
                || !String.valueOf(call.param("lastCheckKey")).equals(Store.text(user, "lastCheckKey"))) {
            return Reply.error(400, "captcha.wrong", "Incorrect verification code");
        }
        store.list("captchas").remove(captcha);
        user.addProperty("phone", call.param("phone"));
        user.remove("lastCheckKey");
        return new Reply(204, null);
    }

    // ---- tenants

    /** TenantEmployeeId: the caller joins the tenant through an employee record meant for them. */
    private Object joinTenant(Call call) {
        JsonObject body = call.json();
        JsonObject employee = employee(Store.text(body, "tenantId"), Store.text(body, "employeeId"));
        if (employee == null || !call.userId().equals(Store.text(employee, "userId"))) {
            return Reply.error(404, "employee.not.found", "No invitation for this company");
        }
        employee.addProperty("haveJoin", "Y");
        return new Reply(204, null);
    }

    private Object setMasterTenant(Call call) {
        String orgId = call.path("orgId");
        if (!call.userId().equals(call.path("userId")) || !memberOf(call.userId(), orgId)) {
            return Reply.denied("You haven't joined this company");
        }
        store.user(call.userId()).addProperty("masterTenantId", orgId);
        return new Reply(204, null);
    }

    // ---- card backgrounds

    private JsonArray cards() {
        JsonArray list = new JsonArray();
        for (JsonObject card : store.list("businessCards")) {
            JsonObject json = new JsonObject();
            json.addProperty("id", card.get("id").getAsInt());
            json.addProperty("cardImage", StubServer.BASE + "hipsam/hippius/v1/business_cards/" + card.get("id").getAsInt() + "/image");
            list.add(json);
        }
        return list;
    }

    /** The caller's chosen card; 404 when the caller chose none (or a local picture). */
    private Object ownCard(Call call) {
        JsonObject choice = store.first("cardChoices", "userId", call.userId());
        for (com.google.gson.JsonElement card : cards()) {
            if (choice != null && Store.text(card.getAsJsonObject(), "id").equals(Store.text(choice, "cardId"))) {
                return card;
            }
        }
        return Reply.error(404, "card.not.found", "No card chosen");
    }

    private Object chooseCard(Call call) {
        if (store.first("businessCards", "id", call.param("cardId")) == null) {
            return Reply.error(404, "card.not.found", "No card " + call.param("cardId"));
        }
        store.list("cardChoices").removeAll(store.where("cardChoices", "userId", call.userId()));
        JsonObject choice = new JsonObject();
        choice.addProperty("userId", call.userId());
        choice.addProperty("cardId", call.param("cardId"));
        store.list("cardChoices").add(choice);
        return new Reply(204, null);
    }

    /** A card's picture: a plain placeholder in the card's colour. */
    private Object cardImage(Call call) throws Exception {
        JsonObject card = store.first("businessCards", "id", call.path("id"));
        if (card == null) {
            return Reply.error(404, "card.not.found", "No card " + call.path("id"));
        }
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(Color.decode(Store.text(card, "color")));
        g.fillRect(0, 0, 64, 36);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Reply.file("image/png", null, out.toByteArray());
    }

    // ---- the store

    /** The caller's employee records in tenants they have joined. */
    private List<JsonObject> joined(String userId) {
        List<JsonObject> joined = new ArrayList<>();
        for (JsonObject employee : store.where("employees", "userId", userId)) {
            if (!"N".equals(Store.text(employee, "haveJoin"))) {
                joined.add(employee);
            }
        }
        return joined;
    }

    private boolean memberOf(String userId, String tenantId) {
        for (JsonObject employee : joined(userId)) {
            if (Store.text(employee, "tenantId").equals(tenantId)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject employee(String tenantId, String employeeId) {
        for (JsonObject employee : store.where("employees", "employeeId", employeeId)) {
            if (Store.text(employee, "tenantId").equals(tenantId)) {
                return employee;
            }
        }
        return null;
    }

    private List<String> unitIdsOf(JsonObject employee) {
        List<String> ids = new ArrayList<>();
        ids.add(Store.text(employee, "unitId"));
        for (JsonObject position : store.where("positions", "employeeId", Store.text(employee, "employeeId"))) {
            if (Store.text(position, "tenantId").equals(Store.text(employee, "tenantId"))) {
                ids.add(Store.text(position, "unitId"));
            }
        }
        return ids;
    }

    private JsonObject unit(String unitId) {
        return unitId == null ? null : store.first("units", "unitId", unitId);
    }

    private String tenantName(String tenantId) {
        JsonObject tenant = store.first("tenants", "tenantId", tenantId);
        return tenant == null ? null : Store.text(tenant, "tenantName");
    }

    private void addWithSubUnits(String unitId, List<String> ids) {
        if (!ids.contains(unitId)) {
            ids.add(unitId);
            for (JsonObject child : store.where("units", "parentUnitId", unitId)) {
                addWithSubUnits(Store.text(child, "unitId"), ids);
            }
        }
    }

    private String unitPath(String unitId) {
        String path = null;
        for (JsonObject unit = unit(unitId); unit != null; unit = unit(Store.text(unit, "parentUnitId"))) {
            path = path == null ? Store.text(unit, "unitName") : Store.text(unit, "unitName") + "-" + path;
        }
        return path;
    }

    /** A unit as ContactMain.Unit, with the staff of it and of the units below it. */
    private JsonObject unitJson(JsonObject unit) {
        List<String> ids = new ArrayList<>();
        addWithSubUnits(Store.text(unit, "unitId"), ids);
        int staff = 0;
        for (JsonObject employee : store.where("employees", "tenantId", Store.text(unit, "tenantId"))) {
            if (ids.contains(Store.text(employee, "unitId"))) {
                staff++;
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("unitId", Store.text(unit, "unitId"));
        json.addProperty("unitName", Store.text(unit, "unitName"));
        json.addProperty("parentUnitId", Store.text(unit, "parentUnitId"));
        json.addProperty("totalStaffNumber", staff);
        return json;
    }

    /** An employee as UnitInfo.Employee; activeFlag 1 once a user signed up for the record. */
    private JsonObject employeeJson(JsonObject employee, int primary) {
        String userId = Store.text(employee, "userId");
        JsonObject user = userId == null ? null : store.user(userId);
        JsonObject json = new JsonObject();
        json.addProperty("userId", userId);
        json.addProperty("employeeId", Store.text(employee, "employeeId"));
        json.addProperty("employeeNum", Store.text(employee, "employeeNum"));
        json.addProperty("name", Store.text(employee, "employeeName"));
        json.addProperty("avatar", user == null ? "" : Store.text(user, "imageUrl"));
        json.addProperty("tenantId", Store.text(employee, "tenantId"));
        json.addProperty("primaryPositionFlag", primary);
        json.addProperty("activeFlag", user != null && !"N".equals(Store.text(employee, "haveJoin")) ? 1 : 0);
        return json;
    }
}
