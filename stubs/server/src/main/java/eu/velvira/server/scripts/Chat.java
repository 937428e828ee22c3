package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;
import eu.velvira.server.Db;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/** chat.php: the public chat (table "chat_messages"); a user counts as online for 5 minutes after their last chat call. */
public class Chat {
    public JsonObject get(Call c) {
        String me = seen(c);
        int limit = c.param("limit") == null ? 100 : Integer.parseInt(c.param("limit"));
        List<JsonObject> all = c.db.table("chat_messages").where(m -> true), out = new ArrayList<>();
        for (JsonObject m : all.subList(Math.max(0, all.size() - limit), all.size())) {
            JsonObject o = m.deepCopy();
            o.addProperty("is_own", Db.is(m, "user_id", me));
            out.add(o);
        }
        return Call.ok("messages", out);
    }

    public JsonObject send(Call c) {
        seen(c);
        JsonObject me = c.user(), m = new JsonObject();
        String text = c.require("message");
        if (text.length() > 500) throw Call.fail(422, "Message too long");
        m.add("user_id", me.get("id"));
        m.add("username", me.get("username"));
        m.add("display_name", me.get("display_name"));
        m.addProperty("message", text);
        m.addProperty("display_message", text);
        m.add("avatar", me.get("avatar"));
        c.db.table("chat_messages").insert(m);
        return Call.ok("message_id", FriendsApi.id(m));
    }

    public JsonObject delete(Call c) {
        String me = seen(c), id = c.require("message_id");
        JsonObject m = c.db.table("chat_messages").get(id);
        if (m == null) throw Call.fail(404, "Message not found");
        if (!Db.is(m, "user_id", me)) throw Call.fail(403, "Not your message");
        c.db.table("chat_messages").delete(x -> x == m);
        return Call.ok("message", "Deleted");
    }

    public JsonObject online(Call c) {
        seen(c);
        String since = Instant.now().minus(5, ChronoUnit.MINUTES).toString();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : c.db.table("users").where(u -> u.has("chat_seen_at") && u.get("chat_seen_at").getAsString().compareTo(since) >= 0)) {
            out.add(FriendsApi.card(u));
        }
        return Call.ok("users", out, "count", out.size());
    }

    private static String seen(Call c) {
        JsonObject u = c.user();
        u.addProperty("chat_seen_at", Instant.now().toString());
        return FriendsApi.id(u);
    }
}
