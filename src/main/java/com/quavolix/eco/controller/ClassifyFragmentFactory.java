/*
 * Keeps a static, lazily created map from tab position to DefaultFragment, so each classify
 * position reuses one fragment instance. getFragment creates the map on first use and builds a
 * fragment for positions 0 to 3 only on a cache miss; for any other position it stores and returns
 * null. getCachedFragment reads without creating, and clearCache drops the whole map so the next
 * getFragment starts fresh.
 */
package com.quavolix.eco.controller;

import android.support.v4.app.Fragment;

import com.quavolix.eco.ui.classify.DefaultFragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 维护分类界面的Fragment及其编号.
 */
public class ClassifyFragmentFactory {
    
    private static Map<Integer, DefaultFragment> fragmentCache;
    
	public static Fragment getFragment(int position) {
		if (fragmentCache != null) {
			DefaultFragment fragment = fragmentCache.get(position);
			if (fragment != null) {
			    return fragment;
			} 
		} else {
			fragmentCache = new LinkedHashMap<Integer, DefaultFragment>();
		}
		DefaultFragment fragment = fragmentCache.get(position);
		if (fragment == null) {
			switch (position) {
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
			default:
			    break;
			}
			fragmentCache.put(position, fragment);
		}
		return fragment;
	}
    
	/**
	 * Returns the live map itself, which is null before the first getFragment call and after
	 * clearCache.
	 */
	public static Map<Integer, DefaultFragment> getFragmentCache() {
		return fragmentCache;
	}
	
	public static DefaultFragment getCachedFragment(int pos) {
		return fragmentCache != null ? fragmentCache.get(pos):null;
	}
	
	public static void clearCache() {
		fragmentCache = null;
	}
}
