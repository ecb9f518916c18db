/*
 * Exposes one store key as a nullable string property that reads and writes the store on each
 * access and compares by the currently stored string.
 */
package com.oblatia.utils.store

class StringKvProperty(
    private val store: IKvStore,
    private val key: String,
    private val defaultValue: String? = null,
) {
    var value: String?
        get() = store.getString(key, defaultValue)
        set(value) {
            store.putString(key, value)
        }

    /**
     * A null argument matches a missing or null stored value, and a plain String matches by
     * content.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return value == null
        }
        if (other is String) {
            return this.value == other
        }
        if (other is StringKvProperty) {
            return this.value == other.value
        }
        return false
    }

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = value ?: "null"
}
