package eu.velvira.server.scripts;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import eu.velvira.server.Call;
import eu.velvira.server.Db;
import java.util.ArrayList;
import java.util.List;

/** routes.php: riders' routes (table "routes", their waypoints inside) and favourites (table "route_favorites"). */
public class Routes {
    /** Newest first, a page at a time; difficulty and search (in name or description) narrow it. */
    public JsonObject list(Call c) {
        String me = me(c), difficulty = c.param("difficulty"), search = c.param("search");
        int page = c.param("page") == null ? 1 : Integer.parseInt(c.param("page"));
        int limit = c.param("limit") == null ? 20 : Integer.parseInt(c.param("limit"));
        List<JsonObject> all = c.db.table("routes").where(r -> (difficulty == null || Db.is(r, "difficulty", difficulty))
                && (search == null || (r.get("name").getAsString() + " " + FriendsApi.str(r, "description")).toLowerCase().contains(search.toLowerCase())));
        List<JsonObject> out = new ArrayList<>();
        for (int i = all.size() - 1 - (page - 1) * limit; i >= 0 && out.size() < limit; i--) {
            JsonObject o = view(c, all.get(i));
            o.remove("waypoints");
            o.addProperty("waypoint_count", all.get(i).getAsJsonArray("waypoints").size());
            o.addProperty("is_favorite", me != null && favorite(c, FriendsApi.id(o), me) != null);
            out.add(o);
        }
        return Call.ok("routes", out, "pagination", Call.pagination(page, limit, all.size()));
    }

    public JsonObject get(Call c) {
        return Call.ok("route", view(c, route(c)));
    }

    public JsonObject create(Call c) {
        JsonObject me = c.user(), r = new JsonObject();
        r.addProperty("name", c.require("name"));
        r.add("user_id", me.get("id"));
        set(c, r);
        if (!r.has("waypoints")) r.add("waypoints", new JsonArray());
        c.db.table("routes").insert(r);
        return Call.ok("message", "Route saved", "route_id", FriendsApi.id(r));
    }

    public JsonObject update(Call c) {
        JsonObject r = own(c);
        if (c.param("name") != null) r.addProperty("name", c.param("name"));
        set(c, r);
        return Call.ok("message", "Route updated");
    }

    public JsonObject delete(Call c) {
        JsonObject r = own(c);
        c.db.table("routes").delete(x -> x == r);
        c.db.table("route_favorites").delete(f -> Db.is(f, "route_id", FriendsApi.id(r)));
        return Call.ok("message", "Route deleted");
    }

    public JsonObject favorite(Call c) {
        String me = FriendsApi.id(c.user()), id = FriendsApi.id(route(c));
        if (favorite(c, id, me) == null) {
            JsonObject f = new JsonObject();
            f.addProperty("route_id", id);
            f.addProperty("user_id", me);
            c.db.table("route_favorites").insert(f);
        }
        return Call.ok("message", "Route added to favorites");
    }

    public JsonObject unfavorite(Call c) {
        String me = FriendsApi.id(c.user()), id = FriendsApi.id(route(c));
        c.db.table("route_favorites").delete(f -> Db.is(f, "route_id", id) && Db.is(f, "user_id", me));
        return Call.ok("message", "Route removed from favorites");
    }

    private static void set(Call c, JsonObject r) {
        for (String f : new String[] {"description", "difficulty", "waypoints"}) if (c.body.has(f)) r.add(f, c.body.get(f));
        if (c.body.has("distance")) r.add("distance_km", c.body.get("distance"));
        if (c.body.has("estimated_duration")) r.add("estimated_duration_minutes", c.body.get("estimated_duration"));
    }

    private static JsonObject view(Call c, JsonObject r) {
        JsonObject o = r.deepCopy(), author = new JsonObject(), u = c.db.table("users").get(FriendsApi.str(r, "user_id"));
        author.add("user_id", r.get("user_id"));
        author.add("name", u == null ? null : u.get("display_name"));
        o.add("author", author);
        o.add("creator_name", author.get("name"));
        return o;
    }

    private static JsonObject route(Call c) {
        JsonObject r = c.db.table("routes").get(c.require("route_id"));
        if (r == null) throw Call.fail(404, "Route not found");
        return r;
    }

    private static JsonObject own(Call c) {
        String me = FriendsApi.id(c.user());
        JsonObject r = route(c);
        if (!Db.is(r, "user_id", me)) throw Call.fail(403, "Not your route");
        return r;
    }

    private static JsonObject favorite(Call c, String route, String user) {
        List<JsonObject> l = c.db.table("route_favorites").where(f -> Db.is(f, "route_id", route) && Db.is(f, "user_id", user));
        return l.isEmpty() ? null : l.get(0);
    }

    /** The signed-in user's id, or null when the call carries no valid token. */
    private static String me(Call c) {
        try {
            return FriendsApi.id(c.user());
        } catch (Call.Fail e) {
            return null;
        }
    }
}
