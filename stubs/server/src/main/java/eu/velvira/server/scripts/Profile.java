package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;

/** profile.php: another user's profile as others see it. */
public class Profile {
    public JsonObject getProfile(Call c) {
        c.user();
        JsonObject u = c.db.table("users").get(c.require("user_id"));
        if (u == null) throw Call.fail(404, "User not found");
        return Call.ok("user", Users.profile(c, u));
    }
}
