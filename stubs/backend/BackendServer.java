/*
 * Stand-in for the app's REST backend (the server behind remote/UserService.java), which can't be had here.
 * A small HTTP server on this machine's loopback (JDK com.sun.net.httpserver + Gson, no Android classes): it
 * serves each endpoint the app calls at /api/<name> and /<name>, and the uploaded files at /files/<name>.
 * The endpoints' work and the state (in memory) are in Api; the catalogues are the data files in data/.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    private static HttpServer server;
    private static Api api;

    private BackendServer() {
    }

    /** Starts the server on the loopback port (0 = a free one) with empty state; returns the bound port. */
    public static synchronized int start(int port) {
        if (server != null) return server.getAddress().getPort();
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            Api api = BackendServer.api = new Api();
            s.createContext("/", exchange -> {
                try {
                    serve(api, exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    JsonObject failed = new JsonObject();
                    failed.addProperty("Status", "Failed");
                    failed.addProperty("Message", e.toString());
                    send(exchange, 500, "application/json; charset=utf-8", failed.toString().getBytes(StandardCharsets.UTF_8));
                }
            });
            s.start();
            server = s;
            return s.getAddress().getPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * For tests: a change the service's operators make from their side, which the app only reads. Sets a setting
     * of getsetting and slider (e.g. "maintenance", "version", "register") and returns its previous value.
     */
    public static synchronized String setting(String key, String value) {
        return api.setting(key, value);
    }

    /** For tests, as setting: the operators suspend ("suspend") or block ("block") an account, or lift it. */
    public static synchronized void account(String email, String state, boolean on) {
        api.account(email, state, on);
    }

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("TalkMate backend stand-in on http://127.0.0.1:" + port + "/api/");
    }

    private static void serve(Api api, HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.startsWith("/api/") ? path.substring(5) : path.substring(1);
        if (name.startsWith("files/")) {
            byte[] file = api.file(name.substring(6));
            if (file == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, Api.contentType(name), file);
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> params = new HashMap<>();
        Api.Upload upload = null;
        if (type.startsWith("multipart/")) {
            upload = multipart(body, type, params);
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{") || text.startsWith("\"")) json(text, params);
            else form(text, params);
        }
        String reply = api.reply(name, params, upload, "http://" + ex.getRequestHeaders().getFirst("Host"));
        if (reply == null) send(ex, 404, "application/json; charset=utf-8",
                "{\"Status\":\"Failed\",\"Message\":\"Unknown endpoint\"}".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void form(String text, Map<String, String> params) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** A JSON object body, or the same object sent as a JSON string (a double-encoded @Body String). */
    private static void json(String text, Map<String, String> params) {
        JsonElement root = JsonParser.parseString(text);
        if (root.isJsonPrimitive()) root = JsonParser.parseString(root.getAsString());
        if (!root.isJsonObject()) return;
        root.getAsJsonObject().entrySet().forEach(e -> params.put(e.getKey(),
                e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
    }

    private static final Pattern NAME = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    /** Text parts go to params; the (one) file part is returned. Bytes map 1:1 through ISO-8859-1. */
    private static Api.Upload multipart(byte[] body, String type, Map<String, String> params) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) return null;
        Api.Upload upload = null;
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            Matcher n = NAME.matcher(head);
            Matcher f = FILENAME.matcher(head);
            if (f.find()) upload = new Api.Upload(f.group(1), bytes);
            else if (n.find()) params.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
        return upload;
    }
}
