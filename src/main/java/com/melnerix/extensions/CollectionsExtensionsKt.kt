package com.melnerix.extensions

/**
 * Puts the entry unless the value is an empty String or a non-positive Int.
 */
fun <K, V> MutableMap<K, V>.putIfNotEmpty(key: K, value: V) {
    // Null and other types always go in; zero or negative Ints and empty Strings are skipped.
    when (value) {
        is String -> if (value.isNotEmpty()) put(key, value)
        is Int -> if (value > 0) put(key, value)
        else -> put(key, value)
    }
}
