/*
 * Stand-in for the app's API server, written from the app's callers (MyPostService,
 * HeaderInterceptor, the presenters), for the tests and the start command. It runs on this machine
 * (the JDK's HTTP server on the loopback address); the app keeps its URLs, and useAsProxy() points
 * the JVM's http.proxyHost/http.proxyPort at it, so api.example and the lines' hosts reach it while
 * localhost goes direct.
 *
 * POST http://api.example/index.php?s=/Home/Api/inlet takes the app's form, checks safecode and the
 * accessToken header (HMAC-SHA1 of safecode + method + handler + uuid + apiversion) and answers
 * HttpDataRes JSON: code "401" on a mismatch; for handler "Api", GetUrl (data.list of lines),
 * GetVersion (data.obj) and GetMessage (data.list of messages); "404" for any other method. Any
 * other path of api.example is an HTTP 404. A request for any other host is a line's page: a small
 * HTML page, with the Date header that the app's probe reads.
 *
 * The lines, the version, the messages and the server's secrets come from a JSON data file
 * (stubs/api-data.json), read at each request.
 */
package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {

    /** The methods asked for, in order. */
    public final List<String> methods = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final Path data;

    public ApiServer(Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        if (!"api.example".equals(uri.getHost())) {
            respond(exchange, 200, "text/html", "<html><body>" + uri + "</body></html>");
        } else if ("/index.php".equals(uri.getPath()) && "s=/Home/Api/inlet".equals(uri.getQuery())) {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            respond(exchange, 200, "application/json", answer(form, exchange.getRequestHeaders().getFirst("accessToken")).toString());
        } else {
            respond(exchange, 404, "text/plain", "not found");
        }
    }

    private JsonObject answer(Map<String, String> form, String accessToken) throws IOException {
        methods.add(form.get("method"));
        JsonObject config = JsonParser.parseString(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getAsJsonObject();
        String sign = form.get("safecode") + form.get("method") + form.get("handler") + form.get("uuid") + form.get("apiversion");
        if (!config.get("safecode").getAsString().equals(form.get("safecode"))
                || !hmacSha1(config.get("secretKey").getAsString(), sign).equals(accessToken)) {
            return result("401", "bad signature", null, null);
        }
        String method = "Api".equals(form.get("handler")) ? form.get("method") : "";
        switch (method) {
            case "GetUrl":
                return result("200", "", "list", config.get("lines"));
            case "GetVersion":
                return result("200", "", "obj", config.get("version"));
            case "GetMessage":
                return result("200", "", "list", config.get("messages"));
            default:
                return result("404", "unknown method", null, null);
        }
    }

    private static JsonObject result(String code, String msg, String name, JsonElement value) {
        JsonObject data = new JsonObject();
        if (name != null) {
            data.add(name, value);
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.add("data", data);
        return result;
    }

    private static String hmacSha1(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void respond(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
