/*
 * Provides a key-value store that is live only if debug mode was enabled when the instance was
 * built; otherwise every read returns the caller's fallback and every write is dropped. Each
 * IKvStore method forwards to a KvStore named "my_debug" through a null-safe call. An Elvis
 * fallback supplies the default value, false or an empty array when that store is null. Instances
 * come only from getInstance, which passes the application context to a shared Singleton holder.
 */
package com.oblatia.utils.debug

import android.content.Context
import com.oblatia.common.debug.DebugConfig
import com.oblatia.utils.Singleton
import com.oblatia.utils.store.IKvStore
import com.oblatia.utils.store.KvStore

/**
 * Debug模式下才去使用的sp
 */
class DebugKvStore private constructor(context: Context) : IKvStore {

    /**
     * Stays null when debug mode is off, and this null is what turns every method below into a
     * no-op or a default.
     */
    private val store: KvStore? =
        if (DebugConfig.isEnabled()) KvStore.getInstance(context, "my_debug") else null

    override fun clear() {
        store?.clear()
    }

    override fun contains(key: String): Boolean {
        return store?.contains(key) ?: false
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return store?.getBoolean(key, defaultValue) ?: defaultValue
    }

    override fun getDouble(key: String, defaultValue: Double): Double {
        return store?.getDouble(key, defaultValue) ?: defaultValue
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        return store?.getFloat(key, defaultValue) ?: defaultValue
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return store?.getInt(key, defaultValue) ?: defaultValue
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return store?.getLong(key, defaultValue) ?: defaultValue
    }

    override fun getString(key: String, defaultValue: String?): String? {
        // The Elvis also replaces a null returned by the backing store, so a missing key or a
        // stored null both yield defaultValue.
        return store?.getString(key, defaultValue) ?: defaultValue
    }

    override fun getStringSet(key: String, defValues: Set<String>?): Set<String?>? {
        // As with getString, a null set from the backing store falls back to defValues.
        return store?.getStringSet(key, defValues) ?: defValues
    }

    override fun keys(): Array<String> {
        // An empty array rather than null lets callers iterate keys without checking whether debug
        // mode is on.
        return store?.keys() ?: emptyArray()
    }

    override fun putBoolean(key: String, value: Boolean) {
        store?.putBoolean(key, value)
    }

    override fun putDouble(key: String, value: Double) {
        store?.putDouble(key, value)
    }

    override fun putFloat(key: String, value: Float) {
        store?.putFloat(key, value)
    }

    override fun putInt(key: String, value: Int) {
        store?.putInt(key, value)
    }

    override fun putLong(key: String, value: Long) {
        store?.putLong(key, value)
    }

    override fun putString(key: String, value: String?) {
        store?.putString(key, value)
    }

    override fun putStringSet(key: String, value: Set<String?>?) {
        store?.putStringSet(key, value)
    }

    override fun remove(key: String) {
        store?.remove(key)
    }

    companion object {

        /**
         * A single shared instance built from the application context. DebugConfig.isEnabled() is
         * read once when it is created, so toggling it later has no effect on this instance.
         */
        private val instance = Singleton<DebugKvStore, Context> { DebugKvStore(it.applicationContext) }

        @JvmStatic
        fun getInstance(context: Context): DebugKvStore {
            return instance.getOrCreate(context)
        }

    }
}
