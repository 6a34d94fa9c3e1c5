/*
 * Stores HTTP header names with their value lists on top of MultiValueMap, ordering names by
 * case-sensitive string comparison. Lookups through get and containsKey try the name as given and
 * then its lower-cased form, and the typed getters read the first value of well-known headers,
 * parsing dates into milliseconds. Headers can be filled from a CookieHandler or from JSON and
 * written back as JSON or as a flat map joining each name's values with "; ".
 */
package com.drateno.http2;

import android.text.TextUtils;

import com.drateno.http2.util.DateUtils;
import com.drateno.http2.util.MultiValueMap;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHeaders extends MultiValueMap<String, String> {
    public HttpHeaders() {
        super(new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareTo(s2);
            }
        });
    }

    public void addAll(HttpHeaders httpHeader) {
        if (httpHeader != null) {
            // Each copied name's whole value list is passed to set, looked up by the exact key
            // from the source's key set.
            for (String key : httpHeader.keySet()) {
                List<String> strings = httpHeader.getIgnoreCase(key);
                set(key, strings);
            }
        }
    }

    public void addCookies(URI uri, CookieHandler cookieHandler) {
        Map<String, List<String>> requestHeaders = new HashMap<>();
        try {
            requestHeaders = cookieHandler.get(uri, requestHeaders);
            for (Map.Entry<String, List<String>> entry : requestHeaders.entrySet()) {
                String key = entry.getKey();
                List<String> values = entry.getValue();
                // Only Cookie entries are kept, merged into one value: ["a=1", "b=2"] becomes
                // "a=1; b=2".
                if ("Cookie".equalsIgnoreCase(key)) {
                    String cookies = TextUtils.join("; ", values);
                    add(key, cookies);
                }
            }
        } catch (IOException e) {
            HttpLogger.warn(e);
        }
    }

    public void putAllFromJson(String headerJson) {
        // Existing headers are cleared first, so a parse failure later leaves only the names read
        // before it.
        clear();
        try {
            // get json
            JSONObject jsonObject = new JSONObject(headerJson);
            // set headers
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String valueJson = jsonObject.optString(key);
                // Each value must be the text of a JSON array, as toJson writes it:
                // {"Accept":["a","b"]} adds two Accept values, since optString returns the array's
                // text and it is parsed again.
                JSONArray jsonArray = new JSONArray(valueJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    add(key, jsonArray.optString(i));
                }
            }
        } catch (Throwable e) {
            // JSON errors leave this method unchecked, so callers get the original exception
            // without a throws clause.
            throw sneakyThrow(e);
        }
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, List<String>> entry : entrySet()) {
            String key = entry.getKey();
            List<String> values = entry.getValue();
            JSONArray jsonArray = new JSONArray(values);
            try {
                jsonObject.put(key, jsonArray);
            } catch (JSONException e) {
                HttpLogger.error(e);
            }
        }
        return jsonObject.toString();
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : entrySet()) {
            String key = entry.getKey();
            List<String> values = entry.getValue();
            String join = TextUtils.join("; ", values);
            map.put(key, join);
        }
        return map;
    }

    public String getCacheControl() {
        List<String> list = getIgnoreCase("Cache-Control");
        if (list == null) {
            list = getIgnoreCase("Pragma");
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return TextUtils.join(",", list);
    }

    public String getContentEncoding() {
        return getValue("Content-Encoding", 0);
    }

    public String getContentType() {
        return getValue("Content-Type", 0);
    }

    public long getDate() {
        return getDateHeader("Date");
    }

    public String getETag() {
        return getValue("ETag", 0);
    }

    public long getExpires() {
        return getDateHeader("Expires");
    }

    public long getLastModified() {
        return getDateHeader("Last-Modified");
    }

    public String getLocation() {
        return getValue("Location", 0);
    }

    public int getResponseCode() {
        String responseCode = getValue("ResponseCode", 0);
        try {
            // Reads the ResponseCode entry rather than a standard header; a missing or non-numeric
            // value gives 0.
            return Integer.parseInt(responseCode);
        } catch (Exception e) {
            return 0;
        }
    }

    private long getDateHeader(String fieldName) {
        String value = getValue(fieldName, 0);
        if (!TextUtils.isEmpty(value)) {
            try {
                return DateUtils.parseToMillis(value);
            } catch (ParseException e) {
                HttpLogger.error(e);
            }
        }
        return 0;
    }

    @Override
    public boolean containsKey(Object key) {
        return containsIgnoreCase((String) key);
    }

    public boolean containsIgnoreCase(String key) {
        // Only the exact or the all-lower-case spelling matches: a name stored as "Content-Type"
        // is not found by "content-type".
        return super.containsKey(key) || super.containsKey(key.toLowerCase());
    }

    @Override
    public List get(Object key) {
        return getIgnoreCase((String) key);
    }

    public List<String> getIgnoreCase(String key) {
        List<String> values = super.get(key);
        // An empty list under the exact name also triggers the lower-case retry; null comes back
        // when neither spelling is present.
        if (values == null || values.isEmpty()) {
            values = super.get(key.toLowerCase());
        }
        return values;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
