package eu.velvira.server.scripts;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import eu.velvira.server.Call;
import eu.velvira.server.Db;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** motorcycle_catalog.php: brands, their models and each model's service intervals, from catalog.json beside this class. */
public class MotorcycleCatalog {
    private final JsonObject catalog;

    public MotorcycleCatalog() {
        try (Reader r = new InputStreamReader(getClass().getResourceAsStream("catalog.json"), StandardCharsets.UTF_8)) {
            catalog = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public JsonObject getBrands(Call c) {
        return list("brands", null, null);
    }

    public JsonObject getModels(Call c) {
        return list("models", "brand_id", c.require("brand_id"));
    }

    public JsonObject getMaintenance(Call c) {
        return list("maintenance", "model_id", c.require("model_id"));
    }

    /** The rows of the list whose field holds value (all rows without a field), with their count. */
    private JsonObject list(String name, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : catalog.getAsJsonArray(name)) {
            if (field == null || Db.is(e.getAsJsonObject(), field, value)) rows.add(e.getAsJsonObject());
        }
        return Call.ok(name, rows, "count", rows.size());
    }
}
