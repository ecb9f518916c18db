/*
 * Returns value when it is set, and otherwise calls the loader on each access without storing its
 * result.
 */
package com.oblatia.utils

class NotNullInstance<T : Any?> {
    var value: T? = null

    constructor(instance: T) : this({ instance })

    constructor(undertake: () -> T) {
        this.loader = undertake
    }

    private val loader: () -> T

    fun get(): T = getOrCreate()

    fun getOrCreate(): T = value ?: loader()
}
