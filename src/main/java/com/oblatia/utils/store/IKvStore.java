/*
 * Typed get/put pairs over string keys, plus listing, removal and clearing of keys.
 */
package com.oblatia.utils.store;

import java.util.Set;

/**
 * A key-value store: KvStore (SharedPreferences-like backend), MmkvKvStore, DebugKvStore. A read of
 * a missing key gives the default passed in.
 */
public interface IKvStore {

    /**
     * Only contains can tell a missing key from one stored with the same value as the default a
     * getter is given.
     */
    boolean contains(String key);

    String[] keys();

    void remove(String key);

    void clear();

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    float getFloat(String key, float defaultValue);

    double getDouble(String key, double defaultValue);

    /**
     * With a null default, a null result can mean a missing key or a stored null.
     */
    String getString(String key, String defaultValue);

    Set<String> getStringSet(String key, Set<String> defValues);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putFloat(String key, float value);

    void putDouble(String key, double value);

    void putString(String key, String value);

    void putStringSet(String key, Set<String> value);
}
