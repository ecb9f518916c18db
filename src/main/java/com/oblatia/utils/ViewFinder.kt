/*
 * Looks up child views by id, optionally memoizing hits per id.
 */
package com.oblatia.utils

import android.view.View

class ViewFinder(val view: View, val cached: Boolean = true) {
    private val cache: MutableMap<Int, View> by lazy { mutableMapOf<Int, View>() }

    fun <T : View> findView(id: Int): T? {
        return if (cached) {
            cache.getOrPut(id) {
                // return null leaves both the lambda and findView, so misses are not cached and
                // are searched again next time.
                view.findViewById<View>(id) ?: return null
            } as? T
        } else {
            view.findViewById(id)
        }
    }
}
