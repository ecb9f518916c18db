/*
 * Keeps the in-memory map from notification id to NotifyCacheModel. getCache returns the live map,
 * and NotifycationController iterates and changes it directly.
 */
package com.oblatia.message.notifycation;

import android.content.Context;

import java.util.HashMap;

/**
 * 状态栏管理(缓存)
 */
public class NotifycationManager {

    private Context context;

    //所有通知
    private HashMap<Integer, NotifyCacheModel> cache = new HashMap<Integer, NotifyCacheModel>();



    public HashMap<Integer, NotifyCacheModel> getCache() {
        return cache;
    }

    /**
     * 添加通知缓存
     */
    public void putCache(int id,NotifyCacheModel cacheModel) {
        // A later put with the same id replaces the earlier entry, which is how shared ids keep
        // one entry.
        cache.put(id, cacheModel);
    }



    public NotifycationManager(Context context) {
        this.context = context;
    }
}
