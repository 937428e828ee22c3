package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;

/** users.php: the signed-in user's own profile, read (GET) and changed (PUT). */
public class Users {
    private static final String[] FIELDS = {"display_name", "bio", "location", "country", "motorcycle_brand", "motorcycle_model",
        "motorcycle_year", "liverider_enabled", "liverider_mode", "liverider_color"};

    public JsonObject get(Call c) {
        return Call.ok("user", profile(c, c.user()));
    }

    public JsonObject put(Call c) {
        JsonObject u = c.user();
        if (c.param("display_name") != null && c.param("display_name").isBlank()) throw Call.fail(400, "Display name cannot be empty");
        for (String f : FIELDS) if (c.param(f) != null) u.add(f, c.body.has(f) ? c.body.get(f) : u.get(f));
        return Call.ok("user", profile(c, u));
    }

    /** auth.php's profile with its counts from the stored rows. */
    static JsonObject profile(Call c, JsonObject u) {
        JsonObject p = Auth.profile(u);
        p.addProperty("friend_count", FriendsApi.friendIds(c.db, FriendsApi.id(u)).size());
        p.addProperty("ride_count", c.db.table("tracks").where(t -> eu.velvira.server.Db.is(t, "user_id", FriendsApi.id(u))).size());
        return p;
    }
}
