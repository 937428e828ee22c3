package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;
import eu.velvira.server.Db;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * achievements.php: the achievements the server offers (table "achievements", made at start) and
 * those a user has unlocked (table "user_achievements"). Progress is counted from the user's
 * stored rows of the table each achievement names.
 */
public class Achievements {
    /** code, title, description, category, points, requirement, table whose rows of the user count. */
    private static final String[][] MADE = {
        {"first_friend", "First Friend", "Make your first friend", "social", "10", "1", "friendships"},
        {"first_ride", "First Ride", "Record your first ride", "riding", "10", "1", "tracks"},
        {"storyteller", "Storyteller", "Start a forum thread", "community", "10", "1", "forum_threads"},
        {"helper", "Road Guardian", "Report 5 hazards", "safety", "25", "5", "hazards"},
        {"regular", "Regular", "Go to 3 events", "community", "20", "3", "event_rsvps"},
    };

    public JsonObject list(Call c) {
        c.user();
        List<JsonObject> all = all(c);
        return Call.ok("achievements", all, "count", all.size());
    }

    public JsonObject userAchievements(Call c) {
        String me = FriendsApi.id(c.user());
        List<JsonObject> out = new ArrayList<>();
        int unlocked = 0, points = 0;
        for (JsonObject a : all(c)) {
            JsonObject o = a.deepCopy(), got = got(c, me, FriendsApi.id(a));
            o.add("achievement_id", a.get("id"));
            o.addProperty("progress", progress(c, me, a));
            o.addProperty("is_unlocked", got != null);
            o.add("unlocked_at", got == null ? null : got.get("created_at"));
            if (got != null) {
                unlocked++;
                points += a.get("points").getAsInt();
            }
            out.add(o);
        }
        return Call.ok("achievements", out, "unlocked", unlocked, "total", out.size(), "total_points", points);
    }

    /** Unlocks the first achievement whose requirement the user's rows now meet. */
    public JsonObject checkUnlock(Call c) {
        String me = FriendsApi.id(c.user());
        for (JsonObject a : all(c)) {
            if (got(c, me, FriendsApi.id(a)) != null || progress(c, me, a) < a.get("requirement").getAsInt()) continue;
            JsonObject u = new JsonObject();
            u.addProperty("user_id", me);
            u.add("achievement_id", a.get("id"));
            c.db.table("user_achievements").insert(u);
            JsonObject o = a.deepCopy();
            o.add("achievement_id", a.get("id"));
            o.addProperty("is_unlocked", true);
            o.add("unlocked_at", u.get("created_at"));
            Notifications.push(c.db, me, "achievement", "Achievement unlocked", FriendsApi.str(a, "title"));
            return Call.ok("newly_unlocked", true, "achievement", o);
        }
        return Call.ok("newly_unlocked", false);
    }

    private static List<JsonObject> all(Call c) {
        Db.Table t = c.db.table("achievements");
        synchronized (t) {
            if (t.where(x -> true).isEmpty()) {
                for (String[] m : MADE) {
                    JsonObject a = new JsonObject();
                    a.addProperty("code", m[0]);
                    a.addProperty("title", m[1]);
                    a.addProperty("description", m[2]);
                    a.addProperty("category", m[3]);
                    a.addProperty("points", Integer.parseInt(m[4]));
                    a.addProperty("requirement", Integer.parseInt(m[5]));
                    a.addProperty("requirement_type", m[6]);
                    a.addProperty("created_at", Instant.EPOCH.toString());
                    t.insert(a);
                }
            }
        }
        return t.where(x -> true);
    }

    private static JsonObject got(Call c, String me, String id) {
        List<JsonObject> l = c.db.table("user_achievements").where(u -> Db.is(u, "user_id", me) && Db.is(u, "achievement_id", id));
        return l.isEmpty() ? null : l.get(0);
    }

    private static int progress(Call c, String me, JsonObject a) {
        String table = FriendsApi.str(a, "requirement_type");
        if (table.equals("friendships")) return FriendsApi.friendIds(c.db, me).size();
        return c.db.table(table).where(r -> Db.is(r, "user_id", me)).size();
    }
}
