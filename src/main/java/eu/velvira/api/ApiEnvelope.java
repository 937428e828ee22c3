/*
 * Configures JSON handling for an HTTP API whose responses wrap their payload in an envelope. The
 * interceptor rewrites empty 2xx responses into an empty JSON object with status 200, so
 * downstream parsing always gets a body, and it records the real status in a header. The adapter
 * factory wraps Gson's own adapter for eu.velvira models and for models with a boolean success
 * field. It parses to a tree, rewrites success as a boolean, lifts the contents of data into
 * top-level fields, lets the delegate bind the tree, then fills null List, Collection and Map
 * fields with empty values.
 */
package eu.velvira.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AdapterFactory;
import unnamed.ArrayCollections;
import unnamed.BufferResponseBody;
import unnamed.Checks;
import unnamed.CollectionOps;
import unnamed.DataBuffer;
import unnamed.DefaultCharsets;
import unnamed.EmptyList;
import unnamed.EmptyMap;
import unnamed.HeaderRules;
import unnamed.HeadersBuilder;
import unnamed.HttpInterceptor;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.InterceptorChain;
import unnamed.JsonName;
import unnamed.JsonTokenReader;
import unnamed.JsonTokenWriter;
import unnamed.LazyValue;
import unnamed.LazyValueImpl;
import unnamed.ListFactory;
import unnamed.ListOps;
import unnamed.MediaCharsets;
import unnamed.MediaType;
import unnamed.MediaTypeParser;
import unnamed.Pair;
import unnamed.ResponseBody;
import unnamed.ResponseBuilder;
import unnamed.Strings;
import unnamed.TextMatching;
import unnamed.TextOps;
import unnamed.TypeDescriptor;

public final class ApiEnvelope {

    public static final int $stable = 0;
    
    public static final ApiEnvelope INSTANCE;
    private static final LazyValue gson$delegate;
    /**
     * Header that carries the status code the server sent before the interceptor replaced it with
     * 200.
     */
    public static final String ORIGINAL_STATUS_HEADER = "X-Velvira-Original-Status";

    /* Turns empty 2xx bodies into "{}" with status 200 and keeps the original status in a header. */
    public static final class EmptyBodyInterceptor implements HttpInterceptor {

        public static final int $stable = 0;
        public static final EmptyBodyInterceptor INSTANCE;

        static {
            EmptyBodyInterceptor emptyBodyInterceptor = new EmptyBodyInterceptor();
            INSTANCE = emptyBodyInterceptor;
        }

        private EmptyBodyInterceptor() {
        }

        @Override // unnamed.HttpInterceptor
        public final HttpResponse intercept(InterceptorChain chain) {
            HttpRequest req;
            ResponseBody body;
            ResponseBuilder builder;
            req = chain.request;
            // The request runs first, and every decision below is made on the received response.
            HttpResponse response = chain.proceed(req);
            int status = response.code;
            // HEAD responses carry no body whatever their length headers say, so they pass through
            // unchanged.
            if (Checks.areEqual(req.method, "HEAD")) {
                return response;
            }
            body = response.body;
            // Only 2xx responses with an empty body are rewritten. That means 204 or 205 by
            // status, a content length of 0, or an unknown (negative) length where peeking one
            // byte returns nothing. Example: 201 with length 0 becomes 200 with body {} and header
            // value 201, while 200 with length 12 is returned as is.
            if (!(200 <= status && status < 300) || !(status == 204 || status == 205 || body.contentLength() == 0L
                    || body.contentLength() < 0L && response.peekBody(1L).length == 0L)) {
                return response;
            }
            // The original body is closed before it is replaced, since the new response no longer
            // refers to it.
            response.close();
            builder = response.newBuilder();
            builder.code = 200;
            String originalStatus = String.valueOf(status);
            HeadersBuilder headers = builder.headers;
            HeaderRules.checkName("X-Velvira-Original-Status");
            HeaderRules.checkValue(originalStatus, "X-Velvira-Original-Status");
            // Any value the server sent for this header is removed first, so the response carries
            // a single original-status entry.
            headers.removeAll("X-Velvira-Original-Status");
            HeaderRules.addLenient(headers, "X-Velvira-Original-Status", originalStatus);
            // chooseCharset yields both the charset used to encode the body and the media type
            // that labels the new body.
            Pair charsetAndType = MediaCharsets.chooseCharset(MediaTypeParser.parseOrNull("application/json"));
            Charset charset = (Charset) charsetAndType.first;
            MediaType mediaType = (MediaType) charsetAndType.second;
            DataBuffer buffer = new DataBuffer();
            if (2 > "{}".length()) {
                String message = Strings.builder(2, "endIndex > string.length: ", " > ").append("{}".length()).toString();
                throw new IllegalArgumentException(message);
            }
            if (charset.equals(DefaultCharsets.UTF_8)) {
                buffer.writeUtf8(0, 2, "{}");
            } else {
                byte[] bytes = "{}".substring(0, 2).getBytes(charset);
                buffer.write(bytes, 0, bytes.length);
            }
            // The content length is the buffer size, for example 2 bytes for {} in UTF-8.
            builder.body = new BufferResponseBody(mediaType, buffer.size, buffer);
            return builder.build();
        }
    }

