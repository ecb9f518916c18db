/*
 * Builds one instance lazily from creator, using double-checked locking on a volatile field; only
 * the parameter passed on the first creating call is used.
 */
package com.oblatia.utils

class Singleton<T, in P>(private val creator: (P) -> T) {
    @Volatile
    private var instance: T? = null

    fun getOrCreate(param: P): T {
        if (instance == null) {
            synchronized(this) {
                if (instance == null) {
                    instance = creator(param)
                }
            }
        }
        return instance!!
    }

    fun peek() = instance ?: synchronized(this) { instance }
}
