/*
 * Handles command 502, whose "result" field arrives as a JSON string rather than a structure.
 * After the base parsing step, afterParse decodes that string and builds sessionStatusMap, keyed
 * by each item's shop.id with its sessionStatus.status as the value. The getter only returns what
 * afterParse built.
 */
package com.qiyukf.unicorn.protocol.attach.notification;

import com.qiyukf.basesdk.utils.JSONHelper;
import com.qiyukf.unicorn.protocol.attach.YsfAttachmentBase;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.CmdId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@CmdId(offline = false, value = 502)
public class ReceiveSessionAttachment extends YsfAttachmentBase {
    @AttachTag("result")
    private String result;
    /**
     * This field has no AttachTag, so only afterParse fills it; it stays null when result is empty
     * or holds no array items.
     */
    private Map<String, Integer> sessionStatusMap;

    // Builds a map from shop id to session status out of the "result" JSON array
    @Override
    protected void afterParse(JSONObject object) {
        super.afterParse(object);
        // result must already be set when this runs; if it gives null or an empty array, any map
        // from an earlier call is left as it was.
        JSONArray array = JSONHelper.parseArray(result);
        if (array != null && array.length() > 0) {
            this.sessionStatusMap = new HashMap<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = JSONHelper.getJSONObject(array, i);
                String string = JSONHelper.getString(JSONHelper.getJSONObject(item, "shop"), "id");
                // Because HashMap.put replaces existing keys, a repeated shop id keeps the later
                // status; for example, items for shop "a" with status 1 and then 2 give {"a":2}.
                this.sessionStatusMap.put(string, Integer.valueOf(JSONHelper.getInt(JSONHelper.getJSONObject(item, "sessionStatus"), "status")));
            }
        }
    }

    /**
     * The returned map may be null, so callers must check it before reading.
     */
    public Map<String, Integer> getSessionStatusMap() {
        return this.sessionStatusMap;
    }
}
