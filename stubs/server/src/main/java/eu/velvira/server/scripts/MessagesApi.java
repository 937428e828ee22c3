package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;
import eu.velvira.server.Db;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** messages_api.php: private messages between two users (table "messages"). */
public class MessagesApi {
    public JsonObject conversations(Call c) {
        String me = FriendsApi.id(c.user());
        Map<String, JsonObject> last = new LinkedHashMap<>();
        for (JsonObject m : c.db.table("messages").where(m -> Db.is(m, "sender_id", me) || Db.is(m, "receiver_id", me))) {
            String other = Db.is(m, "sender_id", me) ? FriendsApi.str(m, "receiver_id") : FriendsApi.str(m, "sender_id");
            last.remove(other);
            last.put(other, m);
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : last.entrySet()) {
            JsonObject u = c.db.table("users").get(e.getKey()), m = e.getValue(), o = new JsonObject();
            o.add("friend_id", u.get("id"));
            o.add("friend_name", u.get("display_name"));
            o.add("friend_avatar", u.get("avatar"));
            o.add("friend_motorcycle_brand", u.get("motorcycle_brand"));
            o.add("friend_motorcycle_model", u.get("motorcycle_model"));
            o.add("last_message", m.get("message"));
            o.add("last_message_time", m.get("created_at"));
            o.add("last_message_sender", m.get("sender_id"));
            o.addProperty("unread_count", unread(c, me, e.getKey()).size());
            out.add(0, o);
        }
        return Call.ok("conversations", out);
    }

    public JsonObject getMessages(Call c) {
        String me = FriendsApi.id(c.user()), other = c.require("friend_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : c.db.table("messages").where(m -> Db.is(m, "sender_id", me) && Db.is(m, "receiver_id", other)
                || Db.is(m, "sender_id", other) && Db.is(m, "receiver_id", me))) {
            JsonObject o = m.deepCopy();
            o.addProperty("is_sender", Db.is(m, "sender_id", me));
            out.add(o);
        }
        return Call.ok("messages", out);
    }

    public JsonObject send(Call c) {
        JsonObject me = c.user();
        String to = c.require("receiver_id"), text = c.require("message");
        if (c.db.table("users").get(to) == null) throw Call.fail(404, "User not found");
        if (!FriendsApi.friendIds(c.db, FriendsApi.id(me)).contains(to)) throw Call.fail(403, "Not friends with this user");
        if (text.length() > 1000) throw Call.fail(422, "Message too long");
        JsonObject m = new JsonObject();
        m.add("sender_id", me.get("id"));
        m.addProperty("receiver_id", to);
        m.addProperty("message", text);
        m.addProperty("is_read", false);
        c.db.table("messages").insert(m);
        Notifications.push(c.db, to, "message", "New message", FriendsApi.str(me, "display_name") + ": " + text);
        return Call.ok("message_id", m.get("id").getAsString());
    }

    public JsonObject markRead(Call c) {
        String me = FriendsApi.id(c.user());
        List<JsonObject> l = unread(c, me, c.require("friend_id"));
        for (JsonObject m : l) m.addProperty("is_read", true);
        return Call.ok("marked", l.size());
    }

    public JsonObject unreadCount(Call c) {
        String me = FriendsApi.id(c.user());
        return Call.ok("count", c.db.table("messages").where(m -> Db.is(m, "receiver_id", me) && !m.get("is_read").getAsBoolean()).size());
    }

    private static List<JsonObject> unread(Call c, String me, String from) {
        return c.db.table("messages").where(m -> Db.is(m, "sender_id", from) && Db.is(m, "receiver_id", me) && !m.get("is_read").getAsBoolean());
    }
}
