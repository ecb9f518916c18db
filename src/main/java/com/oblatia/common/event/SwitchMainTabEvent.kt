/*
 * Carries a tab index, fixed at construction and read through getIndex.
 */
package com.oblatia.common.event

class SwitchMainTabEvent(private val mIndex: Int) {
    fun getIndex(): Int {
        return mIndex
    }
}
