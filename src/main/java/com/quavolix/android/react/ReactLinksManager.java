package com.quavolix.android.react;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quavolix.android.react.data.ReactLinksData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The links table: which React page a link opens (module, bundle, parameters, how the screen is
 * dressed). It comes from the "rn_links" entry of the app's door config, whose "data" object maps
 * each link (a url, or a local bundle name) to its page; a link with a query matches its entry by
 * scheme, host and path.
 */
public class ReactLinksManager {

    private static final ReactLinksManager instance = new ReactLinksManager();

    private final Map<String, ReactLinksData> links = new HashMap<>();
    private boolean delete;

    public static ReactLinksManager getInstance() {
        return instance;
    }

    /** The page of link, or null when the table has none. */
    public synchronized ReactLinksData getLinksData(String link) {
        if (TextUtils.isEmpty(link)) {
            return null;
        }
        ReactLinksData data = links.get(link);
        if (data == null && link.contains("?")) {
            data = links.get(link.substring(0, link.indexOf('?')));
        }
        if (data == null) {
            Uri uri = Uri.parse(link);
            if (uri.getScheme() != null && uri.getHost() != null) {
                data = links.get(uri.getScheme() + "://" + uri.getHost() + (uri.getPath() == null ? "" : uri.getPath()));
            }
        }
        return data;
    }

    /** Reads the door config's entry: {"data": {link: {page}, ...}}; it replaces the table. */
    public synchronized void setNativeConfig(String nativeConfig) {
        links.clear();
        if (TextUtils.isEmpty(nativeConfig)) {
            return;
        }
        try {
            JSONObject root = JSON.parseObject(nativeConfig);
            JSONObject data = root.getJSONObject("data");
            if (data == null) {
                return;
            }
            for (String link : data.keySet()) {
                JSONObject page = data.getJSONObject(link);
                if (page != null) {
                    links.put(link, page.toJavaObject(ReactLinksData.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Whether the table has a page for url, or else for the local bundle name. */
    public boolean checkReactLinks(String url, String localBundle) {
        return getLinksData(url) != null || getLinksData(localBundle) != null;
    }

    /** The pages of the table, in no particular order. */
    public synchronized List<ReactLinksData> getAllLinksData() {
        return new ArrayList<>(links.values());
    }

    /** Whether a fetched bundle's zip is deleted once it is unpacked (the door switch of rn_links). */
    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
