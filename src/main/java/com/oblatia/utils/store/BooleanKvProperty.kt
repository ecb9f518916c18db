/*
 * Exposes one Boolean key of an IKvStore as a value property: each get reads the store, falling
 * back to defaultValue, and each set writes through.
 */
package com.oblatia.utils.store

class BooleanKvProperty(
    private val store: IKvStore,
    val key: String,
    private val defaultValue: Boolean = false
) {

    var value: Boolean
        get() {
            return store.getBoolean(key, defaultValue)
        }
        set(value) {
            store.putBoolean(key, value)
        }

    /**
     * 相等判断
     */
    override fun equals(other: Any?): Boolean {
        // Equality follows the stored value at call time, and a plain Boolean can also match.
        return if (other is Boolean) {
            this.value == other
        } else {
            (other is BooleanKvProperty) && this.value == other.value
        }
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return value.toString()
    }

}