    /**
     * Normalizes the "success" flag and lifts "data" contents for models that declare a boolean
     * success field, and defaults missing collections for eu.velvira models.
     */
    public static final class SuccessFieldFactory implements AdapterFactory {

        public static final SuccessFieldFactory INSTANCE;
        /**
         * Caches per raw class whether it declares a boolean success field, so the reflective scan
         * is not repeated for each adapter request. The map is shared across threads.
         */
        private static final ConcurrentHashMap<Class<?>, Boolean> declares;
        /**
         * Top-level keys treated as envelope metadata. Fields mapped to these names never receive
         * data contents.
         */
        private static final Set<String> META;

        static {
            SuccessFieldFactory successFieldFactory = new SuccessFieldFactory();
            INSTANCE = successFieldFactory;
            declares = new ConcurrentHashMap<>();
            Set<String> metaNames = ArrayCollections.toSet(new String[]{"success", "message", "error", "errors", "pagination", "meta", "links"});
            META = metaNames;
        }

        private SuccessFieldFactory() {
        }

        /* Moves the content of "data" into the model's top-level fields. */
        public static final void wrapData(SuccessFieldFactory factory, Class cls, JsonObject jsonObject) {
            // Without a data key there is nothing to lift.
            JsonElement data = jsonObject.get("data");
            if (data == null) {
                return;
            }
            // Inherited fields are included, so a parent model's fields can also receive lifted
            // data.
            ArrayList fields = collectFields(cls);
            // A model that maps "data" itself is left as it is
            for (Object item : fields) {
                if (jsonNames((Field) item).contains("data")) {
                    return;
                }
            }
            // Fields that are no envelope metadata and have no value at the top level
            ArrayList candidates = new ArrayList<>();
            for (Object item : fields) {
                Field field = (Field) item;
                if (META.contains(jsonName(field))) {
                    continue;
                }
                // A field counts as present if the top level already has its primary or any
                // alternate name. Such fields keep their own value.
                boolean present = false;
                for (Object name : jsonNames(field)) {
                    if (jsonObject.has((String) name)) {
                        present = true;
                        break;
                    }
                }
                if (!present) {
                    candidates.add(field);
                }
            }
            if (data.isJsonArray()) {
                // The array goes only to a single collection field
                Field target = null;
                boolean found = false;
                for (Object item : candidates) {
                    Field field = (Field) item;
                    if (!Collection.class.isAssignableFrom(field.getType())) {
                        continue;
                    }
                    // A second collection candidate clears the target, so with two or more
                    // candidates no field is chosen. Example: candidates items:List and tags:List
                    // leave data untouched.
                    if (found) {
                        target = null;
                        break;
                    }
                    found = true;
                    target = field;
                }
                if (target != null) {
                    // The value is written under the primary JSON name so the delegate adapter
                    // binds it to that field.
                    jsonObject.add(jsonName(target), data);
                }
                return;
            }
            if (data.isJsonObject()) {
                JsonObject inner = data.getAsJsonObject();
                ArrayList matching = new ArrayList<>();
                // A field matches if any of its names appears inside data. The first name found,
                // in primary-then-alternate order, supplies the value.
                for (Object item : candidates) {
                    Field field = (Field) item;
                    for (Object name : jsonNames(field)) {
                        if (inner.has((String) name)) {
                            matching.add(field);
                            break;
                        }
                    }
                }
                // Example: {"success":true,"data":{"user":{},"token":"x"}} with candidate fields
                // user and token sets both at the top level. The data key itself stays in place.
                if (!matching.isEmpty()) {
                    for (Object item : matching) {
                        Field field = (Field) item;
                        String key = null;
                        for (Object name : jsonNames(field)) {
                            if (inner.has((String) name)) {
                                key = (String) name;
                                break;
                            }
                        }
                        if (key != null) {
                            jsonObject.add(jsonName(field), inner.get(key));
                        }
                    }
                } else {
                    // Otherwise the whole object goes to the only field of an object type
                    ArrayList objectFields = new ArrayList<>();
                    for (Object item : candidates) {
                        Field field = (Field) item;
                        // Primitives, String, numbers, Boolean and collections are excluded. The
                        // whole object goes to a field only when exactly one candidate remains,
                        // and to none if there are zero or several.
                        if (!field.getType().isPrimitive() && !Checks.areEqual(field.getType(), String.class)
                                && !Number.class.isAssignableFrom(field.getType())
                                && !Checks.areEqual(field.getType(), Boolean.class)
                                && !Collection.class.isAssignableFrom(field.getType())) {
                            objectFields.add(field);
                        }
                    }
                    Field target = (Field) (objectFields.size() == 1 ? objectFields.get(0) : null);
                    if (target != null) {
                        jsonObject.add(jsonName(target), inner);
                    }
                }
            }
        }

