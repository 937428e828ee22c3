package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;
import eu.velvira.server.Db;

/** sos.php: a rider's SOS alerts (table "sos"), active from trigger until the rider cancels. */
public class Sos {
    public JsonObject trigger(Call c) {
        JsonObject u = c.user();
        if (!c.body.has("location") || !c.body.get("location").isJsonObject()) throw Call.fail(400, "Missing location");
        JsonObject s = new JsonObject();
        s.add("user_id", u.get("id"));
        s.add("display_name", u.get("display_name"));
        s.add("location", c.body.get("location"));
        s.addProperty("message", c.param("message"));
        s.addProperty("triggered_at", c.param("timestamp"));
        if (c.body.has("emergency_contacts")) s.add("emergency_contacts", c.body.get("emergency_contacts"));
        s.addProperty("status", "active");
        c.db.table("sos").insert(s);
        return Call.ok("sos_id", s.get("id").getAsString(), "message", "SOS alert sent");
    }

    public JsonObject updateStatus(Call c) {
        JsonObject s = active(c);
        if (!c.body.has("location") || !c.body.get("location").isJsonObject()) throw Call.fail(400, "Missing location");
        s.add("location", c.body.get("location"));
        return Call.ok("message", "SOS location updated");
    }

    public JsonObject cancel(Call c) {
        JsonObject s = active(c);
        s.addProperty("status", "cancelled");
        s.addProperty("reason", c.param("reason"));
        return Call.ok("message", "SOS cancelled");
    }

    /** The signed-in rider's active SOS named by sos_id, else 404. */
    private static JsonObject active(Call c) {
        JsonObject u = c.user();
        JsonObject s = c.db.table("sos").get(c.require("sos_id"));
        if (s == null || !Db.is(s, "user_id", u.get("id").getAsString()) || !Db.is(s, "status", "active")) {
            throw Call.fail(404, "No active SOS with this id");
        }
        return s;
    }
}
