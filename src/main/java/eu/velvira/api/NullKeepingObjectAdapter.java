/*
 * Gson adapter for JsonObject values that reads any JSON but keeps only objects. It writes objects
 * with their null members preserved even when the writer is set to drop nulls. Both directions go
 * through a JSON tree. Writing switches the writer's null flag on for one call and restores it
 * afterwards.
 */
package eu.velvira.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;

import unnamed.ConstructorMarker;
import unnamed.JsonTokenReader;
import unnamed.JsonTokenWriter;
import unnamed.JsonTrees;
import unnamed.TypeDescriptor;

public final class NullKeepingObjectAdapter extends TypeAdapter {

    private static final Companion Companion;
    public static final int $stable;
    private static final TypeAdapter ELEMENT;

    public static final class Companion {

        private Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }
    }

    static {
        Companion companion = new Companion(null);
        Companion = companion;
        $stable = 8;
        // A plain Gson instance supplies the generic JsonElement adapter used for writing.
        TypeAdapter elementAdapter = new Gson().getAdapter(new TypeDescriptor<>(JsonElement.class));
        ELEMENT = elementAdapter;
    }

    @Override
    public final Object read(JsonTokenReader in) {
        JsonElement jsonElement = JsonTrees.parse(in);
        // Arrays, primitives and JSON null read as null instead of failing.
        if (!jsonElement.isJsonObject()) {
            jsonElement = null;
        }
        if (jsonElement != null) {
            return jsonElement.getAsJsonObject();
        }
        return null;
    }

    /* Writes the object with its null members kept. */
    @Override
    public final void write(JsonTokenWriter out, Object value) {
        JsonObject jsonObject = (JsonObject) value;
        if (jsonObject == null) {
            out.nullValue();
            return;
        }
        // The writer's setting is saved and restored in finally. Later values written with the
        // same writer keep their original null handling even if this write throws.
        boolean serializeNulls = out.serializeNulls;
        out.serializeNulls = true;
        try {
            ELEMENT.write(out, jsonObject);
        } finally {
            out.serializeNulls = serializeNulls;
        }
    }
}
