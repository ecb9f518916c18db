/*
 * Exposes one Int key of an IKvStore as a value property: each get reads the store with
 * defaultValue as fallback, and each set writes through.
 */
package com.oblatia.utils.store

class IntKvProperty(
    private val store: IKvStore,
    val key: String,
    private val defaultValue: Int = 0
) {
    var value: Int
        get() {
            return store.getInt(key, defaultValue)
        }
        set(value) {
            store.putInt(key, value)
        }

    /**
     * 相等判断
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Int) {
            this.value == other
        } else {
            (other is IntKvProperty) && this.value == other.value
        }
    }

    override fun hashCode(): Int {
        // The Int itself serves as the hash, which stays consistent with equals because both use
        // value.
        return value
    }

    override fun toString(): String {
        return value.toString()
    }

}
