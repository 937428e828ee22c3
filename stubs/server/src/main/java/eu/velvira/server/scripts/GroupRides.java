package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;
import eu.velvira.server.Db;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * group_rides.php: rides (table "group_rides", status "planned", "active" or "completed"), their
 * riders (table "group_ride_participants", the creator as "organizer") and chat ("group_ride_messages").
 */
public class GroupRides {
    private static final String[] FIELDS = {"title", "description", "group_id", "start_location", "start_lat", "start_lng", "planned_route", "start_time", "estimated_duration", "max_participants", "is_public"};

    public JsonObject list(Call c) {
        String status = c.param("status");
        int limit = c.param("limit") == null ? 20 : Integer.parseInt(c.param("limit"));
        return rides(c, r -> status == null || Db.is(r, "status", status), limit);
    }

    /** Rides not yet completed: planned or under way. */
    public JsonObject active(Call c) {
        return rides(c, r -> !Db.is(r, "status", "completed"), Integer.MAX_VALUE);
    }

    public JsonObject get(Call c) {
        JsonObject r = ride(c);
        return Call.ok("ride", view(c, r), "participants", participants(c, FriendsApi.id(r)));
    }

    public JsonObject create(Call c) {
        JsonObject me = c.user(), r = new JsonObject();
        c.require("title");
        c.require("start_time");
        for (String f : FIELDS) r.add(f, c.body.get(f));
        r.add("creator_id", me.get("id"));
        r.add("creator_name", me.get("display_name"));
        r.addProperty("status", "planned");
        c.db.table("group_rides").insert(r);
        r.add("updated_at", r.get("created_at"));
        add(c, FriendsApi.id(r), FriendsApi.id(me), "organizer");
        return Call.ok("ride", view(c, r), "participants", participants(c, FriendsApi.id(r)));
    }

    public JsonObject join(Call c) {
        String me = FriendsApi.id(c.user());
        JsonObject r = ride(c);
        String id = FriendsApi.id(r);
        if (Db.is(r, "status", "completed")) throw Call.fail(409, "Ride has ended");
        synchronized (c.db.table("group_ride_participants")) {
            List<JsonObject> ps = participants(c, id);
            if (ps.stream().anyMatch(p -> Db.is(p, "user_id", me))) throw Call.fail(409, "Already joined");
            if (r.has("max_participants") && !r.get("max_participants").isJsonNull() && ps.size() >= r.get("max_participants").getAsInt()) throw Call.fail(409, "Ride is full");
            add(c, id, me, "participant");
        }
        return Call.ok("message", "Joined ride");
    }

    public JsonObject leave(Call c) {
        String me = FriendsApi.id(c.user()), id = FriendsApi.id(ride(c));
        if (c.db.table("group_ride_participants").delete(p -> Db.is(p, "ride_id", id) && Db.is(p, "user_id", me)) == 0) throw Call.fail(404, "Not a participant");
        return Call.ok("message", "Left ride");
    }

    public JsonObject start(Call c) {
        return status(c, "active", "Ride started");
    }

    public JsonObject end(Call c) {
        return status(c, "completed", "Ride ended");
    }

    public JsonObject participants(Call c) {
        c.user();
        return Call.ok("participants", participants(c, FriendsApi.id(ride(c))));
    }

    public JsonObject updateLocation(Call c) {
        JsonObject p = own(c);
        for (String[] f : new String[][] {{"latitude", "current_lat"}, {"longitude", "current_lng"}, {"timestamp", "last_update"}}) p.add(f[1], c.body.get(f[0]));
        return Call.ok("message", "Location updated");
    }

    public JsonObject sendMessage(Call c) {
        JsonObject p = own(c), m = new JsonObject();
        m.add("ride_id", p.get("ride_id"));
        m.add("user_id", p.get("user_id"));
        m.addProperty("message", c.require("message"));
        m.addProperty("timestamp", Instant.now().toString());
        c.db.table("group_ride_messages").insert(m);
        return Call.ok("message", "Message sent");
    }

    /** The ride's chat, oldest first; with since, only messages after that time. */
    public JsonObject messages(Call c) {
        String me = FriendsApi.id(c.user()), id = FriendsApi.id(ride(c)), since = c.param("since");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : c.db.table("group_ride_messages").where(m -> Db.is(m, "ride_id", id) && (since == null || m.get("timestamp").getAsString().compareTo(since) > 0))) {
            JsonObject o = m.deepCopy(), u = c.db.table("users").get(FriendsApi.str(m, "user_id"));
            for (String f : new String[] {"username", "display_name"}) o.add(f, u.get(f));
            out.add(o);
        }
        return Call.ok("messages", out);
    }

    private static JsonObject rides(Call c, java.util.function.Predicate<JsonObject> p, int limit) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : c.db.table("group_rides").where(p)) if (out.size() < limit) out.add(view(c, r));
        return Call.ok("rides", out, "count", out.size());
    }

    private static JsonObject status(Call c, String status, String message) {
        String me = FriendsApi.id(c.user());
        JsonObject r = ride(c);
        if (!Db.is(r, "creator_id", me)) throw Call.fail(403, "Only the organizer can do this");
        r.addProperty("status", status);
        r.addProperty("updated_at", Instant.now().toString());
        return Call.ok("message", message);
    }

    private static JsonObject view(Call c, JsonObject r) {
        JsonObject o = r.deepCopy();
        o.addProperty("current_participants", participants(c, FriendsApi.id(r)).size());
        return o;
    }

    private static List<JsonObject> participants(Call c, String ride) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : c.db.table("group_ride_participants").where(p -> Db.is(p, "ride_id", ride))) {
            JsonObject o = p.deepCopy(), u = c.db.table("users").get(FriendsApi.str(p, "user_id"));
            for (String f : new String[] {"username", "display_name", "avatar", "motorcycle_brand", "motorcycle_model"}) o.add(f, u.get(f));
            o.add("joined_at", p.get("created_at"));
            out.add(o);
        }
        return out;
    }

    private static void add(Call c, String ride, String user, String role) {
        JsonObject p = new JsonObject();
        p.addProperty("ride_id", ride);
        p.addProperty("user_id", user);
        p.addProperty("role", role);
        c.db.table("group_ride_participants").insert(p);
    }

    private static JsonObject ride(Call c) {
        JsonObject r = c.db.table("group_rides").get(c.require("ride_id"));
        if (r == null) throw Call.fail(404, "Ride not found");
        return r;
    }

    /** The signed-in user's participant row in the ride named by ride_id, else 403. */
    private static JsonObject own(Call c) {
        String me = FriendsApi.id(c.user()), id = FriendsApi.id(ride(c));
        List<JsonObject> l = c.db.table("group_ride_participants").where(p -> Db.is(p, "ride_id", id) && Db.is(p, "user_id", me));
        if (l.isEmpty()) throw Call.fail(403, "Not a participant");
        return l.get(0);
    }
}
