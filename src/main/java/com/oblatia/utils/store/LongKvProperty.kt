/*
 * Exposes one Long key of an IKvStore as a value property: each get reads the store with
 * defaultValue as fallback, and each set writes through.
 */
package com.oblatia.utils.store

class LongKvProperty(
    private val store: IKvStore,
    private val key: String,
    private val defaultValue: Long = 0L
) {

    var value: Long
        get() {
            return store.getLong(key, defaultValue)
        }
        set(value) {
            store.putLong(key, value)
        }

    /**
     * 相等判断
     */
    override fun equals(other: Any?): Boolean {
        // Only a raw Long matches here, so a boxed Int 5 compared with a stored 5L gives false
        // because the is Long check fails.
        return if (other is Long) {
            this.value == other
        } else {
            (other is LongKvProperty) && this.value == other.value
        }
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return value.toString()
    }

}
