package com.quavolix.android.react;

import com.quavolix.android.react.data.ReactLinksData;
import com.quavolix.android.react.utils.ReactLoadUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The React pages to preload when a screen opens, by the screen's simple class name: each is
 * handed to ReactLoadUtils, which builds and warms its instance manager.
 */
public class ReactPreloadManager {
    private static volatile ReactPreloadManager instance;
    private final Map<String, Map<String, ReactLinksData>> pages = new HashMap<>();

    public static ReactPreloadManager getInstance() {
        if (instance == null) {
            synchronized (ReactPreloadManager.class) {
                if (instance == null) {
                    instance = new ReactPreloadManager();
                }
            }
        }
        return instance;
    }

    /** Preload page (key, data) when the screen named screenName opens. */
    public void register(String screenName, String key, ReactLinksData data) {
        Map<String, ReactLinksData> links = pages.get(screenName);
        if (links == null) {
            links = new LinkedHashMap<>();
            pages.put(screenName, links);
        }
        links.put(key, data);
    }

    public void preload(String screenName) {
        Map<String, ReactLinksData> links = pages.get(screenName);
        if (links == null) {
            return;
        }
        for (Map.Entry<String, ReactLinksData> entry : links.entrySet()) {
            ReactLoadUtils.getInstance().preload(entry.getKey(), entry.getValue());
        }
    }
}
