// Part of the stand-in for the app's backend server (the api.*.example:31190 hosts), which can't be had here.
package com.zennomex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (the api.*.example:31190 hosts), which can't be had here. One JDK
 * HttpServer on 127.0.0.1:31190 answers every host; the JVM reaches it through a hosts file
 * (stubs/hosts, -Djdk.net.hosts.file). Answers are computed from the request and an in-memory
 * {@link Store} seeded from stubserver/seed.json. Each area registers its endpoints in the route
 * table ({@link LoginRoutes} for signing in).
 */
public final class StubServer {

    public static final int PORT = 31190;
    /** The address the app's code names this server by (stubs/hosts maps the host to 127.0.0.1). */
    static final String BASE = "http://api.service.example:" + PORT + "/";

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** Answers an endpoint: a {@link Reply}, or any other object, sent as JSON with status 200. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean auth;
        final Handler handler;

        Route(String method, String path, boolean auth, Handler handler) {
            this.method = method;
            this.segments = path.split("/");
            this.auth = auth;
            this.handler = handler;
        }

        /** Path variables by name, or null when the path doesn't match. */
        Map<String, String> match(String[] path) {
            if (path.length != segments.length) {
                return null;
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    vars.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equals(path[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Store store;
    private HttpServer http;

    public StubServer() {
        this(Store.fromSeed());
    }

    public StubServer(Store store) {
        this.store = store;
        LoginRoutes.register(this, store);
        AppRoutes.register(this, store);
        WebRoutes.register(this, store);
        MsgRoutes.register(this, store);
        PushRoutes.register(this, store);
        HomeRoutes.register(this, store);
        ContactRoutes.register(this, store);
        ImRoutes.register(this, store);
        ChatRoutes.register(this, store);
    }

    public Store store() {
        return store;
    }

    /** The push tokens that the backend pushes a post to this message group to (its subscribers' devices). */
    public List<String> pushTokens(String groupId) {
        return MsgRoutes.pushTokens(store, groupId);
    }

    /** Adds an endpoint; {name} segments are path variables. With auth, a valid bearer token is required. */
    public void route(String method, String path, boolean auth, Handler handler) {
        routes.add(new Route(method, path, auth, handler));
    }

    public synchronized StubServer start() throws IOException {
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            http.createContext("/", this::serve);
            http.start();
        }
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public static void main(String[] args) throws IOException {
        new StubServer().start();
        System.out.println("stub server listening on 127.0.0.1:" + PORT);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Exception e) {
            reply = Reply.error(500, "server.error", String.valueOf(e));
        }
        byte[] body = reply.body == null ? new byte[0] : reply.body instanceof byte[] ? (byte[]) reply.body
                : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.fileName != null) {
            exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + reply.fileName + "\"");
        }
        // A file asked for from an offset (Range: bytes=N-, a resumed download) is sent from there.
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range != null && reply.status == 200 && reply.body instanceof byte[]
                ? (int) Math.min(Long.parseLong(range.replaceAll("\\D", "")), body.length) : 0;
        if (range != null && from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            System.out.println("stub server: " + exchange.getRequestURI().getRawPath() + " " + range + ": 206, from byte " + from + " of " + body.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : reply.status, body.length == from ? -1 : body.length - from);
        int pace = reply.bytesPerSecond;
        if (pace > 0) {
            new Thread(() -> send(exchange, body, from, pace)).start(); // the server answers others meanwhile
        } else {
            send(exchange, body, from, 0);
        }
    }

    /** Writes the body from the offset: at once, or bytesPerSecond a second in tenths; a client that stops reading ends it. */
    private static void send(HttpExchange exchange, byte[] body, int from, int bytesPerSecond) {
        int chunk = bytesPerSecond > 0 ? bytesPerSecond / 10 : Math.max(body.length, 1);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = from; at < body.length; at += chunk) {
                out.write(body, at, Math.min(chunk, body.length - at));
                if (at + chunk < body.length) {
                    out.flush();
                    Thread.sleep(100);
                }
            }
        } catch (IOException | InterruptedException e) {
            System.out.println("stub server: " + exchange.getRequestURI().getRawPath() + " stopped: " + e);
        }
        exchange.close();
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getRawPath().replaceAll("^/+", "");
        String[] segments = path.split("/");
        for (int i = 0; i < segments.length; i++) {
            segments[i] = URLDecoder.decode(segments[i], "UTF-8");
        }
        String method = exchange.getRequestMethod();
        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> vars = route.match(segments);
            if (vars == null) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(method)) {
                continue;
            }
            Call call = new Call(exchange, vars);
            if (route.auth) {
                call.userId = store.userIdForToken(call.bearerToken());
                if (call.userId == null) {
                    return Reply.error(401, "invalid_token", "Access token is missing or has expired");
                }
            }
            Object result = route.handler.handle(call);
            return result instanceof Reply ? (Reply) result : Reply.ok(result);
        }
        return pathKnown ? Reply.error(405, "method.not.allowed", method + " " + path)
                : Reply.error(404, "not.found", path);
    }

    /** One request: query, form or multipart fields, JSON body, path variables and the signed-in user. */
    public static final class Call {
        private final HttpExchange exchange;
        private final Map<String, String> vars;
        private final Map<String, String> params = new HashMap<>();
        private final String body;
        /** Set for routes that need a token. */
        String userId;

        Call(HttpExchange exchange, Map<String, String> vars) throws IOException {
            this.exchange = exchange;
            this.vars = vars;
            parseUrlEncoded(exchange.getRequestURI().getRawQuery());
            byte[] raw = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
                body = "";
            } else {
                body = new String(raw, StandardCharsets.UTF_8);
                if (type.startsWith("application/x-www-form-urlencoded")) {
                    parseUrlEncoded(body);
                }
            }
        }

        public String userId() {
            return userId;
        }

        /** The request body as sent (empty for multipart). */
        public String body() {
            return body;
        }

        public String path(String name) {
            return vars.get(name);
        }

        /** A query, form or multipart field (a repeated one with its values joined by commas); null when absent. */
        public String param(String name) {
            return params.get(name);
        }

        /** A multipart file part's bytes as sent; null when absent. */
        public byte[] fileBytes(String name) {
            String value = params.get(name);
            return value == null ? null : value.getBytes(StandardCharsets.ISO_8859_1);
        }

        public JsonObject json() {
            JsonElement element = body.isEmpty() ? null : new JsonParser().parse(body);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        String bearerToken() {
            String header = exchange.getRequestHeaders().getFirst("Authorization");
            if (header != null && header.regionMatches(true, 0, "bearer ", 0, 7)) {
                return header.substring(7).trim();
            }
            return param("access_token");
        }

        private void parseUrlEncoded(String text) throws IOException {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.merge(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"), (a, b) -> a + "," + b);
            }
        }

        private void parseMultipart(byte[] raw, String boundary) {
            String text = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                    continue;
                }
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(headerEnd + 4).replaceAll("\r\n$", "");
                // A file part keeps its bytes, one char each (fileBytes); a field is UTF-8 text.
                boolean file = part.substring(0, headerEnd).contains("filename=\"");
                params.put(name, file ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** A status and a body that is sent as JSON, or a file's bytes. */
    public static final class Reply {
        final int status;
        final Object body;
        final String type;
        final String fileName;
        /** The pace of a slow file (an app package), or 0 for at once. */
        int bytesPerSecond;

        Reply(int status, Object body) {
            this(status, body, "application/json;charset=UTF-8", null);
        }

        private Reply(int status, Object body, String type, String fileName) {
            this.status = status;
            this.body = body;
            this.type = type;
            this.fileName = fileName;
        }

        /** A file of the given content type; with a file name it is sent as an attachment. */
        public static Reply file(String type, String fileName, byte[] bytes) {
            return new Reply(200, bytes, type, fileName);
        }

        public static Reply ok(Object body) {
            return new Reply(200, body);
        }

        /** The error body the app reads: failed, code and message (bean.Error reads message). */
        public static Reply error(int status, String code, String message) {
            JsonObject body = new JsonObject();
            body.addProperty("failed", true);
            body.addProperty("code", code);
            body.addProperty("message", message);
            return new Reply(status, body);
        }

        /** A refusal (403): its body is the message as text, which the app shows as it is (BasePresenter.getError). */
        public static Reply denied(String message) {
            return new Reply(403, message.getBytes(StandardCharsets.UTF_8), "text/plain;charset=UTF-8", null);
        }
    }
}
