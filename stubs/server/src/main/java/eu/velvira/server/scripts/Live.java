package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;

/** live/* of the live-position host (rides.example): a rider's broadcast position is their live location. */
public class Live {
    public JsonObject position(Call c) {
        JsonObject readings = c.body.deepCopy();
        if (readings.has("bearing")) readings.add("heading", readings.get("bearing"));
        Location.set(c.db, FriendsApi.id(c.user()), readings);
        return Call.ok("message", "Position received");
    }

    public JsonObject stop(Call c) {
        return new Location().stop(c);
    }

    public JsonObject mode(Call c) {
        JsonObject l = c.db.table("locations").find("user_id", FriendsApi.id(c.user()));
        if (l != null) l.addProperty("sharing_mode", c.param("sharingMode"));
        return Call.ok("message", "Sharing mode updated");
    }
}
