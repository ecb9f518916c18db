/*
 * Decides whether an operation slot may be shown, based on how many distinct days it has already
 * been shown. Those days are persisted as a JSON set of yyyyMMdd strings in a KvStore named
 * "operation_" plus fileName, under exposeKey. The decision is made once in init. After that,
 * recordExpose adds today to the stored set and setCanExpose overrides the decision; neither one
 * recomputes it.
 */
package com.oblatia.yunqi.base.operation

import androidx.annotation.Keep
import com.google.gson.Gson
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.utils.store.KvStore
import com.oblatia.yunqi.base.utils.LogUtilYunqi
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 运营位数据曝光控制工具类
 */
class OperationExposeHelper(
    private val exposeMaxDays: Int,
    private val fileName: String,
    private val exposeKey: String,
) {
    /**
     * 内部存储使用类
     */
    @Keep
    private class Expose(
        // 曝光日期集合
        var days : MutableSet<String>? = null
    )

    private var canExpose = false

    companion object {
        private const val LOG_TAG = "OperationExposeHelper"
    }

    private val storeName = "operation_$fileName"

    private val store by lazy {
        KvStore.getInstance(QuavolixFramework.getContext(), storeName)
    }


    private fun getExposeCache(): Expose? {
        val exposeCache = store.getString(exposeKey, "")
        // A missing entry, an empty entry or one that fails to parse all yield null, which counts
        // as zero days shown.
        return if (exposeCache.isNullOrEmpty()) {
            null
        } else {
            try {
                Gson().fromJson(exposeCache, Expose::class.java)
            } catch (e: Throwable) {
                LogUtilYunqi.e(LOG_TAG, "getExposeCache", e)
                null
            }
        }
    }

    private fun getTodayKey(): String {
        // Uses the device's default time zone for the day boundary.
        return SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(Date())
    }

    fun getCanExpose(): Boolean {
        return canExpose
    }

    fun recordExpose() {
        val expose = getExposeCache() ?: Expose()
        if (expose.days == null) {
            expose.days = mutableSetOf()
        }
        // Because the days are kept in a set, recording several times on one day counts as one
        // day.
        expose.days!!.add(getTodayKey())
        try {
            store.putString(exposeKey, Gson().toJson(expose))
        } catch (e: Throwable) {
            LogUtilYunqi.e(LOG_TAG, "handleExpose", e)
        }
    }

    fun setCanExpose(canExpose: Boolean) {
        this.canExpose = canExpose
    }

    /**
     * This block must stay below storeName, since the lazy store reads it. Example: with
     * exposeMaxDays 3 and two stored days, the result is true. With three stored days that do not
     * include today, it is false. If today is among them, it stays true all day. When
     * exposeMaxDays is 0 or less, the result is false. The !! is reached only when the count is at
     * least 1, so expose is non-null there.
     */
    init {
        canExpose = if (exposeMaxDays > 0) {
            val expose = getExposeCache()
            val exposedDays = expose?.days?.size ?: 0
            LogUtilYunqi.d(LOG_TAG, "canExpose: exposeMaxDays=$exposeMaxDays, exposedDays=${expose?.days}")
            exposedDays < exposeMaxDays || expose!!.days!!.contains(getTodayKey())
        } else {
            false
        }
    }
}
