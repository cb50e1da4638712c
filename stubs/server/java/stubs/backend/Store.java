// Part of the stand-in for the app's backend server (see FakeBackend): its state, named lists of JSON records read from
// the data file, with find, add, update and remove. The server's routes (Routes) read and change it; reset() goes back to
// the file.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Named lists of records. Every method holds the store's lock; hold it too to read a list while the server runs. */
public final class Store {

    private final Map<String, List<JsonObject>> mLists = new LinkedHashMap<>();

    /** Replaces the state with a copy of the seed's lists (keys starting with _ are comments). */
    synchronized void load(JsonObject seed) {
        mLists.clear();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                for (JsonElement record : e.getValue().getAsJsonArray()) {
                    list(e.getKey()).add(record.getAsJsonObject().deepCopy());
                }
            }
        }
    }

    /** The named list itself, created empty when the data file has none. */
    public synchronized List<JsonObject> list(String name) {
        List<JsonObject> list = mLists.get(name);
        if (list == null) {
            list = new ArrayList<>();
            mLists.put(name, list);
        }
        return list;
    }

    /** The records of the list whose field has the value (compared as text), in list order. */
    public synchronized List<JsonObject> all(String name, String field, Object value) {
        List<JsonObject> found = new ArrayList<>();
        String wanted = value instanceof JsonPrimitive ? ((JsonPrimitive) value).getAsString() : String.valueOf(value);
        for (JsonObject record : list(name)) {
            if (text(record, field).equals(wanted)) {
                found.add(record);
            }
        }
        return found;
    }

    /** The first record of the list whose field has the value, or null. */
    public synchronized JsonObject find(String name, String field, Object value) {
        List<JsonObject> found = all(name, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Appends the record, with the next free id when it has none; returns it. */
    public synchronized JsonObject add(String name, JsonObject record) {
        if (!record.has("id")) {
            int max = 0;
            for (JsonObject r : list(name)) {
                max = Math.max(max, r.has("id") ? r.get("id").getAsInt() : 0);
            }
            record.addProperty("id", max + 1);
        }
        list(name).add(record);
        return record;
    }

    /** Sets the record's fields from name, value pairs; returns it. */
    public synchronized JsonObject update(JsonObject record, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            record.add((String) pairs[i], json(pairs[i + 1]));
        }
        return record;
    }

    public synchronized boolean remove(String name, JsonObject record) {
        return list(name).remove(record);
    }

    /** A field's value as text: "" when it is missing or null. */
    public static String text(JsonObject record, String field) {
        JsonElement e = record.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonElement json(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        return new JsonPrimitive(value.toString());
    }
}
