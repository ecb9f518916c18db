/*
 * Provides one KvStore per name, cached in a process-wide map. Each instance forwards every
 * IKvStore call unchanged to a MmkvKvStore built for the same context and name. The constructor is
 * private, so instances come only from getInstance, and getDefaultInstance is getInstance with a
 * null name.
 */
package com.oblatia.utils.store

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

class KvStore private constructor(context: Context, name: String) : IKvStore {

    companion object {
        /**
         * Keyed by name; this class never removes entries, so a store lives as long as the
         * process.
         */
        private val instances = ConcurrentHashMap<String, KvStore>()

        @JvmStatic
        fun getInstance(context: Context, name: String?): KvStore {
            // Null and empty names both become "", so getInstance(ctx, null) and getInstance(ctx,
            // "") return the same object.
            val key = name ?: ""
            var instance = instances[key]
            if (instance == null) {
                // Double-checked locking: the lock-free read serves the common case, and the
                // recheck under the lock stops two threads that both missed from building two
                // backends for one name.
                synchronized(instances) {
                    instance = instances[key]
                    if (instance == null) {
                        // The context from the first call for a name is used to build the store,
                        // and contexts from later callers are ignored.
                        instance = KvStore(context, key)
                        instances[key] = instance!!
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun getDefaultInstance(context: Context): KvStore {
            return getInstance(context, null)
        }
    }

    /**
     * Every override below delegates one-to-one to this backend with no added logic.
     */
    private val backend = MmkvKvStore(context, name)

    override fun clear() {
        backend.clear()
    }

    override fun contains(key: String): Boolean {
        return backend.contains(key)
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return backend.getBoolean(key, defaultValue)
    }

    override fun getDouble(key: String, defaultValue: Double): Double {
        return backend.getDouble(key, defaultValue)
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        return backend.getFloat(key, defaultValue)
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return backend.getInt(key, defaultValue)
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return backend.getLong(key, defaultValue)
    }

    override fun getString(key: String, defaultValue: String?): String? {
        return backend.getString(key, defaultValue)
    }

    override fun getStringSet(key: String, defValues: Set<String?>?): Set<String?>? {
        return backend.getStringSet(key, defValues)
    }

    override fun keys(): Array<String> {
        return backend.keys()
    }

    override fun putBoolean(key: String, value: Boolean) {
        backend.putBoolean(key, value)
    }

    override fun putDouble(key: String, value: Double) {
        backend.putDouble(key, value)
    }

    override fun putFloat(key: String, value: Float) {
        backend.putFloat(key, value)
    }

    override fun putInt(key: String, value: Int) {
        backend.putInt(key, value)
    }

    override fun putLong(key: String, value: Long) {
        backend.putLong(key, value)
    }

    override fun putString(key: String, value: String?) {
        backend.putString(key, value)
    }

    override fun putStringSet(key: String, value: Set<String?>?) {
        backend.putStringSet(key, value)
    }

    override fun remove(key: String) {
        backend.remove(key)
    }

}
