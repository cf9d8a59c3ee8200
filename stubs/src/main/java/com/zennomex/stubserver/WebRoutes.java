// Part of the stand-in for the app's backend server (the api.*.example:31190 hosts), which can't be had here.
package com.zennomex.stubserver;

import com.zennomex.stubserver.StubServer.Call;
import com.zennomex.stubserver.StubServer.Reply;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Web pages for the app's web screens: the files of stubserver/web/, such as the JS bridge test
 * page http://api.service.example:31190/web/bridge-test.html. With ?download a file comes as an
 * attachment, so the web view hands it to its download listener.
 */
final class WebRoutes {

    private WebRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.route("GET", "web/{file}", false, WebRoutes::file);
    }

    private static Object file(Call call) throws IOException {
        String name = call.path("file");
        byte[] bytes = resource("web/" + name);
        if (bytes == null) {
            return Reply.error(404, "not.found", "web/" + name);
        }
        return Reply.file(type(name), call.param("download") != null ? name : null, bytes);
    }

    /** A file under stubserver/ (a web page, a file the seeds name), or null when there is none. */
    static byte[] resource(String path) throws IOException {
        InputStream in = path.contains("..") ? null : WebRoutes.class.getResourceAsStream("/stubserver/" + path);
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    static String type(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (extension) {
            case "html":
                return "text/html;charset=UTF-8";
            case "txt":
                return "text/plain;charset=UTF-8";
            case "pdf":
                return "application/pdf";
            case "png":
                return "image/png";
            default:
                return "application/octet-stream";
        }
    }
}
