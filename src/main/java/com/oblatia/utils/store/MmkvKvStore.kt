/*
 * Adapts an MMKV instance, obtained from SharedPreferencesUtilEx for the given name, to the
 * IKvStore interface. Every read goes through query and every write goes through update. A missing
 * instance or a throwing call therefore gives the caller's default or a skipped write instead of
 * an exception. Failed calls are logged under one tag, with "get" for reads and "put" for writes.
 */
package com.oblatia.utils.store

import android.content.Context
import com.oblatia.framework.io.SharedPreferencesUtilEx
import com.oblatia.yunqi.base.utils.LogUtilYunqi
import com.tencent.mmkv.MMKV

class MmkvKvStore(
    context: Context,
    val name: String?,
) : IKvStore {
    private val tag = "MmkvKvStore"
    /**
     * Resolved once at construction. If that throws, the field stays null for this object's
     * lifetime, so all later reads return their defaults and writes are skipped without further
     * logging.
     */
    private val mmkv =
        try {
            SharedPreferencesUtilEx(context, name).mmkv
        } catch (t: Throwable) {
            LogUtilYunqi.e(tag, "get mmkv", t)
            null
        }

    /**
     * Runs function on the instance and returns its result, or returns initialValue when no
     * instance exists or the call throws. For example, getInt("a", 5) on a store whose instance
     * failed returns 5.
     */
    private fun <T> query(
        initialValue: T,
        function: MMKV.() -> T,
    ): T {
        mmkv?.apply {
            try {
                return function(this)
            } catch (t: Throwable) {
                LogUtilYunqi.e(tag, "get", t)
            }
        }
        return initialValue
    }

    /**
     * Thrown errors are logged and swallowed, so callers cannot tell that a write was lost.
     */
    private fun update(function: MMKV.() -> Unit) {
        mmkv?.apply {
            try {
                function(this)
            } catch (t: Throwable) {
                LogUtilYunqi.e(tag, "put", t)
            }
        }
    }

    override fun clear() {
        update { clearAll() }
    }

    override fun contains(key: String): Boolean = query(false) { containsKey(key) }

    override fun getBoolean(
        key: String,
        defaultValue: Boolean,
    ): Boolean = query(defaultValue) { getBoolean(key, defaultValue) }

    /**
     * Doubles use MMKV's own decode and encode calls, since the SharedPreferences-style accessors
     * have no double variant.
     */
    override fun getDouble(
        key: String,
        defaultValue: Double,
    ): Double = query(defaultValue) { decodeDouble(key, defaultValue) }

    override fun getFloat(
        key: String,
        defaultValue: Float,
    ): Float = query(defaultValue) { getFloat(key, defaultValue) }

    override fun getInt(
        key: String,
        defaultValue: Int,
    ): Int = query(defaultValue) { getInt(key, defaultValue) }

    override fun getLong(
        key: String,
        defaultValue: Long,
    ): Long = query(defaultValue) { getLong(key, defaultValue) }

    override fun getString(
        key: String,
        defaultValue: String?,
    ): String? = query(defaultValue) { getString(key, defaultValue) }

    override fun getStringSet(
        key: String,
        defValues: Set<String?>?,
    ): Set<String?>? = query(defValues) { getStringSet(key, defValues) }

    /**
     * allKeys may give null, which is turned into an empty array so the result is never null.
     */
    override fun keys(): Array<String> = query(emptyArray<String>()) { allKeys() ?: emptyArray() }

    override fun putBoolean(
        key: String,
        value: Boolean,
    ) {
        update { putBoolean(key, value) }
    }

    override fun putDouble(
        key: String,
        value: Double,
    ) {
        update { encode(key, value) }
    }

    override fun putFloat(
        key: String,
        value: Float,
    ) {
        update { putFloat(key, value) }
    }

    override fun putInt(
        key: String,
        value: Int,
    ) {
        update { putInt(key, value) }
    }

    override fun putLong(
        key: String,
        value: Long,
    ) {
        update { putLong(key, value) }
    }

    override fun putString(
        key: String,
        value: String?,
    ) {
        update { putString(key, value) }
    }

    override fun putStringSet(
        key: String,
        value: Set<String?>?,
    ) {
        update { putStringSet(key, value) }
    }

    override fun remove(key: String) {
        update { remove(key) }
    }
}
