/*
 * Reads the bundled asset config as UTF-8 text and finds one slot entry by site, rereading and
 * reparsing the file on each lookup; failures are logged.
 */
package com.dalnora.game.plugin.sdk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件配置 assets/fad_config.json：appKey 和广告位列表
 */
public final class FUtils {
    public static final String CONFIG_FILE = "fad_config.json";

    private FUtils() {
    }

    public static String getFromAssets(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Chunked reads cover a file of any length, and try-with-resources closes the stream
            // on both paths.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            AdLog.e("read " + CONFIG_FILE + " failed: " + e);
            return "";
        }
    }

    /**
     * The first entry whose siteId equals site wins: slots
     * [{"siteId":"a","slotId":"x","adType":3}] with site "a" give FSlot("a","x",3). A missing
     * adType gives 0, and unparsable text or a non-object entry met before a match returns null.
     */
    public static FSlot findAdSlotBySite(Context context, String site) {
        try {
            JSONArray slots = new JSONObject(getFromAssets(context)).optJSONArray("slots");
            for (int i = 0; slots != null && i < slots.length(); i++) {
                JSONObject slot = slots.getJSONObject(i);
                if (slot.optString("siteId").equals(site)) {
                    return new FSlot(site, slot.optString("slotId"), slot.optInt("adType"));
                }
            }
        } catch (JSONException e) {
            AdLog.e("bad " + CONFIG_FILE + ": " + e);
        }
        return null;
    }
}
