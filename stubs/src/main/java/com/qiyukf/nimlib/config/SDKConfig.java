// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): settings handed from one SDK process to
// another as a JSON string; each process reads the entries under its own tag.
package com.qiyukf.nimlib.config;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class SDKConfig {
    private final Map<String, String> values = new HashMap<>();

    /** The process these settings belong to. */
    abstract String process();

    /** Takes the entries of the JSON object named tag in str; text that is no JSON changes nothing. */
    public void readFromSerialString(String str, String tag) {
        try {
            JSONObject section = new JSONObject(str).optJSONObject(tag);
            if (section == null) {
                return;
            }
            for (Iterator<String> keys = section.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, section.optString(key));
            }
        } catch (JSONException | NullPointerException e) {
            // no settings in it
        }
    }

    public String get(String key) {
        return values.get(key);
    }
}
