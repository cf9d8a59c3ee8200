// Part of the stand-in for the app's backend server (the api.*.example:31190 hosts), which can't be had here.
package com.zennomex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's in-memory data: the collections of stubserver/seed*.json (each a list of JSON
 * objects, changed in place by the endpoints) and the access tokens it has issued.
 */
public final class Store {

    private final JsonObject seed;
    private final Map<String, List<JsonObject>> collections = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();

    public Store(JsonObject seed) {
        this.seed = seed;
    }

    /** The seed files: seed.json, then each area's own, whose collections add to the same-named ones. */
    private static final String[] SEEDS = {"seed", "seed-home", "seed-contacts", "seed-im", "seed-web"};

    public static Store fromSeed() {
        JsonObject seed = new JsonObject();
        for (String name : SEEDS) {
            java.io.InputStream in = Store.class.getResourceAsStream("/stubserver/" + name + ".json");
            if (in == null) {
                continue;
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(reader).getAsJsonObject().entrySet()) {
                    JsonElement known = seed.get(entry.getKey());
                    if (known != null && known.isJsonArray() && entry.getValue().isJsonArray()) {
                        known.getAsJsonArray().addAll(entry.getValue().getAsJsonArray());
                    } else {
                        seed.add(entry.getKey(), entry.getValue());
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("stubserver/" + name + ".json is not readable", e);
            }
        }
        return new Store(seed);
    }

    /** A single value of seed.json, such as rsaPublicKey. */
    public String setting(String name) {
        return text(seed, name);
    }

    /** A seeded collection (users, tenants, units, employees, apps, messageGroups, devices, ...). */
    public synchronized List<JsonObject> list(String name) {
        List<JsonObject> list = collections.get(name);
        if (list == null) {
            list = new ArrayList<>();
            if (seed.has(name)) {
                for (JsonElement element : seed.getAsJsonArray(name)) {
                    list.add(element.getAsJsonObject().deepCopy());
                }
            }
            collections.put(name, list);
        }
        return list;
    }

    /** The objects of a collection whose field has the given value. */
    public synchronized List<JsonObject> where(String name, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject object : list(name)) {
            if (value != null && value.equals(text(object, field))) {
                found.add(object);
            }
        }
        return found;
    }

    public JsonObject first(String name, String field, String value) {
        List<JsonObject> found = where(name, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public JsonObject user(String userId) {
        return first("users", "userId", userId);
    }

    /** A field as text, or null when it is absent or JSON null. */
    public static String text(JsonObject object, String field) {
        JsonElement element = object.get(field);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    public synchronized String issueToken(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    public synchronized String userIdForToken(String token) {
        return token == null ? null : tokens.get(token);
    }
}
