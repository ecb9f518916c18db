/*
 * Creates one search fragment per tab index, each carrying the keyword in its arguments. It keeps
 * them in a static map, so later calls for the same index return the same instance. The map is
 * created on the first lookup and dropped by clearCache, after which the next call starts a new
 * map.
 */
package com.quavolix.eco.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quavolix.eco.search.SearchDefaultFragment;

import java.util.LinkedHashMap;
import java.util.Map;

public class SearchFragmentFactory {
    /**
     * Null before the first getOrCreateFragment call and again after clearCache; LinkedHashMap
     * keeps the order indexes were added in.
     */
    private static Map<Integer, SearchDefaultFragment> fragmentCache ;

    public static Fragment getOrCreateFragment(int index, String keyword) {
        SearchDefaultFragment fragment = null;

        if (fragmentCache != null) {
            // 尝试从缓存中获取 Fragment
            fragment = fragmentCache.get(index);

            if (fragment != null) {
                // A cached fragment is returned even for a different keyword, so it keeps the
                // keyword it was created with.
                return fragment;
            }
        } else {
            fragmentCache = new LinkedHashMap<>();
        }

        // Indexes 0, 1 and 2 all build the same fragment type; any other index leaves fragment
        // null, and that null is cached and returned.
        switch (index) {
            case 0:
                fragment = createFragment(fragment, keyword);
                break;
            case 1:
                fragment = createFragment(fragment, keyword);
                break;
            case 2:
                fragment = createFragment(fragment, keyword);
                break;
        }

        // 将新建的 Fragment 添加到缓存中
        fragmentCache.put(index, fragment);

        return fragment;
    }

    public static SearchDefaultFragment createFragment(SearchDefaultFragment fragment, String keyword) {
        // The incoming argument is overwritten, so a new instance is always returned.
        fragment = new SearchDefaultFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    // 获取缓存的 fragmentCache Map
    public static Map<Integer, SearchDefaultFragment> getFragmentCache() {
        return fragmentCache;
    }

    // 清除缓存
    public static void clearCache() {
        fragmentCache = null;
    }

    // 根据索引获取缓存的 Fragment
    public static SearchDefaultFragment getCachedFragment(int index) {
        return fragmentCache != null ? fragmentCache.get(index) : null;
    }
}
