package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;
import eu.velvira.server.Db;
import java.util.ArrayList;
import java.util.List;

/** groups_api.php: groups (table "groups", group_type "public" or "private") and their members (table "group_members"). */
public class GroupsApi {
    public JsonObject list(Call c) {
        String me = FriendsApi.id(c.user());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : c.db.table("groups").where(g -> true)) out.add(view(c, g, me));
        return Call.ok("groups", out);
    }

    public JsonObject myGroups(Call c) {
        String me = FriendsApi.id(c.user());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : c.db.table("groups").where(g -> member(c, FriendsApi.id(g), me) != null)) out.add(view(c, g, me));
        return Call.ok("groups", out);
    }

    public JsonObject get(Call c) {
        return Call.ok("group", view(c, group(c), FriendsApi.id(c.user())));
    }

    public JsonObject create(Call c) {
        JsonObject me = c.user(), g = new JsonObject();
        g.addProperty("name", c.require("name"));
        g.addProperty("description", c.param("description") == null ? "" : c.param("description"));
        g.add("creator_id", me.get("id"));
        g.add("creator_name", me.get("display_name"));
        g.addProperty("group_type", c.param("group_type") == null ? "public" : c.param("group_type"));
        for (String f : new String[] {"motorcycle_brand", "region", "avatar"}) g.addProperty(f, c.param(f));
        c.db.table("groups").insert(g);
        join(c, FriendsApi.id(g), FriendsApi.id(me), "admin");
        return Call.ok("group_id", FriendsApi.id(g), "group", view(c, g, FriendsApi.id(me)));
    }

    public JsonObject join(Call c) {
        String me = FriendsApi.id(c.user());
        JsonObject g = group(c);
        if (!"public".equals(FriendsApi.str(g, "group_type"))) throw Call.fail(403, "This group is invite-only");
        synchronized (c.db.table("group_members")) {
            if (member(c, FriendsApi.id(g), me) != null) throw Call.fail(409, "Already a member");
            join(c, FriendsApi.id(g), me, "member");
        }
        return Call.ok("message", "Joined group");
    }

    public JsonObject leave(Call c) {
        String me = FriendsApi.id(c.user()), id = FriendsApi.id(group(c));
        if (c.db.table("group_members").delete(m -> Db.is(m, "group_id", id) && Db.is(m, "user_id", me)) == 0) throw Call.fail(404, "Not a member");
        return Call.ok("message", "Left group");
    }

    public JsonObject members(Call c) {
        c.user();
        String id = FriendsApi.id(group(c));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : c.db.table("group_members").where(m -> Db.is(m, "group_id", id))) {
            JsonObject o = FriendsApi.card(c.db.table("users").get(FriendsApi.str(m, "user_id")));
            o.add("role", m.get("role"));
            o.add("joined_at", m.get("created_at"));
            out.add(o);
        }
        return Call.ok("members", out);
    }

    private static JsonObject group(Call c) {
        JsonObject g = c.db.table("groups").get(c.require("group_id"));
        if (g == null) throw Call.fail(404, "Group not found");
        return g;
    }

    private static JsonObject member(Call c, String group, String user) {
        List<JsonObject> l = c.db.table("group_members").where(m -> Db.is(m, "group_id", group) && Db.is(m, "user_id", user));
        return l.isEmpty() ? null : l.get(0);
    }

    private static void join(Call c, String group, String user, String role) {
        JsonObject m = new JsonObject();
        m.addProperty("group_id", group);
        m.addProperty("user_id", user);
        m.addProperty("role", role);
        c.db.table("group_members").insert(m);
    }

    /** The group with member_count and is_member for the signed-in user. */
    private static JsonObject view(Call c, JsonObject g, String me) {
        JsonObject o = g.deepCopy();
        o.addProperty("member_count", c.db.table("group_members").where(m -> Db.is(m, "group_id", FriendsApi.id(g))).size());
        o.addProperty("is_member", member(c, FriendsApi.id(g), me) != null);
        return o;
    }
}
