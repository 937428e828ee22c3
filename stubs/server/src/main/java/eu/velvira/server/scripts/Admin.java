package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;
import eu.velvira.server.Db;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** admin.php: for users whose row has is_admin (see Auth.register): counts, users, bans, roles. */
public class Admin {
    public JsonObject dashboard(Call c) {
        admin(c);
        String week = Instant.now().minus(7, ChronoUnit.DAYS).toString();
        JsonObject d = new JsonObject();
        d.addProperty("total_users", count(c, "users"));
        d.addProperty("total_tracks", count(c, "tracks"));
        d.addProperty("total_hazards", count(c, "hazards"));
        d.addProperty("pending_verifications", c.db.table("hazards").where(h -> !h.has("verified") || !h.get("verified").getAsBoolean()).size());
        d.addProperty("recent_registrations", c.db.table("users").where(u -> u.get("created_at").getAsString().compareTo(week) >= 0).size());
        return Call.ok("dashboard", d);
    }

    public JsonObject users(Call c) {
        admin(c);
        String q = c.param("search") == null ? "" : c.param("search").toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : c.db.table("users").where(u -> (FriendsApi.str(u, "display_name") + " " + FriendsApi.str(u, "email")).toLowerCase(Locale.ROOT).contains(q))) {
            JsonObject o = FriendsApi.card(u);
            o.addProperty("is_admin", flag(u, "is_admin"));
            o.addProperty("is_banned", flag(u, "is_banned"));
            o.add("created_at", u.get("created_at"));
            out.add(o);
        }
        return Call.ok("users", out);
    }

    public JsonObject banUser(Call c) {
        admin(c);
        JsonObject u = target(c);
        u.addProperty("is_banned", true);
        u.addProperty("ban_reason", c.param("ban_reason"));
        String hours = c.param("duration_hours");
        u.addProperty("banned_until", hours == null ? null : Instant.now().plus(Long.parseLong(hours), ChronoUnit.HOURS).toString());
        c.db.table("sessions").delete(s -> Db.is(s, "user_id", FriendsApi.id(u)));
        return Call.ok("message", "User banned");
    }

    public JsonObject assignAdmin(Call c) {
        admin(c);
        target(c).addProperty("is_admin", Boolean.parseBoolean(c.require("is_admin")));
        return Call.ok("message", "Role updated");
    }

    /** The signed-in user, who must be an admin, else 403. */
    static JsonObject admin(Call c) {
        JsonObject u = c.user();
        if (!flag(u, "is_admin")) throw Call.fail(403, "Admin access required");
        return u;
    }

    private static JsonObject target(Call c) {
        JsonObject u = c.db.table("users").get(c.require("user_id"));
        if (u == null) throw Call.fail(404, "User not found");
        return u;
    }

    private static boolean flag(JsonObject u, String f) {
        return u.has(f) && !u.get(f).isJsonNull() && u.get(f).getAsBoolean();
    }

    private static int count(Call c, String table) {
        return c.db.table(table).where(r -> true).size();
    }
}
