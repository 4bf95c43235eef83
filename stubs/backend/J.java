// Stands in for the app's backend server (part of the local backend stand-in): small JSON helpers.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.Map;

/**
 * Builds Gson trees: {@code J.o("a", 1, "b", "x")} gives {"a":1,"b":"x"}.
 */
final class J {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private J() {
    }

    static JsonObject o(Object... kv) {
        JsonObject obj = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            obj.add(String.valueOf(kv[i]), el(kv[i + 1]));
        }
        return obj;
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        if (items != null) {
            for (Object it : items) {
                a.add(el(it));
            }
        }
        return a;
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object it : items) {
            a.add(el(it));
        }
        return a;
    }

    static JsonElement el(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof String) {
            return new JsonPrimitive((String) v);
        }
        if (v instanceof Double || v instanceof Float) {
            // Numbers read back from the data file come as doubles; whole ones go out as integers.
            double d = ((Number) v).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.0e15) {
                return new JsonPrimitive((long) d);
            }
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        if (v instanceof Collection) {
            return arr((Collection<?>) v);
        }
        if (v instanceof Map) {
            JsonObject obj = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                obj.add(String.valueOf(e.getKey()), el(e.getValue()));
            }
            return obj;
        }
        return GSON.toJsonTree(v);
    }
}
