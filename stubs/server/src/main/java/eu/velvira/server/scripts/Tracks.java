package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;
import eu.velvira.server.Db;
import java.util.ArrayList;
import java.util.List;

/** tracks.php: the rides riders upload (table "tracks", each row with its points), newest first. */
public class Tracks {
    public JsonObject upload(Call c) {
        JsonObject user = c.user();
        JsonObject track = c.body.deepCopy();
        String title = c.param("name") != null ? c.param("name") : "Ride";
        track.addProperty("user_id", user.get("id").getAsString());
        track.addProperty("user_name", user.get("display_name").getAsString());
        track.addProperty("title", title);
        track.addProperty("name", title);
        track.addProperty("is_public", true);
        c.db.table("tracks").insert(track);
        return Call.ok("track_id", track.get("id").getAsString(), "message", "Track uploaded");
    }

    /** The signed-in rider's tracks without their points, a page at a time. */
    public JsonObject list(Call c) {
        String userId = c.user().get("id").getAsString();
        int page = Math.max(1, Integer.parseInt(c.param("page") != null ? c.param("page") : "1"));
        int limit = Math.max(1, Integer.parseInt(c.param("limit") != null ? c.param("limit") : "20"));
        List<JsonObject> mine = c.db.table("tracks").where(t -> Db.is(t, "user_id", userId));
        List<JsonObject> tracks = new ArrayList<>();
        for (int i = mine.size() - 1 - (page - 1) * limit; i >= 0 && tracks.size() < limit; i--) {
            JsonObject info = mine.get(i).deepCopy();
            info.remove("points");
            info.add("date", info.get("created_at"));
            tracks.add(info);
        }
        return Call.ok("tracks", tracks, "pagination", Call.pagination(page, limit, mine.size()));
    }

    public JsonObject get(Call c) {
        String userId = c.user().get("id").getAsString();
        JsonObject track = c.db.table("tracks").get(c.require("track_id"));
        if (track == null || !Db.is(track, "user_id", userId)) throw Call.fail(404, "Track not found");
        return Call.ok("track", track);
    }
}
