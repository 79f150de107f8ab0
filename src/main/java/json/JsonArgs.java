package json;

import org.json.JSONObject;

/** Typed reads of a call's options: a value of another type counts as missing. */
public final class JsonArgs {
    public static String getString(String key, JSONObject options) {
        Object value = options.opt(key);
        return value instanceof String ? (String) value : null;
    }

    public static int getInt(JSONObject options, String key, int fallback) {
        Object value = options.opt(key);
        return value instanceof Number ? ((Number) value).intValue() : fallback;
    }
}
