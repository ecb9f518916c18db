/*
 * Null-tolerant helpers for strings, collections, maps, numbers and Closeable objects, plus a
 * debug-only check. The if*NotEmpty functions test with the matching is*NotEmpty predicate and
 * pass the non-null receiver to the block through runIf. The safe* size functions turn null into
 * 0, and the numeric helpers treat null and zero alike.
 */
@file:JvmName("StandardExKt")

package com.oblatia.yunyu

import com.oblatia.common.debug.DebugConfig
import com.oblatia.yunqi.base.utils.LogUtilYunqi
import java.io.Closeable

/**
 * A null receiver does nothing, and any Throwable thrown by close is swallowed.
 */
fun Closeable?.closeQuietly() {
    if (this != null) {
        try {
            close()
        } catch (e: Throwable) {
        }
    }
}

fun runIf(condition: Boolean, job: () -> Any?) {
    if (condition) job()
}

fun String?.ifNotEmpty(job: (String) -> Any?) {
    runIf(isStringNotEmpty(this)) { job(this!!) }
}

fun <T> Collection<T>?.ifCollectionNotEmpty(job: (Collection<T>) -> Any?) {
    runIf(isCollectionNotEmpty(this)) { job(this!!) }
}

fun <K, V> Map<K, V>?.ifMapNotEmpty(job: (Map<K, V>) -> Any?) {
    runIf(isMapNotEmpty(this)) { job(this!!) }
}

fun isStringNotEmpty(text: String?) = text != null && text.isNotEmpty()
fun isCollectionNotEmpty(collection: Collection<*>?) = collection != null && collection.isNotEmpty()
fun isMapNotEmpty(map: Map<*, *>?) = map != null && map.isNotEmpty()

fun String?.safeLength() = this?.length ?: 0

fun Collection<*>?.safeSize() = this?.size ?: 0

fun Map<*, *>?.safeMapSize() = this?.size ?: 0


/**
 * Throws only while DebugConfig reports debugging enabled; otherwise a false condition is ignored.
 */
fun checkAsset(condition: Boolean) {
    if (!condition) {
        if (DebugConfig.isEnabled()) throw RuntimeException("Asset error")
    }
}

/**
 * 返回自己为了某些原因需要打印的错误！ 简单包装
 */
fun <T> T.logAndReturn(msg: String = "FUCK"): T = this.also { LogUtilYunqi.e("Error", msg, Throwable()) }


/**
 * Zero counts as missing: null.orDefaultInt(5) and 0.orDefaultInt(5) both give 5, while
 * 3.orDefaultInt(5) gives 3.
 */
fun Int?.orDefaultInt(defaultValue: Int): Int = if (this == null || this == 0) defaultValue else this
fun Long?.orDefaultLong(defaultValue: Long): Long = if (this == null || this == 0.toLong()) defaultValue else this

// 给double判空
fun Double?.ifNonZeroDouble(block: (Double) -> Unit) {
    if (this != null && this != 0.0) block(this)
}

// 给Int判空
fun Int?.ifNonZeroInt(block: (Int) -> Unit) {
    if (this != null && this != 0) block(this)
}

// 给Float判空
fun Float?.ifNonZeroFloat(block: (Float) -> Unit) {
    if (this != null && this != 0f) block(this)
}

// 给Long判空
fun Long?.ifNonZeroLong(block: (Long) -> Unit) {
    if (this != null && this != 0L) block(this)
}


/**
 * Removes through the entry iterator, so matching entries leave the map during the walk without a
 * ConcurrentModificationException.
 */
fun <K, V> MutableMap<K, V>.removeEntriesIf(block: (K, V) -> Boolean) {
    val iterator = iterator()
    while (iterator.hasNext()) {
        val next = iterator.next()
        if (block(next.key, next.value)) {
            iterator.remove()
        }
    }
}
