package eu.velvira.server.scripts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import eu.velvira.server.Call;
import eu.velvira.server.Db;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * location.php: each rider's live location (table "locations", one row a user, shared while
 * is_active), the sharing sessions (table "location_sessions") and their points ("location_history").
 * Times are "yyyy-MM-dd HH:mm:ss" in this machine's zone, as the app reads them.
 */
public class Location {
    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    public JsonObject update(Call c) {
        set(c.db, FriendsApi.id(c.user()), c.body);
        return Call.ok("message", "Location updated");
    }

    public JsonObject get(Call c) {
        return Call.ok("location", c.db.table("locations").find("user_id", FriendsApi.id(c.user())));
    }

    public JsonObject stop(Call c) {
        JsonObject l = c.db.table("locations").find("user_id", FriendsApi.id(c.user()));
        if (l != null) l.addProperty("is_active", false);
        return Call.ok("message", "Location sharing stopped");
    }

    /** The active locations of the signed-in user's friends. */
    public JsonObject friends(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (String f : FriendsApi.friendIds(c.db, FriendsApi.id(c.user()))) {
            JsonObject l = c.db.table("locations").find("user_id", f);
            if (l == null || !l.get("is_active").getAsBoolean()) continue;
            JsonObject o = l.deepCopy(), u = FriendsApi.card(c.db.table("users").get(f));
            for (String k : new String[] {"display_name", "avatar", "motorcycle_brand", "motorcycle_model"}) o.add(k, u.get(k));
            out.add(o);
        }
        return Call.ok("locations", out, "count", out.size());
    }

    public JsonObject startSession(Call c) {
        JsonObject s = new JsonObject();
        s.add("user_id", c.user().get("id"));
        s.addProperty("session_type", c.param("session_type"));
        s.addProperty("active", true);
        c.db.table("location_sessions").insert(s);
        s.addProperty("session_id", "session_" + FriendsApi.id(s));
        return Call.ok("session_id", s.get("session_id").getAsString(), "start_time", now());
    }

    /** The session's points: all kept, the newest is the rider's live location. */
    public JsonObject batchUpdate(Call c) {
        JsonObject s = session(c);
        JsonArray points = c.body.getAsJsonArray("locations");
        for (JsonElement e : points) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.add("session_id", s.get("session_id"));
            c.db.table("location_history").insert(p);
        }
        if (points.size() > 0) {
            JsonObject last = points.get(points.size() - 1).getAsJsonObject().deepCopy();
            last.add("latitude", last.remove("lat"));
            last.add("longitude", last.remove("lng"));
            set(c.db, FriendsApi.str(s, "user_id"), last);
        }
        return Call.ok("locations_saved", points.size(), "session_active", true);
    }

    public JsonObject endSession(Call c) {
        JsonObject s = session(c);
        s.addProperty("active", false);
        JsonObject l = c.db.table("locations").find("user_id", FriendsApi.str(s, "user_id"));
        if (l != null) l.addProperty("is_active", false);
        return Call.ok("message", "Session ended");
    }

    private static JsonObject session(Call c) {
        String me = FriendsApi.id(c.user());
        JsonObject s = c.db.table("location_sessions").find("session_id", c.require("session_id"));
        if (s == null || !Db.is(s, "user_id", me)) throw Call.fail(404, "Session not found");
        if (!s.get("active").getAsBoolean()) throw Call.fail(409, "Session has ended");
        return s;
    }

    /** The user's live location from the given readings, shared from now on. */
    static void set(Db db, String user, JsonObject readings) {
        Db.Table t = db.table("locations");
        JsonObject l;
        synchronized (t) {
            l = t.find("user_id", user);
            if (l == null) {
                l = new JsonObject();
                l.addProperty("user_id", user);
                t.insert(l);
            }
        }
        for (String f : new String[] {"latitude", "longitude", "speed", "heading", "altitude", "accuracy"}) {
            if (readings.has(f)) l.add(f, readings.get(f));
        }
        l.addProperty("is_active", true);
        l.addProperty("updated_at", now());
        l.addProperty("expires_at", LocalDateTime.now().plusHours(4).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
    }
}
