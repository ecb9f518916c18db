/*
 * Hands out one DefaultFragment per page number from a static cache that is created on first use.
 * Repeated requests for a page reuse the same instance until clearCache drops the whole map.
 */
package com.oblatia.ecomain.controller;

import android.support.v4.app.Fragment;

import com.oblatia.ecomain.ui.classify.DefaultFragment;

import java.util.LinkedHashMap;
import java.util.Map;

public class ClassifyFragmentFactory {

    /**
     * Null until the first getFragment call and again after clearCache; keys are page numbers,
     * kept in insertion order.
     */
    private static Map<Integer, DefaultFragment> fragmentCache;

    public static DefaultFragment getFragment(int pageNo) {
        DefaultFragment fragment = null;
        if (fragmentCache != null) {
            fragment = fragmentCache.get(pageNo);
            if (fragment != null) {
                return fragment;
            }
        } else {
            fragmentCache = new LinkedHashMap<Integer, DefaultFragment>();
        }
        fragment = fragmentCache.get(pageNo);
        if (fragment == null) {
            // A pageNo outside 0–3 matches no case, so null is cached and returned for it.
            switch (pageNo) {
                case 0:
                    fragment = new DefaultFragment();
                    break;
                case 1:
                    fragment = new DefaultFragment();
                    break;
                case 2:
                    fragment = new DefaultFragment();
                    break;
                case 3:
                    fragment = new DefaultFragment();
                    break;
            }
            fragmentCache.put(pageNo, fragment);
        }

        return fragment;
    }

    /**
     * Returns the live map, or null before any fragment is built.
     */
    public static Map<Integer, DefaultFragment> getFragmentCache() {
        return fragmentCache;
    }

    /**
     * Only looks up; it never creates a fragment or the map.
     */
    public static DefaultFragment getCachedFragment(int pageNo) {
        DefaultFragment result = null;
        if (fragmentCache != null) {
            result = fragmentCache.get(pageNo);
        }
        return result;
    }

    public static void clearCache() {
        fragmentCache = null;
    }
}
