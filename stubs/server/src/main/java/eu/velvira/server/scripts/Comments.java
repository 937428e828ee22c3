package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;
import eu.velvira.server.Db;
import java.time.Instant;
import java.util.List;

/** comments.php: comments on an item (table "comments", keyed by item_type and item_id) and their likes (table "comment_likes"). */
public class Comments {
    public JsonObject get(Call c) {
        c.user();
        List<JsonObject> all = of(c, c.require("type"), c.require("item_id"));
        int offset = c.param("offset") == null ? 0 : Integer.parseInt(c.param("offset"));
        int limit = c.param("limit") == null ? 20 : Integer.parseInt(c.param("limit"));
        List<JsonObject> page = all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()));
        page.forEach(x -> x.addProperty("like_count", likes(c, FriendsApi.id(x))));
        return Call.ok("comments", page, "total", all.size(), "has_more", offset + limit < all.size());
    }

    public JsonObject count(Call c) {
        c.user();
        return Call.ok("count", of(c, c.require("type"), c.require("item_id")).size());
    }

    public JsonObject add(Call c) {
        JsonObject me = c.user(), x = new JsonObject();
        String text = c.require("comment");
        if (text.length() > 2000) throw Call.fail(422, "Comment too long");
        x.addProperty("item_type", c.require("item_type"));
        x.addProperty("item_id", c.require("item_id"));
        x.addProperty("comment", text);
        x.add("user_id", me.get("id"));
        x.add("display_name", me.get("display_name"));
        x.add("avatar", me.get("avatar"));
        c.db.table("comments").insert(x);
        return Call.ok("comment", x);
    }

    public JsonObject edit(Call c) {
        JsonObject x = own(c, c.require("comment_id"));
        x.addProperty("comment", c.require("comment"));
        x.addProperty("edited_at", Instant.now().toString());
        return Call.ok("comment", x);
    }

    public JsonObject delete(Call c) {
        JsonObject x = own(c, c.require("comment_id"));
        c.db.table("comments").delete(r -> r == x);
        return Call.ok("message", "Comment deleted");
    }

    /** Likes the comment, or takes the like back if the user already likes it. */
    public JsonObject like(Call c) {
        String me = FriendsApi.id(c.user()), id = c.require("comment_id");
        if (c.db.table("comments").get(id) == null) throw Call.fail(404, "Comment not found");
        Db.Table t = c.db.table("comment_likes");
        String action;
        synchronized (t) {
            if (t.delete(l -> Db.is(l, "comment_id", id) && Db.is(l, "user_id", me)) > 0) action = "unliked";
            else {
                JsonObject l = new JsonObject();
                l.addProperty("comment_id", id);
                l.addProperty("user_id", me);
                t.insert(l);
                action = "liked";
            }
        }
        return Call.ok("action", action, "like_count", likes(c, id));
    }

    private static List<JsonObject> of(Call c, String type, String item) {
        return c.db.table("comments").where(x -> Db.is(x, "item_type", type) && Db.is(x, "item_id", item));
    }

    private static int likes(Call c, String id) {
        return c.db.table("comment_likes").where(l -> Db.is(l, "comment_id", id)).size();
    }

    private static JsonObject own(Call c, String id) {
        JsonObject x = c.db.table("comments").get(id);
        if (x == null) throw Call.fail(404, "Comment not found");
        if (!Db.is(x, "user_id", FriendsApi.id(c.user()))) throw Call.fail(403, "Not your comment");
        return x;
    }
}
