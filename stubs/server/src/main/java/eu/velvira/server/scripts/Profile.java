package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** profile.php: another user's profile as others see it, and what riders did (their stored rows). */
public class Profile {
    public JsonObject getProfile(Call c) {
        c.user();
        JsonObject u = c.db.table("users").get(c.require("user_id"));
        if (u == null) throw Call.fail(404, "User not found");
        return Call.ok("user", Users.profile(c, u));
    }

    /** A user's activity, or without user_id the rider's and their friends', newest first. */
    public JsonObject activity(Call c) {
        String me = FriendsApi.id(c.user());
        List<String> who = new ArrayList<>(List.of(c.param("user_id") == null ? me : c.param("user_id")));
        if (c.param("user_id") == null) who.addAll(FriendsApi.friendIds(c.db, me));
        // table, owner field, type, what the row says
        String[][] kinds = {{"tracks", "user_id", "ride", "recorded a ride"}, {"forum_threads", "user_id", "forum", "started a thread"},
            {"events", "creator_id", "event", "created an event"}, {"media", "user_id", "media", "shared a"}, {"user_achievements", "user_id", "achievement", "unlocked"}};
        List<JsonObject> out = new ArrayList<>();
        for (String[] k : kinds) {
            for (JsonObject r : c.db.table(k[0]).where(r -> who.contains(FriendsApi.str(r, k[1])))) {
                JsonObject u = c.db.table("users").get(FriendsApi.str(r, k[1]));
                JsonObject a = k[0].equals("user_achievements") ? c.db.table("achievements").get(FriendsApi.str(r, "achievement_id")) : r;
                String what = FriendsApi.str(a, k[0].equals("media") ? "type" : a.has("title") ? "title" : "name");
                JsonObject e = new JsonObject();
                e.addProperty("id", k[2] + "-" + FriendsApi.id(r));
                e.addProperty("type", k[2]);
                e.addProperty("description", FriendsApi.str(u, "display_name") + " " + k[3] + (what == null ? "" : (k[0].equals("media") ? " " : ": ") + what));
                e.add("timestamp", r.get("created_at"));
                out.add(e);
            }
        }
        out.sort(Comparator.comparing((JsonObject e) -> e.get("timestamp").getAsString()).reversed());
        return Call.ok("activity", out);
    }
}
