package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;
import eu.velvira.server.Db;
import java.util.ArrayList;
import java.util.List;

/**
 * forum.php: categories (table "forum_categories", the forum's fixed sections, made at start),
 * threads (table "forum_threads") and their replies (table "forum_replies").
 */
public class Forum {
    public JsonObject categories(Call c) {
        c.user();
        Db.Table t = c.db.table("forum_categories");
        synchronized (t) {
            if (t.where(x -> true).isEmpty()) {
                String[][] made = {{"General", "Anything about riding"}, {"Routes", "Roads and trips worth riding"}, {"Technical", "Maintenance and repairs"}, {"Events", "Meetups and rides"}};
                for (int i = 0; i < made.length; i++) {
                    JsonObject k = new JsonObject();
                    k.addProperty("name", made[i][0]);
                    k.addProperty("description", made[i][1]);
                    k.addProperty("order", i);
                    t.insert(k);
                }
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : t.where(x -> true)) {
            JsonObject o = k.deepCopy();
            List<JsonObject> threads = c.db.table("forum_threads").where(th -> Db.is(th, "category_id", FriendsApi.id(k)));
            int posts = threads.size();
            for (JsonObject th : threads) posts += replies(c, FriendsApi.id(th)).size();
            o.addProperty("threadCount", threads.size());
            o.addProperty("postCount", posts);
            out.add(o);
        }
        return Call.ok("categories", out);
    }

    public JsonObject threads(Call c) {
        c.user();
        String cat = c.param("category_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject th : c.db.table("forum_threads").where(th -> cat == null || Db.is(th, "category_id", cat))) out.add(0, view(c, th));
        return Call.ok("threads", out);
    }

    public JsonObject thread(Call c) {
        c.user();
        JsonObject th = thread(c, c.require("thread_id"));
        th.addProperty("view_count", th.get("view_count").getAsInt() + 1);
        return Call.ok("thread", view(c, th));
    }

    public JsonObject createThread(Call c) {
        JsonObject me = c.user(), th = new JsonObject();
        String cat = c.require("category_id"), title = c.require("title"), content = c.require("content");
        if (c.db.table("forum_categories").get(cat) == null) throw Call.fail(404, "Category not found");
        if (title.length() > 200 || content.length() > 10000) throw Call.fail(422, "Title or content too long");
        th.addProperty("category_id", cat);
        th.add("user_id", me.get("id"));
        th.add("author_name", me.get("display_name"));
        th.add("author_avatar", me.get("avatar"));
        th.addProperty("title", title);
        th.addProperty("content", content);
        th.addProperty("is_pinned", false);
        th.addProperty("is_locked", false);
        th.addProperty("view_count", 0);
        c.db.table("forum_threads").insert(th);
        return Call.ok("thread", view(c, th));
    }

    public JsonObject deleteThread(Call c) {
        JsonObject th = own(c, thread(c, c.require("thread_id")));
        c.db.table("forum_replies").delete(r -> Db.is(r, "thread_id", FriendsApi.id(th)));
        c.db.table("forum_threads").delete(x -> x == th);
        return Call.ok("message", "Thread deleted");
    }

    public JsonObject replies(Call c) {
        c.user();
        return Call.ok("replies", replies(c, FriendsApi.id(thread(c, c.require("thread_id")))));
    }

    public JsonObject reply(Call c) {
        JsonObject me = c.user(), th = thread(c, c.require("thread_id")), r = new JsonObject();
        String content = c.require("content");
        if (th.get("is_locked").getAsBoolean()) throw Call.fail(403, "Thread is locked");
        if (content.length() > 10000) throw Call.fail(422, "Reply too long");
        r.add("thread_id", th.get("id"));
        r.add("user_id", me.get("id"));
        r.add("author_name", me.get("display_name"));
        r.addProperty("content", content);
        c.db.table("forum_replies").insert(r);
        if (!Db.is(th, "user_id", FriendsApi.id(me))) {
            Notifications.push(c.db, FriendsApi.str(th, "user_id"), "forum_reply", "New reply", FriendsApi.str(me, "display_name") + " replied to " + FriendsApi.str(th, "title"));
        }
        return Call.ok("reply_id", FriendsApi.id(r));
    }

    public JsonObject deleteReply(Call c) {
        JsonObject r = c.db.table("forum_replies").get(c.require("reply_id"));
        if (r == null) throw Call.fail(404, "Reply not found");
        own(c, r);
        c.db.table("forum_replies").delete(x -> x == r);
        return Call.ok("message", "Reply deleted");
    }

    private static JsonObject thread(Call c, String id) {
        JsonObject th = c.db.table("forum_threads").get(id);
        if (th == null) throw Call.fail(404, "Thread not found");
        return th;
    }

    private static JsonObject own(Call c, JsonObject row) {
        if (!Db.is(row, "user_id", FriendsApi.id(c.user()))) throw Call.fail(403, "Not yours");
        return row;
    }

    private static List<JsonObject> replies(Call c, String thread) {
        return c.db.table("forum_replies").where(r -> Db.is(r, "thread_id", thread));
    }

    /** The thread with reply_count and last_reply_at from its stored replies. */
    private static JsonObject view(Call c, JsonObject th) {
        JsonObject o = th.deepCopy();
        List<JsonObject> rs = replies(c, FriendsApi.id(th));
        o.addProperty("reply_count", rs.size());
        o.add("last_reply_at", rs.isEmpty() ? null : rs.get(rs.size() - 1).get("created_at"));
        return o;
    }
}
