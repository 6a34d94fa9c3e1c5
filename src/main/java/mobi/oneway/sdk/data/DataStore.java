package mobi.oneway.sdk.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The web app's values for this run (web name "Session"); gone on reset.
 */
public class DataStore {
    private static final Map<String, String> values = new HashMap<String, String>();

    public static synchronized void set(String key, String value) {
        values.put(key, value);
    }

    public static synchronized String get(String key) {
        return values.get(key);
    }

    public static synchronized void clear() {
        values.clear();
    }
}
