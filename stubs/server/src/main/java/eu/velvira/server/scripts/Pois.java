package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;
import eu.velvira.server.Db;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** pois.php: points of interest (table "pois") with their ratings (table "poi_ratings"), searched by distance. */
public class Pois {
    private static final String[][] CATEGORIES = {
        {"gas_station", "Gas Station", "⛽"}, {"restaurant", "Restaurant", "🍽️"}, {"cafe", "Café", "☕"},
        {"repair_shop", "Repair Shop", "🔧"}, {"parking", "Parking", "🅿️"}, {"hotel", "Hotel", "🏨"},
        {"scenic_spot", "Scenic Spot", "🏞️"}, {"viewpoint", "Viewpoint", "👁️"}, {"rest_area", "Rest Area", "🛣️"},
        {"hospital", "Hospital", "🏥"}, {"police_station", "Police Station", "👮"}, {"tourist_info", "Tourist Info", "ℹ️"}};

    /** POIs within radius km (default 20) of latitude/longitude, of one category if given, nearest first. */
    public JsonObject search(Call c) {
        double lat = Double.parseDouble(c.require("latitude")), lon = Double.parseDouble(c.require("longitude"));
        double radius = c.param("radius") == null ? 20 : Double.parseDouble(c.param("radius"));
        String category = c.param("category");
        int limit = c.param("limit") == null ? 50 : Integer.parseInt(c.param("limit"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : c.db.table("pois").where(p -> category == null || category.isEmpty() || Db.is(p, "category", category))) {
            double d = km(lat, lon, p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble());
            if (d > radius) continue;
            JsonObject o = view(c, p);
            o.addProperty("distance", Math.round(d * 100) / 100.0);
            out.add(o);
        }
        out.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
        List<JsonObject> page = out.subList(0, Math.min(limit, out.size()));
        return Call.ok("pois", page, "count", page.size());
    }

    public JsonObject get(Call c) {
        JsonObject p = c.db.table("pois").get(c.require("id"));
        if (p == null) throw Call.fail(404, "POI not found");
        return Call.ok("pois", List.of(view(c, p)), "count", 1);
    }

    public JsonObject categories(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (String[] k : CATEGORIES) {
            JsonObject o = new JsonObject();
            o.addProperty("id", k[0]);
            o.addProperty("name", k[1]);
            o.addProperty("icon", k[2]);
            o.addProperty("count", c.db.table("pois").where(p -> Db.is(p, "category", k[0])).size());
            out.add(o);
        }
        return Call.ok("categories", out);
    }

    public JsonObject add(Call c) {
        JsonObject me = c.user(), p = new JsonObject();
        p.addProperty("name", c.require("name"));
        p.addProperty("category", c.require("category"));
        p.addProperty("latitude", Double.parseDouble(c.require("latitude")));
        p.addProperty("longitude", Double.parseDouble(c.require("longitude")));
        for (String f : new String[] {"address", "phone", "website", "opening_hours", "notes"}) p.addProperty(f, c.param(f));
        p.addProperty("verified", 0);
        p.add("added_by", me.get("display_name"));
        c.db.table("pois").insert(p);
        return Call.ok("message", "POI added", "poi_id", p.get("id").getAsString());
    }

    /** One rating (1 to 5) per user and POI; a second replaces the first. */
    public JsonObject rate(Call c) {
        String me = FriendsApi.id(c.user()), id = c.require("id");
        int rating = Integer.parseInt(c.require("rating"));
        if (rating < 1 || rating > 5) throw Call.fail(400, "Rating must be between 1 and 5");
        if (c.db.table("pois").get(id) == null) throw Call.fail(404, "POI not found");
        Db.Table t = c.db.table("poi_ratings");
        t.delete(r -> Db.is(r, "poi_id", id) && Db.is(r, "user_id", me));
        JsonObject r = new JsonObject();
        r.addProperty("poi_id", id);
        r.addProperty("user_id", me);
        r.addProperty("rating", rating);
        r.addProperty("review", c.param("review"));
        t.insert(r);
        return Call.ok("message", "Rating submitted");
    }

    private static JsonObject view(Call c, JsonObject p) {
        JsonObject o = p.deepCopy();
        String id = FriendsApi.id(p);
        List<JsonObject> rs = c.db.table("poi_ratings").where(r -> Db.is(r, "poi_id", id));
        o.addProperty("review_count", rs.size());
        if (!rs.isEmpty()) o.addProperty("rating", rs.stream().mapToInt(r -> r.get("rating").getAsInt()).average().getAsDouble());
        return o;
    }

    /** Great-circle distance in km (haversine, mean Earth radius). */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
