/*
 * Exposes one store key as a nullable string-set property; each get and set goes straight to the
 * store, with no cached copy.
 */
package com.oblatia.utils.store

class SetKvProperty(
    private val store: IKvStore,
    val key: String,
    private val defaultValue: Set<String?>? = null,
) {
    var value: Set<String?>?
        get() = store.getStringSet(key, defaultValue)
        set(value) {
            store.putStringSet(key, value)
        }

    override fun toString(): String = value.toString()
}
