package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;
import eu.velvira.server.Db;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * friends_api.php: friendships (table "friendships": user_id asked friend_id, status "pending" or
 * "accepted") and blocks (table "blocks": user_id blocked blocked_id).
 */
public class FriendsApi {
    public JsonObject list(Call c) {
        String me = id(c.user());
        List<JsonObject> out = new ArrayList<>();
        for (String f : friendIds(c.db, me)) {
            JsonObject o = card(c.db.table("users").get(f));
            o.addProperty("is_friend", true);
            out.add(o);
        }
        JsonObject page = new JsonObject();
        page.addProperty("page", 1);
        page.addProperty("limit", out.size());
        page.addProperty("total", out.size());
        page.addProperty("pages", 1);
        return Call.ok("friends", out, "pagination", page);
    }

    public JsonObject pendingRequests(Call c) {
        List<JsonObject> out = requests(c, "friend_id", "user_id");
        return Call.ok("requests", out, "count", out.size());
    }

    public JsonObject sentRequests(Call c) {
        List<JsonObject> out = requests(c, "user_id", "friend_id");
        return Call.ok("requests", out, "count", out.size());
    }

    public JsonObject search(Call c) {
        String me = id(c.user());
        String q = c.require("query").toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : c.db.table("users").where(u -> !Db.is(u, "id", me))) {
            if (!(str(u, "display_name") + " " + str(u, "username") + " " + str(u, "email")).toLowerCase(Locale.ROOT).contains(q)) continue;
            JsonObject o = card(u);
            JsonObject link = link(c.db, me, id(u));
            o.addProperty("friendship_status", link == null ? null : str(link, "status"));
            out.add(o);
        }
        return Call.ok("users", out);
    }

    public JsonObject sendRequest(Call c) {
        JsonObject me = c.user();
        String to = c.require("friend_id");
        if (to.equals(id(me))) throw Call.fail(400, "Cannot send request to yourself");
        if (c.db.table("users").get(to) == null) throw Call.fail(404, "User not found");
        synchronized (c.db.table("friendships")) {
            if (link(c.db, id(me), to) != null) throw Call.fail(409, "Already friends or request pending");
            JsonObject r = new JsonObject();
            r.addProperty("user_id", id(me));
            r.addProperty("friend_id", to);
            r.addProperty("status", "pending");
            c.db.table("friendships").insert(r);
        }
        Notifications.push(c.db, to, "friend_request", "Friend request", str(me, "display_name") + " sent you a friend request");
        return Call.ok("message", "Friend request sent");
    }

    public JsonObject acceptRequest(Call c) {
        JsonObject me = c.user();
        JsonObject r = pending(c, id(me));
        r.addProperty("status", "accepted");
        Notifications.push(c.db, str(r, "user_id"), "friend_accepted", "Friend request accepted", str(me, "display_name") + " accepted your friend request");
        return Call.ok("message", "Friend request accepted");
    }

    public JsonObject rejectRequest(Call c) {
        JsonObject r = pending(c, id(c.user()));
        c.db.table("friendships").delete(x -> x == r);
        return Call.ok("message", "Friend request rejected");
    }

    public JsonObject removeFriend(Call c) {
        String me = id(c.user()), other = c.require("friend_id");
        JsonObject r = link(c.db, me, other);
        if (r == null || !Db.is(r, "status", "accepted")) throw Call.fail(404, "Not friends");
        c.db.table("friendships").delete(x -> x == r);
        return Call.ok("message", "Friend removed");
    }

    public JsonObject blocked(Call c) {
        String me = id(c.user());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : c.db.table("blocks").where(b -> Db.is(b, "user_id", me))) {
            JsonObject u = c.db.table("users").get(str(b, "blocked_id"));
            JsonObject o = new JsonObject();
            o.add("id", u.get("id"));
            o.add("username", u.get("username"));
            o.add("display_name", u.get("display_name"));
            o.add("blocked_at", b.get("created_at"));
            out.add(o);
        }
        return Call.ok("blocked", out, "count", out.size());
    }

    public JsonObject block(Call c) {
        String me = id(c.user()), other = c.require("user_id");
        if (c.db.table("users").get(other) == null) throw Call.fail(404, "User not found");
        Db.Table blocks = c.db.table("blocks");
        synchronized (blocks) {
            if (blocks.where(b -> Db.is(b, "user_id", me) && Db.is(b, "blocked_id", other)).isEmpty()) {
                JsonObject b = new JsonObject();
                b.addProperty("user_id", me);
                b.addProperty("blocked_id", other);
                blocks.insert(b);
            }
        }
        JsonObject link = link(c.db, me, other);
        c.db.table("friendships").delete(x -> x == link);
        return Call.ok("message", "User blocked");
    }

    public JsonObject unblock(Call c) {
        String me = id(c.user()), other = c.require("user_id");
        if (c.db.table("blocks").delete(b -> Db.is(b, "user_id", me) && Db.is(b, "blocked_id", other)) == 0) throw Call.fail(404, "User not blocked");
        return Call.ok("message", "User unblocked");
    }

    /** Requests pending between the signed-in user (under mine) and the other side (under theirs). */
    private static List<JsonObject> requests(Call c, String mine, String theirs) {
        String me = id(c.user());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : c.db.table("friendships").where(r -> Db.is(r, "status", "pending") && Db.is(r, mine, me))) {
            JsonObject o = card(c.db.table("users").get(str(r, theirs)));
            o.add("friend_id", o.get("id"));
            o.add("id", r.get("id"));
            o.add("created_at", r.get("created_at"));
            out.add(o);
        }
        return out;
    }

    /** The pending request that friend_id sent to me, else 404. */
    private static JsonObject pending(Call c, String me) {
        String from = c.require("friend_id");
        List<JsonObject> l = c.db.table("friendships").where(r -> Db.is(r, "user_id", from) && Db.is(r, "friend_id", me) && Db.is(r, "status", "pending"));
        if (l.isEmpty()) throw Call.fail(404, "Friend request not found");
        return l.get(0);
    }

    /** The friendship row between a and b, asked by either, or null. */
    static JsonObject link(Db db, String a, String b) {
        List<JsonObject> l = db.table("friendships").where(r -> Db.is(r, "user_id", a) && Db.is(r, "friend_id", b) || Db.is(r, "user_id", b) && Db.is(r, "friend_id", a));
        return l.isEmpty() ? null : l.get(0);
    }

    static List<String> friendIds(Db db, String me) {
        List<String> out = new ArrayList<>();
        for (JsonObject r : db.table("friendships").where(r -> Db.is(r, "status", "accepted") && (Db.is(r, "user_id", me) || Db.is(r, "friend_id", me)))) {
            out.add(Db.is(r, "user_id", me) ? str(r, "friend_id") : str(r, "user_id"));
        }
        return out;
    }

    /** A user as other users see them: no password, no settings. */
    static JsonObject card(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String f : new String[] {"id", "display_name", "email", "username", "avatar", "motorcycle_brand", "motorcycle_model"}) o.add(f, u.get(f));
        o.add("avatar_url", u.get("avatar"));
        return o;
    }

    static String id(JsonObject row) {
        return row.get("id").getAsString();
    }

    static String str(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : null;
    }
}
