package eu.velvira.server.scripts;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import eu.velvira.server.Call;
import eu.velvira.server.Db;
import java.util.List;

/** sync.php: the signed-in user's stored rows of each entity asked for, changed since last_sync (ms) when given. */
public class Sync {
    public JsonObject sync(Call c) {
        String me = FriendsApi.id(c.user());
        long since = c.param("last_sync") == null ? 0 : Long.parseLong(c.param("last_sync"));
        JsonObject data = new JsonObject();
        for (com.google.gson.JsonElement e : c.body.has("entities") ? c.body.getAsJsonArray("entities") : new JsonArray()) {
            String entity = e.getAsString();
            List<JsonObject> rows = c.db.table(entity).where(r -> Db.is(r, "user_id", me)
                    && java.time.Instant.parse(r.get("created_at").getAsString()).toEpochMilli() >= since);
            data.add(entity, com.google.gson.JsonParser.parseString(eu.velvira.server.Server.GSON.toJson(rows)));
        }
        return Call.ok("data", data, "conflicts", new JsonArray(), "timestamp", System.currentTimeMillis());
    }
}
