package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;
import eu.velvira.server.Db;
import java.util.ArrayList;
import java.util.List;

/** events.php: events (table "events") and RSVPs (table "event_rsvps": one status per user and event). */
public class Events {
    public JsonObject list(Call c) {
        String me = FriendsApi.id(c.user()), from = c.param("date_from"), to = c.param("date_to");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : c.db.table("events").where(e -> (from == null || FriendsApi.str(e, "event_date").compareTo(from) >= 0)
                && (to == null || FriendsApi.str(e, "event_date").compareTo(to) <= 0))) out.add(view(c, e, me));
        return Call.ok("events", out);
    }

    public JsonObject get(Call c) {
        return Call.ok("event", view(c, event(c, "id"), FriendsApi.id(c.user())));
    }

    public JsonObject create(Call c) {
        JsonObject me = c.user(), e = new JsonObject();
        e.addProperty("title", c.require("title"));
        e.addProperty("event_date", c.require("event_date"));
        for (String f : new String[] {"description", "location", "latitude", "longitude", "start_time", "end_time"}) e.addProperty(f, c.param(f));
        e.addProperty("max_participants", c.param("max_participants") == null ? 0 : Integer.parseInt(c.param("max_participants")));
        e.add("creator_id", me.get("id"));
        e.add("creator_name", me.get("display_name"));
        c.db.table("events").insert(e);
        return Call.ok("event", view(c, e, FriendsApi.id(me)));
    }

    public JsonObject participants(Call c) {
        c.user();
        String id = FriendsApi.id(event(c, "event_id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rsvps(c, id, null)) {
            JsonObject o = FriendsApi.card(c.db.table("users").get(FriendsApi.str(r, "user_id")));
            o.add("user_id", o.get("id"));
            o.add("status", r.get("status"));
            out.add(o);
        }
        return Call.ok("participants", out);
    }

    public JsonObject rsvp(Call c) {
        JsonObject me = c.user(), e = event(c, "event_id");
        String id = FriendsApi.id(e), status = c.param("status") == null ? "going" : c.param("status");
        synchronized (c.db.table("event_rsvps")) {
            List<JsonObject> mine = rsvps(c, id, FriendsApi.id(me));
            int max = e.get("max_participants").getAsInt();
            if (mine.isEmpty() && max > 0 && rsvps(c, id, null).size() >= max) throw Call.fail(409, "Event is full");
            JsonObject r = mine.isEmpty() ? new JsonObject() : mine.get(0);
            r.addProperty("event_id", id);
            r.add("user_id", me.get("id"));
            r.addProperty("status", status);
            if (mine.isEmpty()) c.db.table("event_rsvps").insert(r);
        }
        if (!FriendsApi.str(e, "creator_id").equals(FriendsApi.id(me))) {
            Notifications.push(c.db, FriendsApi.str(e, "creator_id"), "event_rsvp", "New RSVP", FriendsApi.str(me, "display_name") + " is " + status + ": " + FriendsApi.str(e, "title"));
        }
        return Call.ok("message", "RSVP saved");
    }

    public JsonObject cancelRsvp(Call c) {
        String me = FriendsApi.id(c.user()), id = FriendsApi.id(event(c, "event_id"));
        if (c.db.table("event_rsvps").delete(r -> Db.is(r, "event_id", id) && Db.is(r, "user_id", me)) == 0) throw Call.fail(404, "No RSVP to cancel");
        return Call.ok("message", "RSVP cancelled");
    }

    private static JsonObject event(Call c, String param) {
        JsonObject e = c.db.table("events").get(c.require(param));
        if (e == null) throw Call.fail(404, "Event not found");
        return e;
    }

    private static List<JsonObject> rsvps(Call c, String event, String user) {
        return c.db.table("event_rsvps").where(r -> Db.is(r, "event_id", event) && (user == null || Db.is(r, "user_id", user)));
    }

    /** The event with participant_count and the signed-in user's user_rsvp_status. */
    private static JsonObject view(Call c, JsonObject e, String me) {
        JsonObject o = e.deepCopy();
        List<JsonObject> mine = rsvps(c, FriendsApi.id(e), me);
        o.addProperty("participant_count", rsvps(c, FriendsApi.id(e), null).size());
        o.addProperty("user_rsvp_status", mine.isEmpty() ? null : FriendsApi.str(mine.get(0), "status"));
        return o;
    }
}
