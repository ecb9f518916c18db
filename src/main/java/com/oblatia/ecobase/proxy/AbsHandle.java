/*
 * Base for URI handlers. Each handler has an id, a name and an index-keyed set of paths it
 * answers. handleUri reads the URI's query map and decodes the optional "params" value as JSON,
 * then passes both to the subclass's handle method.
 */
package com.oblatia.ecobase.proxy;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.oblatia.framework.uriprotocol.UriInterpreter;

import java.util.Map;

import org.json.JSONObject;

public abstract class AbsHandle {
    protected SparseArray<String> paths = new SparseArray<>();

    protected SparseArray<String> getPaths() {
        return paths;
    }

    public int getPathCount() {
        return paths.size();
    }

    public abstract int getHandleId();

    public abstract String getHandleName();

    public void setPath(int index, String path) {
        paths.put(index, path);
    }

    public String getPath(int index) {
        // An unset index returns an empty string, not null, so callers can compare the result with
        // equals directly.
        return paths.get(index, "");
    }

    public void handleUri(Context context, String realPath, Uri uri) {
        Map<String, String> queryMap = UriInterpreter.getParamMap(uri);
        JSONObject params = null;
        try {
            String jsonString = queryMap.get("params");
            if (!TextUtils.isEmpty(jsonString)) {
                params = new JSONObject(jsonString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handle(context, realPath, queryMap, params);
    }

    public abstract void handle(Context context, String realPath, Map<String, String> queryMap, JSONObject params);

}
