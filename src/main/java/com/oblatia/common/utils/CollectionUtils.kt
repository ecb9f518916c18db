/*
 * Static helpers over collections: map and filter build new lists in iteration order and leave the
 * input untouched, while the null-tolerant checks treat a null collection as empty with size zero.
 */
package com.oblatia.common.utils

object CollectionUtils {
    @JvmStatic
    fun <T, R> map(collection: Collection<T>, convert: (T) -> R): List<R> {
        // Presized to the input, because map adds exactly one result per element.
        val list: MutableList<R> = ArrayList(collection.size)
        for (c in collection) {
            list.add(convert(c))
        }
        return list
    }

    @JvmStatic
    fun <T> filter(collection: Collection<T>, condition: (T) -> Boolean): List<T> {
        val list: MutableList<T> = ArrayList()
        for (c in collection) {
            if (condition(c)) {
                list.add(c)
            }
        }
        return list
    }

    @JvmStatic
    fun isNullOrEmpty(collection: Collection<*>?): Boolean {
        return collection == null || collection.isEmpty()
    }

    @JvmStatic
    fun sizeOf(collection: Collection<*>?): Int {
        return collection?.size ?: 0
    }
}
