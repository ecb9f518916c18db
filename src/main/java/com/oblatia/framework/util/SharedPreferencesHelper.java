/*
 * Moves preference values from an older store into SharedPreferencesUtilEx instances as they are
 * first read, and hands those instances out by name from a singleton cache. Each typed getter
 * returns the default for a null pref and reads from pref when pref already holds the key.
 * Otherwise it reads the older SharedPreferencesUtil store, writes that value into pref and
 * returns it, so later reads of the same key no longer touch the old store. getPreferences keeps
 * instances behind soft references, so the garbage collector may drop one, and a new one is then
 * created and cached.
 */
package com.oblatia.framework.util;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.io.SharedPreferencesUtilEx;
import com.oblatia.sdk.core.StringUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class SharedPreferencesHelper {
	/**
	 * Map from name to instance, written only through getPreferences, which is synchronized.
	 */
	private HashMap<String, java.lang.ref.SoftReference<SharedPreferencesUtilEx>> cache = new HashMap();

	/**
	 * 已有该key时直接读取；否则从旧存储读取，写入后返回
	 */
	public static boolean getBoolean(
			SharedPreferencesUtilEx pref, String key, boolean defaultValue) {
		if (pref == null) {
			return defaultValue;
		} else if (hasKey(pref, key)) {
			return pref.getBoolean(key, defaultValue);
		} else {
			boolean value = SharedPreferencesUtil.getBoolean(QuavolixFramework.getContext(), key,
					defaultValue);
			pref.putBoolean(key, value);
			return value;
		}
	}

	public static SharedPreferencesHelper getInstance() {
		return SharedPreferencesHelper.Holder.instance;
	}
	
	public synchronized SharedPreferencesUtilEx getPreferences(String name){
		SharedPreferencesUtilEx pres =null;
		try{
			SoftReference<SharedPreferencesUtilEx> sre = cache.get(name);
			if (sre != null){
				pres = sre.get();
				// The referent was collected; the stale entry is removed and a new instance is
				// cached under the same name.
				if (pres == null){
					cache.remove(name);
				}
			}
			if (pres == null){
				pres = createPreferences(name);
			}
		}catch (Exception e) {
			e.printStackTrace();
			// Even after an error a new instance is built and cached.
			pres  = createPreferences(name);
			
		}
		
		return pres;
	}

	/**
	 * 已有该key时直接读取；否则从旧存储读取，写入后返回
	 */
	public static int getInt(
			SharedPreferencesUtilEx pref, String key, int defaultValue) {
		if (pref == null) {
			return defaultValue;
		} else if (hasKey(pref, key)) {
			return pref.getInt(key, defaultValue);
		} else {
			// The old store takes key, context and default in that order here, whereas getBoolean
			// passes the context first.
			int value = SharedPreferencesUtil.getInt(key, QuavolixFramework.getContext(), defaultValue);
			pref.putInt(key, value);
			return value;
		}
	}

	/**
	 * 已有该key时直接读取；否则从旧存储读取，写入后返回
	 */
	public static long getLong(
			SharedPreferencesUtilEx pref, String key, long defaultValue) {
		if (pref == null) {
			return defaultValue;
		} else if (hasKey(pref, key)) {
			return pref.getLong(key, defaultValue);
		} else {
			long value = SharedPreferencesUtil.getLong(key, QuavolixFramework.getContext(), defaultValue);
			pref.putLong(key, value);
			return value;
		}
	}

	public static String getString(SharedPreferencesUtilEx pref, String key) {
		return getStringWithDefault(pref, key, "");
	}

	/**
	 * 已有该key时直接读取；否则从旧存储读取，写入后返回
	 */
	public static String getStringWithDefault(SharedPreferencesUtilEx pref,
			String key, String defaultValue) {
		if (pref == null) {
			return defaultValue;
		} else if (hasKey(pref, key)) {
			return pref.getString(key, defaultValue);
		} else {
			String value = SharedPreferencesUtil.getString(key, QuavolixFramework.getContext());
			// A missing or empty value from the old store becomes defaultValue, and that default
			// is what gets written into pref.
			value = StringUtils.isEmpty(value)?defaultValue:value;
			pref.putString(key, value);
			return value;
		}
	}

	private void cachePreferences(String name,
			SharedPreferencesUtilEx pref) {
		if (pref != null) {
			SoftReference reference = new SoftReference(pref);
			this.cache.put(name, reference);
		}
	}
	/**
	 * 是否有相同的key
	 */
	private static boolean hasKey(SharedPreferencesUtilEx pref, String key) {
		// Asks contains with the framework context; a null pref counts as holding no key.
		return pref == null ? false : pref.contains(
				QuavolixFramework.getContext(), key);
	}

	private SharedPreferencesHelper() {
	}

	private SharedPreferencesUtilEx createPreferences(String name) {
		SharedPreferencesUtilEx pref = new SharedPreferencesUtilEx(
				QuavolixFramework.getContext(), name);
		this.cachePreferences(name, pref);
		return pref;
	}

	private static class Holder {
		/**
		 * The holder class is initialized on the first getInstance call, which creates the single
		 * instance then.
		 */
		static SharedPreferencesHelper instance = new SharedPreferencesHelper();

		private Holder() {
		}
	}
}
