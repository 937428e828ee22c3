package eu.velvira.server.scripts;

import com.google.gson.JsonObject;
import eu.velvira.server.Call;
import eu.velvira.server.Db;

/** motorcycles.php: the signed-in user's garage (table "motorcycles"), one of them current. */
public class Motorcycles {
    private static final String[] FIELDS = {"brand", "model", "year", "mileage", "color", "notes", "photo", "base_fuel_price", "preferred_fuel_type"};

    public JsonObject list(Call c) {
        String user = c.user().get("id").getAsString();
        return Call.ok("motorcycles", c.db.table("motorcycles").where(m -> Db.is(m, "user_id", user)));
    }

    public JsonObject add(Call c) {
        String user = c.user().get("id").getAsString();
        c.require("brand");
        c.require("model");
        JsonObject m = new JsonObject();
        m.addProperty("user_id", user);
        Db.Table table = c.db.table("motorcycles");
        m.addProperty("is_current", false);
        set(c, m);
        table.insert(m);
        return Call.ok("motorcycle", m, "motorcycle_id", m.get("id").getAsString());
    }

    public JsonObject update(Call c) {
        JsonObject m = own(c, c.require("motorcycle_id"));
        set(c, m);
        return Call.ok("motorcycle", m);
    }

    public JsonObject delete(Call c) {
        JsonObject m = own(c, c.require("motorcycle_id"));
        c.db.table("motorcycles").delete(r -> r == m);
        return Call.ok("message", "Motorcycle deleted");
    }

    public JsonObject setCurrent(Call c) {
        JsonObject chosen = own(c, c.require("motorcycle_id"));
        String user = chosen.get("user_id").getAsString();
        for (JsonObject m : c.db.table("motorcycles").where(r -> Db.is(r, "user_id", user))) {
            m.addProperty("is_current", m == chosen);
        }
        return Call.ok("message", "Current motorcycle set");
    }

    public JsonObject addFuelLog(Call c) {
        String user = c.user().get("id").getAsString();
        if (c.param("motorcycle_id") != null) own(c, c.param("motorcycle_id"));
        JsonObject log = new JsonObject();
        log.addProperty("user_id", user);
        for (String f : new String[] {"motorcycle_id", "liters", "price_per_liter", "total_cost", "odometer", "location", "notes"}) {
            if (c.body.has(f) && !c.body.get(f).isJsonNull()) log.add(f, c.body.get(f));
        }
        c.require("liters");
        c.db.table("fuel_logs").insert(log);
        return Call.ok("fuel_log_id", log.get("id").getAsString());
    }

    public JsonObject getFuelLogs(Call c) {
        String user = c.user().get("id").getAsString();
        String moto = c.require("motorcycle_id");
        return Call.ok("fuel_logs", c.db.table("fuel_logs").where(l -> Db.is(l, "user_id", user) && Db.is(l, "motorcycle_id", moto)));
    }

    public JsonObject deleteFuelLog(Call c) {
        String user = c.user().get("id").getAsString();
        String id = c.require("id");
        if (c.db.table("fuel_logs").delete(l -> Db.is(l, "id", id) && Db.is(l, "user_id", user)) == 0) throw Call.fail(404, "Fuel log not found");
        return Call.ok("message", "Fuel log deleted");
    }

    /** Stores a service done on one of the user's motorcycles (table "maintenance"). */
    public JsonObject markMaintenance(Call c) {
        JsonObject m = own(c, c.require("motorcycle_id"));
        c.require("maintenance_type");
        JsonObject row = new JsonObject();
        row.add("user_id", m.get("user_id"));
        for (String f : new String[] {"motorcycle_id", "maintenance_type", "mileage", "notes"}) {
            if (c.body.has(f) && !c.body.get(f).isJsonNull()) row.add(f, c.body.get(f));
        }
        c.db.table("maintenance").insert(row);
        return Call.ok("message", "Maintenance logged");
    }

    /** The user's motorcycle with this id, else 404. */
    static JsonObject own(Call c, String id) {
        String user = c.user().get("id").getAsString();
        JsonObject m = c.db.table("motorcycles").get(id);
        if (m == null || !Db.is(m, "user_id", user)) throw Call.fail(404, "Motorcycle not found");
        return m;
    }

    private static void set(Call c, JsonObject m) {
        for (String f : FIELDS) {
            if (c.body.has(f) && !c.body.get(f).isJsonNull()) m.add(f, c.body.get(f));
        }
    }
}
