package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;
import eu.velvira.server.Db;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** stats.php: statistics and the leaderboard, counted from the stored rows (tracks.php's "tracks", distance_km each). */
public class Stats {
    public JsonObject userStats(Call c) {
        JsonObject me = c.user();
        JsonObject u = c.param("user_id") == null ? me : c.db.table("users").get(c.param("user_id"));
        if (u == null) throw Call.fail(404, "User not found");
        String id = FriendsApi.id(u);
        List<JsonObject> tracks = mine(c, "tracks", id);
        JsonObject s = new JsonObject();
        s.addProperty("user_id", id);
        s.add("username", u.get("username"));
        s.addProperty("total_distance", value(c, "distance", id));
        s.addProperty("total_rides", tracks.size());
        s.addProperty("total_routes", mine(c, "routes", id).size());
        s.addProperty("total_hazards_reported", mine(c, "hazards", id).size());
        s.addProperty("friends_count", FriendsApi.friendIds(c.db, id).size());
        s.add("member_since", u.get("created_at"));
        s.add("last_ride", tracks.isEmpty() ? null : tracks.get(tracks.size() - 1).get("created_at"));
        s.addProperty("achievements_unlocked", mine(c, "user_achievements", id).size());
        double km = value(c, "distance", id);
        s.addProperty("global_rank", 1 + c.db.table("users").where(o -> value(c, "distance", FriendsApi.id(o)) > km).size());
        return Call.ok("statistics", s);
    }

    public JsonObject stats(Call c) {
        c.user();
        return publicStats(c);
    }

    public JsonObject publicStats(Call c) {
        String day = Instant.now().minus(1, ChronoUnit.DAYS).toString();
        double km = 0;
        for (JsonObject t : c.db.table("tracks").where(t -> t.has("distance_km"))) km += t.get("distance_km").getAsDouble();
        JsonObject s = new JsonObject();
        s.addProperty("total_users", c.db.table("users").where(u -> true).size());
        s.addProperty("total_tracks", c.db.table("tracks").where(t -> true).size());
        s.addProperty("total_hazards", c.db.table("hazards").where(h -> true).size());
        s.addProperty("total_events", c.db.table("events").where(e -> true).size());
        s.addProperty("total_distance_km", km);
        s.addProperty("active_users_today", c.db.table("sessions").where(x -> x.get("created_at").getAsString().compareTo(day) >= 0).size());
        return Call.ok("stats", s);
    }

    /** Riders ranked by type: "distance" (km recorded) or "rides" (tracks recorded). */
    public JsonObject leaderboard(Call c) {
        c.user();
        String type = c.param("type") == null ? "distance" : c.param("type");
        if (!type.equals("distance") && !type.equals("rides")) throw Call.fail(400, "Unknown leaderboard type");
        int limit = c.param("limit") == null ? 50 : Integer.parseInt(c.param("limit"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : c.db.table("users").where(u -> true)) {
            JsonObject e = FriendsApi.card(u);
            e.add("user_id", u.get("id"));
            e.addProperty("value", value(c, type, FriendsApi.id(u)));
            out.add(e);
        }
        out.sort(Comparator.comparingDouble((JsonObject e) -> -e.get("value").getAsDouble()));
        out = out.subList(0, Math.min(limit, out.size()));
        for (int i = 0; i < out.size(); i++) out.get(i).addProperty("rank", i + 1);
        return Call.ok("leaderboard", out, "type", type);
    }

    private static double value(Call c, String type, String user) {
        double v = 0;
        for (JsonObject t : mine(c, "tracks", user)) v += type.equals("rides") ? 1 : t.has("distance_km") ? t.get("distance_km").getAsDouble() : 0;
        return v;
    }

    private static List<JsonObject> mine(Call c, String table, String user) {
        return c.db.table(table).where(r -> Db.is(r, "user_id", user));
    }
}
