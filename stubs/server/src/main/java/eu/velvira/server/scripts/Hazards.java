package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;
import eu.velvira.server.Db;
import java.util.ArrayList;
import java.util.List;

/** hazards.php: road hazards riders report (table "hazards", status "active" or "resolved"), confirmed by others. */
public class Hazards {
    public JsonObject report(Call c) {
        JsonObject me = c.user(), h = new JsonObject();
        h.add("user_id", me.get("id"));
        h.add("user_name", me.get("display_name"));
        h.addProperty("hazard_type", c.require("type"));
        h.addProperty("severity", c.require("severity"));
        h.addProperty("title", c.param("title") == null ? c.param("type") : c.param("title"));
        h.addProperty("latitude", Double.parseDouble(c.require("latitude")));
        h.addProperty("longitude", Double.parseDouble(c.require("longitude")));
        for (String f : new String[] {"description", "photo"}) h.addProperty(f, c.param(f));
        h.addProperty("status", "active");
        h.addProperty("verified_by_admin", false);
        h.addProperty("verification_count", 0);
        c.db.table("hazards").insert(h);
        return Call.ok("hazard_id", FriendsApi.id(h), "message", "Hazard reported");
    }

    /** Active hazards within radius km (default 50) of latitude/longitude. */
    public JsonObject nearby(Call c) {
        double lat = Double.parseDouble(c.require("latitude")), lon = Double.parseDouble(c.require("longitude"));
        double radius = c.param("radius") == null ? 50 : Double.parseDouble(c.param("radius"));
        List<JsonObject> out = c.db.table("hazards").where(h -> Db.is(h, "status", "active")
                && Pois.km(lat, lon, h.get("latitude").getAsDouble(), h.get("longitude").getAsDouble()) <= radius);
        return Call.ok("hazards", out, "count", out.size());
    }

    public JsonObject list(Call c) {
        String status = c.param("status") == null ? "active" : c.param("status");
        int page = c.param("page") == null ? 1 : Integer.parseInt(c.param("page"));
        int limit = c.param("limit") == null ? 50 : Integer.parseInt(c.param("limit"));
        List<JsonObject> all = c.db.table("hazards").where(h -> Db.is(h, "status", status));
        List<JsonObject> out = new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * limit), Math.min(all.size(), page * limit)));
        return Call.ok("hazards", out, "count", out.size());
    }

    /** A rider's check of a hazard: "resolved" closes it, any other status confirms it once per rider. */
    public JsonObject verify(Call c) {
        String me = FriendsApi.id(c.user()), status = c.require("status");
        JsonObject h = hazard(c);
        String id = FriendsApi.id(h);
        if ("resolved".equals(status)) h.addProperty("status", "resolved");
        else if (c.db.table("hazard_verifications").where(v -> Db.is(v, "hazard_id", id) && Db.is(v, "user_id", me)).isEmpty()) {
            h.addProperty("verification_count", h.get("verification_count").getAsInt() + 1);
        }
        JsonObject v = new JsonObject();
        v.addProperty("hazard_id", id);
        v.addProperty("user_id", me);
        v.addProperty("status", status);
        v.addProperty("comment", c.param("comment"));
        c.db.table("hazard_verifications").insert(v);
        return Call.ok("message", "Hazard verified");
    }

    public JsonObject delete(Call c) {
        String me = FriendsApi.id(c.user());
        JsonObject h = hazard(c);
        if (!Db.is(h, "user_id", me)) throw Call.fail(403, "Only the reporter can delete a hazard");
        c.db.table("hazards").delete(x -> x == h);
        return Call.ok("message", "Hazard deleted");
    }

    private static JsonObject hazard(Call c) {
        JsonObject h = c.db.table("hazards").get(c.require("hazard_id"));
        if (h == null) throw Call.fail(404, "Hazard not found");
        return h;
    }
}
