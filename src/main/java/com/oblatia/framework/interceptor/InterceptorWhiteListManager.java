package com.oblatia.framework.interceptor;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.IDoor;
import com.oblatia.framework.summer.ProtocolInterpreter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The urls the app's request interceptors leave alone (no common headers, signing, encryption or
 * error handling). The list comes from the server's door config "interceptor_white_list"
 * ({"list": ["host or url part", ...]}), read on first use; a url is on it when it contains an
 * entry.
 */
public class InterceptorWhiteListManager {

    private static final String DOOR_KEY = "interceptor_white_list";
    private static final InterceptorWhiteListManager instance = new InterceptorWhiteListManager();

    private volatile List<String> whiteList;

    public static InterceptorWhiteListManager getInstance() {
        return instance;
    }

    public boolean isInWhiteList(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        for (String entry : getWhiteList()) {
            if (!entry.isEmpty() && url.contains(entry)) {
                return true;
            }
        }
        return false;
    }

    private List<String> getWhiteList() {
        List<String> list = whiteList;
        if (list != null) {
            return list;
        }
        list = new ArrayList<>();
        try {
            IDoor door = ProtocolInterpreter.getDefault().create(IDoor.class);
            JSONObject value = door == null ? null : door.getValue(QuavolixFramework.getContext(), DOOR_KEY);
            JSONArray array = value == null ? null : value.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.optString(i, ""));
                }
            }
            if (value != null) {
                whiteList = list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
