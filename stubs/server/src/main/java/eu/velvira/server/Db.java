package eu.velvira.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/** The server's in-memory tables: rows are JSON objects with a numeric "id", shared by all scripts. */
public final class Db {
    private final Map<String, Table> tables = new ConcurrentHashMap<>();

    public Table table(String name) {
        return tables.computeIfAbsent(name, n -> new Table());
    }

    public static final class Table {
        private final List<JsonObject> rows = new ArrayList<>();
        private long nextId = 1;

        /** Stores the row with the next id and created_at, and returns it. */
        public synchronized JsonObject insert(JsonObject row) {
            row.addProperty("id", nextId++);
            if (!row.has("created_at")) row.addProperty("created_at", Instant.now().toString());
            rows.add(row);
            return row;
        }

        public synchronized List<JsonObject> where(Predicate<JsonObject> p) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : rows) if (p.test(r)) out.add(r);
            return out;
        }

        /** The first row whose field holds value (compared as strings), or null. */
        public JsonObject find(String field, String value) {
            List<JsonObject> l = where(r -> is(r, field, value));
            return l.isEmpty() ? null : l.get(0);
        }

        public JsonObject get(String id) {
            return find("id", id);
        }

        public synchronized int delete(Predicate<JsonObject> p) {
            int n = rows.size();
            rows.removeIf(p);
            return n - rows.size();
        }
    }

    public static boolean is(JsonObject row, String field, String value) {
        JsonElement e = row.get(field);
        return e != null && !e.isJsonNull() && value != null && e.getAsString().equals(value);
    }
}
