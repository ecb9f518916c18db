/*
 * Keeps one DefaultFragment per page number in a static map built when the class loads. Pages 0–3
 * are created on first request and reused afterwards.
 */
package com.oblatia.ecomain.controller;

import android.support.v4.app.Fragment;

import com.oblatia.ecomain.ui.classify.DefaultFragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fragment工厂（用于构造不同Fragment)
 */
public class FragmentFactory {

	private static Map<Integer, DefaultFragment> fragmentCache = new LinkedHashMap<Integer,DefaultFragment>() ;
	
			/**
			 * 根据pageNo得到不同的fragment
			 */
	public static Fragment getFragment(int pageNo){
		// A pageNo outside 0–3 falls to default, so null is cached and returned.
		DefaultFragment fragment = fragmentCache.get(pageNo) ;
		if(fragment == null){
			switch (pageNo) {
				case 0:
					fragment = new DefaultFragment() ;
					break;
				case 1:
					fragment = new DefaultFragment() ;
					break;
				case 2:
					fragment = new DefaultFragment() ;
					break;
				case 3:
					fragment = new DefaultFragment() ;
					break;
			    default:
				break;
			}
			fragmentCache.put(pageNo, fragment);
		}
		return fragment ;
	}

	/**
	 * The pageNo argument is not read; the live map is returned.
	 */
	public static Map<Integer, DefaultFragment> getFragmentCache(int pageNo) {
		return fragmentCache;
	}
}
