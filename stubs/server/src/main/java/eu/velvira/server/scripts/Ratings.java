package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;
import eu.velvira.server.Db;
import java.util.List;

/** ratings.php: one rating (1 to 5, with an optional review) per user and item (table "ratings"). */
public class Ratings {
    public JsonObject get(Call c) {
        c.user();
        List<JsonObject> all = of(c, c.require("item_type"), c.require("item_id"), null);
        JsonObject dist = new JsonObject();
        double sum = 0;
        for (int i = 1; i <= 5; i++) dist.addProperty(String.valueOf(i), 0);
        for (JsonObject r : all) {
            int v = r.get("rating").getAsInt();
            sum += v;
            dist.addProperty(String.valueOf(v), dist.get(String.valueOf(v)).getAsInt() + 1);
        }
        return Call.ok("rating_avg", all.isEmpty() ? 0 : sum / all.size(), "rating_count", all.size(), "distribution", dist, "ratings", all);
    }

    public JsonObject myRating(Call c) {
        List<JsonObject> mine = of(c, c.require("item_type"), c.require("item_id"), FriendsApi.id(c.user()));
        return Call.ok("has_rated", !mine.isEmpty(), "rating", mine.isEmpty() ? null : mine.get(0));
    }

    public JsonObject rate(Call c) {
        JsonObject me = c.user();
        String type = c.require("item_type"), item = c.require("item_id");
        int v = Integer.parseInt(c.require("rating"));
        if (v < 1 || v > 5) throw Call.fail(400, "Rating must be between 1 and 5");
        List<JsonObject> mine = of(c, type, item, FriendsApi.id(me));
        JsonObject r = mine.isEmpty() ? new JsonObject() : mine.get(0);
        r.addProperty("item_type", type);
        r.addProperty("item_id", item);
        r.add("user_id", me.get("id"));
        r.add("display_name", me.get("display_name"));
        r.addProperty("rating", v);
        r.addProperty("review", c.param("review"));
        if (mine.isEmpty()) c.db.table("ratings").insert(r);
        JsonObject all = get(c);
        return Call.ok("action", mine.isEmpty() ? "created" : "updated", "your_rating", v, "rating_avg", all.get("rating_avg"), "rating_count", all.get("rating_count"));
    }

    public JsonObject delete(Call c) {
        String me = FriendsApi.id(c.user()), type = c.require("item_type"), item = c.require("item_id");
        if (c.db.table("ratings").delete(r -> Db.is(r, "item_type", type) && Db.is(r, "item_id", item) && Db.is(r, "user_id", me)) == 0) {
            throw Call.fail(404, "No rating to delete");
        }
        return Call.ok("message", "Rating deleted");
    }

    private static List<JsonObject> of(Call c, String type, String item, String user) {
        return c.db.table("ratings").where(r -> Db.is(r, "item_type", type) && Db.is(r, "item_id", item) && (user == null || Db.is(r, "user_id", user)));
    }
}
