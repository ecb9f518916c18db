/*
 * Reads and writes settings kept apart by style id. Every key goes into a group named from the
 * style id. Reads go through FileStoreProxy and writes through the StoreIO singleton, and each put
 * method turns its value into a string before storing it.
 */
package com.oblatia.framework.io;

class StoreUtils {

	public static boolean getBoolean(long styleId, String key,
			boolean defaultValue) {
		return FileStoreProxy.getBooleanInGroup(key, buildKeyPrefix(styleId),
				defaultValue);
	}

	public static int getInt(long styleId, String key, int defaultValue) {
		return FileStoreProxy.getIntInGroup(key, buildKeyPrefix(styleId),
				defaultValue);
	}

	public static long getLong(long styleId, String key, long defaultValue) {
		return FileStoreProxy.getLongInGroup(key, buildKeyPrefix(styleId),
				defaultValue);
	}

	/**
	 * For styleId 7 this gives "sp_7_", and a negative id keeps its sign, as in "sp_-7_", so keys
	 * of different styles never share a group.
	 */
	private static String buildKeyPrefix(long styleId) {
		return "sp_" + styleId + "_";
	}

	public static String getString(String key, String defaultValue,
			long styleId) {
		return StoreIO.getInstance().getString(key, defaultValue, buildKeyPrefix(styleId));
	}

	public static boolean putInt(String key, int value, long styleId) {
		// The int is stored as its decimal text, so 42 is written as "42"; putLong and putBoolean
		// do the same, giving for example "true".
		return StoreIO.getInstance().putString(key, value + "", buildKeyPrefix(styleId));
	}

	public static boolean putLong(String key, long value, long styleId) {
		return StoreIO.getInstance().putString(key, value + "", buildKeyPrefix(styleId));
	}

	public static boolean putString(String key, String value, long styleId) {
		return StoreIO.getInstance().putString(key, value, buildKeyPrefix(styleId));
	}

	public static boolean putBoolean(String key, boolean value, long styleId) {
		return StoreIO.getInstance().putString(key, value + "", buildKeyPrefix(styleId));
	}

}
