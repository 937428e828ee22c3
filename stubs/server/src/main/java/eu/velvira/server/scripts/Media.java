package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;
import eu.velvira.server.Db;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * media.php: the photos and videos riders upload (table "media", type "photo" or "video"; the files
 * themselves in memory, served by action=file), video likes (table "video_likes").
 */
public class Media {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public JsonObject upload(Call c) {
        JsonObject me = c.user();
        byte[] file = c.files.get("file");
        if (file == null || file.length == 0) throw Call.fail(400, "Missing file");
        String type = c.param("type") == null ? "photo" : c.param("type");
        if (!type.equals("photo") && !type.equals("video")) throw Call.fail(400, "Unknown media type");
        JsonObject m = new JsonObject();
        m.add("user_id", me.get("id"));
        m.add("display_name", me.get("display_name"));
        m.addProperty("type", type);
        m.addProperty("title", c.param("title"));
        m.addProperty("file_size", file.length);
        m.addProperty("likes_count", 0);
        m.addProperty("views_count", 0);
        m.addProperty("is_public", true);
        m.addProperty("processing_status", "ready");
        c.db.table("media").insert(m);
        String id = FriendsApi.id(m);
        files.put(id, file);
        m.addProperty("url", c.server.baseUrl() + "media.php?action=file&id=" + id);
        m.add("file_url", m.get("url"));
        m.add("uploaded_at", m.get("created_at"));
        return Call.ok("media", m, "message", "Uploaded");
    }

    public JsonObject getPhotos(Call c) {
        c.user();
        List<JsonObject> l = list(c, "photo", null);
        return Call.ok("photos", l, "count", l.size());
    }

    /** Public videos and the rider's own, newest first, by ride or user when asked. */
    public JsonObject getVideos(Call c) {
        String me = FriendsApi.id(c.user());
        List<JsonObject> l = list(c, "video", m -> m.get("is_public").getAsBoolean() || Db.is(m, "user_id", me));
        return Call.ok("videos", l, "count", l.size());
    }

    public JsonObject likeVideo(Call c) {
        String me = FriendsApi.id(c.user()), id = c.require("video_id");
        JsonObject v = c.db.table("media").get(id);
        if (v == null || !Db.is(v, "type", "video")) throw Call.fail(404, "Video not found");
        synchronized (v) {
            if (!c.db.table("video_likes").where(l -> Db.is(l, "video_id", id) && Db.is(l, "user_id", me)).isEmpty()) throw Call.fail(400, "Already liked");
            JsonObject like = new JsonObject();
            like.addProperty("video_id", id);
            like.addProperty("user_id", me);
            c.db.table("video_likes").insert(like);
            v.addProperty("likes_count", v.get("likes_count").getAsInt() + 1);
        }
        return Call.ok("message", "Liked");
    }

    public JsonObject delete(Call c) {
        String me = FriendsApi.id(c.user()), id = c.require("media_id");
        JsonObject m = c.db.table("media").get(id);
        if (m == null) throw Call.fail(404, "Media not found");
        if (!Db.is(m, "user_id", me)) throw Call.fail(403, "Not yours");
        c.db.table("media").delete(r -> r == m);
        c.db.table("video_likes").delete(l -> Db.is(l, "video_id", id));
        files.remove(id);
        return Call.ok("message", "Deleted");
    }

    /** The uploaded file itself, as its URL is given out (no token: images load it directly). */
    public byte[] file(Call c) {
        byte[] f = files.get(c.require("id"));
        if (f == null) throw Call.fail(404, "File not found");
        return f;
    }

    private static List<JsonObject> list(Call c, String type, java.util.function.Predicate<JsonObject> visible) {
        String ride = c.param("ride_id"), user = c.param("user_id");
        int limit = c.param("limit") == null ? 20 : Integer.parseInt(c.param("limit"));
        List<JsonObject> all = c.db.table("media").where(m -> Db.is(m, "type", type) && (visible == null || visible.test(m))
                && (ride == null || Db.is(m, "ride_id", ride)) && (user == null || Db.is(m, "user_id", user)));
        List<JsonObject> out = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && out.size() < limit; i--) out.add(all.get(i));
        return out;
    }
}
