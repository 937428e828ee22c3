package eu.velvira.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's own server: the *.php scripts under https://backend.example/api/ that
 * eu.velvira.api.VelviraApi calls, served over HTTPS on this machine from in-memory state (what one
 * call stores, a later call returns). Tokens are RS256 JWTs signed with a key made at start, which
 * public_key.php hands out. Only the scripts and actions the app calls are here.
 *
 * Adding a script: a public class in eu.velvira.server.scripts named after the script in CamelCase
 * ("friends_api.php" is FriendsApi, "auth.php" is Auth), with a public no-argument constructor and
 * one public method per action, named after the action in camelCase ("pending_requests" is
 * pendingRequests), taking a Call and returning the JSON body (usually Call.ok(...)), or a byte[] for a
 * file; a multipart body's file parts are in Call.files, its text parts in Call.body. A request
 * without an action parameter goes to the method named after its HTTP method (get, post, put,
 * delete). Errors: throw Call.fail(status, message). Rows live in the shared tables of call.db;
 * a row a user owns carries "user_id", and sync.php hands out the tables named like its entities
 * ("tracks", "routes", "hazards", "fuel_logs", "motorcycles").
 * A path form ("live/position") names the script and then its action.
 * One instance of each script serves a server; nothing else needs registering.
 *
 * Start: java -jar stubs/server/target/server-1.0.jar [port (8443)] [keystore (stubs/server/target/server.p12)]
 * Tests start it in-process with Server.start(0, keystore) and point the app at baseUrl().
 */
public final class Server {
    public static final Gson GSON = new Gson();
    public static final String PASSWORD = "velvira";

    public final Db db = new Db();
    public final Jwt jwt = new Jwt();
    private final Map<String, Object> scripts = new ConcurrentHashMap<>();
    private final AtomicInteger failNext = new AtomicInteger();
    private volatile String failScript;
    private final HttpsServer http;

    private Server(int port, String keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        http = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/api/", this::serve);
        http.start();
    }

    public static Server start(int port, String keystore) throws Exception {
        return new Server(port, keystore);
    }

    public static void main(String[] args) throws Exception {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443,
                args.length > 1 ? args[1] : "stubs/server/target/server.p12");
        System.out.println("Velvira server stand-in at " + s.baseUrl());
    }

    public String baseUrl() {
        return "https://localhost:" + http.getAddress().getPort() + "/api/";
    }

    /** The next n requests to the script are answered with 500, as an overloaded server would. */
    public void failNext(String script, int n) {
        failScript = script;
        failNext.set(n);
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object result;
        try {
            String name = ex.getRequestURI().getPath().substring("/api/".length()).replace(".php", "");
            int slash = name.indexOf('/');
            if (name.equals(failScript) && failNext.getAndUpdate(n -> Math.max(0, n - 1)) > 0) throw Call.fail(500, "Internal server error");
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String kv : raw.split("&")) {
                    String[] p = kv.split("=", 2);
                    query.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
                }
            }
            byte[] in = ex.getRequestBody().readAllBytes();
            String text = new String(in, StandardCharsets.UTF_8), type = ex.getRequestHeaders().getFirst("Content-Type");
            JsonObject body = text.trim().startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
            Map<String, byte[]> files = new HashMap<>();
            if (type != null && type.startsWith("multipart/form-data")) multipart(in, type.substring(type.indexOf("boundary=") + 9), body, files);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (slash > 0) { // a path form such as live/position: script live, action position
                query.put("action", name.substring(slash + 1));
                name = name.substring(0, slash);
            }
            Call call = new Call(this, ex.getRequestMethod(), query, body, auth, files);
            Object script = scripts.computeIfAbsent(name, Server::load);
            Method m = script == null ? null : find(script, camel(query.getOrDefault("action", call.method.toLowerCase()), false));
            if (m == null) throw Call.fail(404, "Unknown endpoint");
            result = m.invoke(script, call);
        } catch (Throwable t) {
            Throwable e = t instanceof InvocationTargetException ? t.getCause() : t;
            status = e instanceof Call.Fail ? ((Call.Fail) e).status : 500;
            if (status == 500 && !(e instanceof Call.Fail)) e.printStackTrace();
            JsonObject err = new JsonObject();
            err.addProperty("success", false);
            err.addProperty("error", e instanceof Call.Fail ? e.getMessage() : "Internal server error");
            result = err;
        }
        byte[] out = result instanceof byte[] ? (byte[]) result : GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", result instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** A multipart/form-data body: its text parts into body, its file parts (those with a filename) into files. */
    private static void multipart(byte[] raw, String boundary, JsonObject body, Map<String, byte[]> files) {
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.endsWith("\r\n")) continue;
            String head = part.substring(0, end);
            byte[] content = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (head.contains("filename=")) files.put(name.group(1), content);
            else body.addProperty(name.group(1), new String(content, StandardCharsets.UTF_8));
        }
    }

    private static Object load(String name) {
        try {
            return Class.forName("eu.velvira.server.scripts." + camel(name, true)).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static Method find(Object script, String name) {
        for (Method m : script.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == 1 && m.getParameterTypes()[0] == Call.class) return m;
        }
        return null;
    }

    /** "pending_requests" to pendingRequests (or PendingRequests). */
    static String camel(String s, boolean upper) {
        StringBuilder b = new StringBuilder();
        for (String part : s.split("_")) {
            if (part.isEmpty()) continue;
            b.append(b.length() == 0 && !upper ? part.charAt(0) : Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return b.toString();
    }
}
