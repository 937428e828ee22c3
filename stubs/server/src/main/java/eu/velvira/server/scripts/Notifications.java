package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;
import eu.velvira.server.Db;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** notifications.php: a user's notifications (table "notifications"), written by the other scripts, and settings. */
public class Notifications {
    private static final String[] SETTINGS = {"push_enabled", "email_enabled", "friend_requests", "event_invites", "group_updates", "hazard_alerts", "route_comments"};

    static void push(Db db, String userId, String type, String title, String message) {
        JsonObject n = new JsonObject();
        n.addProperty("user_id", userId);
        n.addProperty("type", type);
        n.addProperty("title", title);
        n.addProperty("message", message);
        n.addProperty("is_read", false);
        db.table("notifications").insert(n);
    }

    public JsonObject list(Call c) {
        String me = FriendsApi.id(c.user());
        boolean unreadOnly = "true".equals(c.param("unread_only"));
        List<JsonObject> mine = mine(c, me);
        Collections.reverse(mine);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : mine) if (!unreadOnly || !n.get("is_read").getAsBoolean()) out.add(n);
        return Call.ok("notifications", out, "unread_count", unread(c, me));
    }

    public JsonObject unreadCount(Call c) {
        return Call.ok("count", unread(c, FriendsApi.id(c.user())));
    }

    public JsonObject markRead(Call c) {
        String me = FriendsApi.id(c.user()), id = c.require("notification_id");
        List<JsonObject> l = c.db.table("notifications").where(n -> Db.is(n, "id", id) && Db.is(n, "user_id", me));
        if (l.isEmpty()) throw Call.fail(404, "Notification not found");
        l.get(0).addProperty("is_read", true);
        return Call.ok("message", "Marked as read");
    }

    public JsonObject markAllRead(Call c) {
        for (JsonObject n : mine(c, FriendsApi.id(c.user()))) n.addProperty("is_read", true);
        return Call.ok("message", "All marked as read");
    }

    public JsonObject delete(Call c) {
        String me = FriendsApi.id(c.user()), id = c.require("notification_id");
        if (c.db.table("notifications").delete(n -> Db.is(n, "id", id) && Db.is(n, "user_id", me)) == 0) throw Call.fail(404, "Notification not found");
        return Call.ok("message", "Deleted");
    }

    public JsonObject settings(Call c) {
        JsonObject u = c.user(), s = new JsonObject();
        for (String k : SETTINGS) s.addProperty(k, !u.has("notify_" + k) || u.get("notify_" + k).getAsBoolean());
        return Call.ok("settings", s);
    }

    public JsonObject updateSettings(Call c) {
        JsonObject u = c.user();
        for (String k : SETTINGS) if (c.param(k) != null) u.addProperty("notify_" + k, Boolean.parseBoolean(c.param(k)));
        return Call.ok("message", "Settings updated");
    }

    private static List<JsonObject> mine(Call c, String me) {
        return c.db.table("notifications").where(n -> Db.is(n, "user_id", me));
    }

    private static int unread(Call c, String me) {
        return c.db.table("notifications").where(n -> Db.is(n, "user_id", me) && !n.get("is_read").getAsBoolean()).size();
    }
}