        public static ArrayList collectFields(Class cls) {
            ArrayList fields = new ArrayList<>();
            // Walks from the class up to, but excluding, Object, listing each class's own fields
            // before its superclass's. Static and synthetic fields are skipped.
            for (; cls != null && !cls.equals(Object.class); cls = cls.getSuperclass()) {
                ArrayList declared = new ArrayList<>();
                for (Field field : cls.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                        declared.add(field);
                    }
                }
                CollectionOps.addAll(fields, declared);
            }
            return fields;
        }

        public static String jsonName(Field field) {
            // The annotation value, when present and non-null, overrides the Java field name.
            JsonName annotation = field.getAnnotation(JsonName.class);
            if (annotation != null) {
                String value = annotation.value();
                if (value != null) {
                    return value;
                }
            }
            return field.getName();
        }

        public static ArrayList jsonNames(Field field) {
            // The primary name comes first, then any alternates, so callers that stop at the first
            // hit prefer the primary name.
            List names = ListFactory.listOf(jsonName(field));
            JsonName annotation = field.getAnnotation(JsonName.class);
            String[] alternates;
            List others;
            if (annotation != null && (alternates = annotation.alternate()) != null) {
                others = ArrayCollections.toList(alternates);
            } else {
                others = EmptyList.INSTANCE;
            }
            return ListOps.plus(names, others);
        }

