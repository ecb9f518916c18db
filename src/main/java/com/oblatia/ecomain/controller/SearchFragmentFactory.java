/*
 * Builds one SearchDefaultFragment per page number, giving each the keyword in its arguments
 * bundle, and caches it in a static map created on demand. Once a page is cached, later calls
 * return it whatever keyword they pass, until clearCache discards the map.
 */
package com.oblatia.ecomain.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.oblatia.ecomain.ui.search.SearchDefaultFragment;

import java.util.LinkedHashMap;
import java.util.Map;

public class SearchFragmentFactory {

    private static Map<Integer, SearchDefaultFragment> fragmentCache;

    public static Fragment getFragment(int pageNo, String keyword) {
        SearchDefaultFragment fragment = null;
        if (fragmentCache != null) {
            fragment = fragmentCache.get(pageNo);
            if (fragment != null) {
                return fragment;
            }
        } else {
            fragmentCache = new LinkedHashMap<Integer, SearchDefaultFragment>();
        }

        // Pages 0–2 are built; any other pageNo leaves fragment null, which is cached and
        // returned.
        switch (pageNo) {
            case 0:
                fragment = createSearchFragment(fragment, keyword);
                break;
            case 1:
                fragment = createSearchFragment(fragment, keyword);
                break;
            case 2:
                fragment = createSearchFragment(fragment, keyword);
                break;
        }
        fragmentCache.put(pageNo, fragment);

        return fragment;
    }

    /**
     * The fragment argument is overwritten before use; each new instance carries the keyword under
     * the "keyword" argument key.
     */
    public static SearchDefaultFragment createSearchFragment(SearchDefaultFragment fragment,
                                                             String keyword) {
        fragment = new SearchDefaultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Map<Integer, SearchDefaultFragment> getFragmentCache() {
        return fragmentCache;
    }

    public static void clearCache() {
        fragmentCache = null;
    }


    /**
     * Only looks up; it returns null before the cache exists or for a page not yet built.
     */
    public static SearchDefaultFragment getCachedFragment(int pageNo) {
        SearchDefaultFragment result = null;
        if (fragmentCache != null) {
            result = fragmentCache.get(pageNo);
        }
        return result;
    }

}
