package eu.velvira.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;

/** One request to a script: its query, JSON body and signed-in user, and the server's state. */
public final class Call {
    public final Server server;
    public final Db db;
    public final String method;
    public final Map<String, String> query;
    public final JsonObject body;
    /** The file parts of a multipart body, by part name. */
    public final Map<String, byte[]> files;
    private final String authorization;
    /** The verified token's claims, once user() has run. */
    public JsonObject claims;

    Call(Server server, String method, Map<String, String> query, JsonObject body, String authorization, Map<String, byte[]> files) {
        this.files = files;
        this.server = server;
        this.db = server.db;
        this.method = method;
        this.query = query;
        this.body = body;
        this.authorization = authorization;
    }

    /** A query parameter, else a body field, as a string; null when neither is there. */
    public String param(String name) {
        if (query.containsKey(name)) return query.get(name);
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Like param, but answers 400 when it is missing or blank. */
    public String require(String name) {
        String v = param(name);
        if (v == null || v.isBlank()) throw fail(400, "Missing " + name);
        return v;
    }

    /** The signed-in user's row: the Bearer token must verify and its session must be open, else 401. */
    public JsonObject user() {
        claims = authorization == null || !authorization.startsWith("Bearer ") ? null
                : server.jwt.verify(authorization.substring("Bearer ".length()));
        if (claims == null || db.table("sessions").find("jti", claims.get("jti").getAsString()) == null) {
            throw fail(401, "Unauthorized");
        }
        return db.table("users").get(claims.get("user_id").getAsString());
    }

    /** {"success": true} with the given keys and values (rows, lists, strings, numbers...). */
    public static JsonObject ok(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], Server.GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    /** The "pagination" object of one page of a list of {@code total} rows. */
    public static JsonObject pagination(int page, int limit, int total) {
        JsonObject p = new JsonObject();
        p.addProperty("page", page);
        p.addProperty("limit", limit);
        p.addProperty("total", total);
        p.addProperty("pages", (total + limit - 1) / limit);
        return p;
    }

    public static Fail fail(int status, String message) {
        return new Fail(status, message);
    }

    /** An error answer: the HTTP status with {"success": false, "error": message}. */
    public static final class Fail extends RuntimeException {
        public final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