        @Override // unnamed.AdapterFactory
        public final TypeAdapter create(Gson gson, TypeDescriptor type) {
            final TypeAdapter delegate;
            final Class rawType = type.rawType;
            // Lookup then putIfAbsent means that if two threads compute at once, both use
            // whichever value was stored first.
            Boolean declared = declares.get(rawType);
            if (declared == null) {
                declared = declaresSuccessField(rawType);
                Boolean previous = declares.putIfAbsent(rawType, declared);
                if (previous != null) {
                    declared = previous;
                }
            }
            final boolean hasSuccess = declared.booleanValue();
            // Models in the eu.velvira package get the wrapper even without a success field, for
            // the empty-collection defaults.
            boolean ownModel = TextMatching.startsWith(rawType.getName(), false, "eu.velvira.") && !rawType.isEnum()
                    && !rawType.isInterface() && !rawType.isPrimitive();
            if (!hasSuccess && !ownModel) {
                // Returning null lets Gson fall through to other factories for this type.
                return null;
            }
            // getDelegateAdapter skips this factory, returning the adapter Gson would otherwise
            // use and avoiding recursion into create.
            delegate = gson.getDelegateAdapter(this, type);
            // Reading into a JsonElement first lets the envelope be rewritten before binding.
            final TypeAdapter treeAdapter = gson.getAdapter(new TypeDescriptor<>(JsonElement.class));
            return new TypeAdapter() {

                @Override
                public final Object read(JsonTokenReader reader) {
                    boolean success;
                    JsonElement tree = (JsonElement) treeAdapter.read(reader);
                    if (hasSuccess && (tree instanceof JsonObject)) {
                        JsonObject jsonObject = (JsonObject) tree;
                        JsonElement jsonElement = jsonObject.get("success");
                        Boolean parsed = null;
                        // A non-primitive success value, such as an object or array, is treated as
                        // unreadable and falls back to the error check.
                        if (jsonElement != null) {
                            if (!jsonElement.isJsonPrimitive()) {
                                jsonElement = null;
                            }
                            parsed = parseSuccess(jsonElement);
                        }
                        if (parsed != null) {
                            success = parsed.booleanValue();
                        } else {
                            // Without a readable flag, success means no error was reported
                            JsonElement jsonElement2 = jsonObject.get("error");
                            if (jsonElement2 == null || jsonElement2.isJsonNull()) {
                                success = true;
                            } else if (jsonElement2.isJsonPrimitive()) {
                                String asString = jsonElement2.getAsString();
                                success = TextOps.isBlank(asString);
                            } else {
                                success = jsonElement2.isJsonObject() && jsonElement2.getAsJsonObject().size() == 0;
                            }
                        }
                        // The flag is overwritten with a real boolean, so the delegate can bind it
                        // to the boolean field whatever form the server used.
                        jsonObject.addProperty("success", Boolean.valueOf(success));
                        // Lifting runs after the flag is set, so success is already a top-level
                        // key and is excluded from the candidates through META.
                        SuccessFieldFactory.wrapData(SuccessFieldFactory.INSTANCE, rawType, jsonObject);
                    }
                    // Non-object trees, and types without a success field, reach the delegate
                    // unchanged.
                    Object result = delegate.fromJsonTree(tree);
                    if (result != null) {
                        // Missing list and map fields get empty values instead of null
                        ArrayList fields = SuccessFieldFactory.collectFields(rawType);
                        for (Object item : fields) {
                            Field field = (Field) item;
                            Class fieldType = field.getType();
                            Object fallback;
                            // Only fields declared exactly as List, Collection or Map are
                            // defaulted. A field typed ArrayList or HashMap stays null.
                            if (Checks.areEqual(fieldType, List.class) || Checks.areEqual(fieldType, Collection.class)) {
                                fallback = EmptyList.INSTANCE;
                            } else if (Checks.areEqual(fieldType, Map.class)) {
                                fallback = EmptyMap.INSTANCE;
                            } else {
                                continue;
                            }
                            // Reflection failures are ignored and leave that field as the delegate
                            // set it.
                            try {
                                field.setAccessible(true);
                                if (field.get(result) == null) {
                                    field.set(result, fallback);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    return result;
                }

                @Override
                public final void write(JsonTokenWriter writer, Object value) {
                    // Writing is not altered; the envelope rewriting applies only to reading.
                    delegate.write(writer, value);
                }
            };
        }

        private static Boolean declaresSuccessField(Class cls) {
            // Primitives, arrays, interfaces and java. or kotlin. classes are never treated as
            // declaring success.
            if (cls.isPrimitive() || cls.isArray() || cls.isInterface() || TextMatching.startsWith(cls.getName(), false, "java.") || TextMatching.startsWith(cls.getName(), false, "kotlin.")) {
                return Boolean.FALSE;
            }
            // Superclasses are searched too. The scan stops at the first field whose JSON name is
            // success and whose type is boolean or Boolean.
            for (Class current = cls; current != null && !current.equals(Object.class); current = current.getSuperclass()) {
                for (Field field : current.getDeclaredFields()) {
                    JsonName annotation = field.getAnnotation(JsonName.class);
                    String strValue = annotation != null ? annotation.value() : null;
                    if (strValue == null) {
                        strValue = field.getName();
                    }
                    if (Checks.areEqual(strValue, "success") && (Checks.areEqual(field.getType(), Boolean.TYPE)
                            || Checks.areEqual(field.getType(), Boolean.class))) {
                        return Boolean.TRUE;
                    }
                }
            }
            return Boolean.FALSE;
        }

        private static Boolean parseSuccess(JsonElement jsonElement) {
            JsonPrimitive asJsonPrimitive;
            // Returns null when the value cannot be read as a flag, letting the caller fall back
            // to the error field.
            if (jsonElement == null || (asJsonPrimitive = jsonElement.getAsJsonPrimitive()) == null) {
                return null;
            }
            if (asJsonPrimitive.isBoolean()) {
                return Boolean.valueOf(asJsonPrimitive.getAsBoolean());
            }
            if (asJsonPrimitive.isNumber()) {
                // Any non-zero number is true, for example 1 or -2.5. Both 0 and 0.0 are false.
                return Boolean.valueOf(asJsonPrimitive.getAsDouble() != 0.0d);
            }
            if (!asJsonPrimitive.isString()) {
                return null;
            }
            String asString = asJsonPrimitive.getAsString();
            String string = TextOps.trim(asString).toString();
            // Locale.ROOT keeps lowercasing independent of the device locale, so " TRUE " maps to
            // true everywhere.
            String lowerCase = string.toLowerCase(Locale.ROOT);
            // The hash chain only narrows the string to one candidate literal, and each branch
            // confirms it with equals. After trimming and lowercasing, only true, false, 1 and 0
            // are accepted. Anything else, such as yes, yields null.
            int iHashCode = lowerCase.hashCode();
            if (iHashCode != 48) {
                if (iHashCode != 49) {
                    if (iHashCode != 3569038) {
                        if (iHashCode == 97196323 && lowerCase.equals("false")) {
                            return Boolean.FALSE;
                        }
                    } else if (lowerCase.equals("true")) {
                        return Boolean.TRUE;
                    }
                } else if (lowerCase.equals("1")) {
                    return Boolean.TRUE;
                }
            } else if (lowerCase.equals("0")) {
                return Boolean.FALSE;
            }
            return null;
        }
    }

    static {
        ApiEnvelope apiEnvelope = new ApiEnvelope();
        INSTANCE = apiEnvelope;
        // Only the lazy holder is created here, not the Gson instance itself.
        gson$delegate = new LazyValueImpl(new GsonInitializer());
    }

    private ApiEnvelope() {
    }

    public static Gson getGson() {
        // Returns the value of the lazy holder set up in the static initializer.
        return (Gson) gson$delegate.getValue();
    }
}
