/*
 * Wraps a single Gson instance; parse and fromJson are the same call.
 */
package mobi.zendanix.integrate.util;

import com.google.gson.Gson;

/**
 * Maps a JSON reply onto a bean whose field names are the JSON keys. Input that is not such
 * JSON gives null.
 */
public class JsonParser {

    private final Gson gson = new Gson();

    public <T> T parse(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            DebugLog.debugLog("JsonParser: " + e);
            return null;
        }
    }

    public <T> T fromJson(String json, Class<T> type) {
        return parse(json, type);
    }
}
