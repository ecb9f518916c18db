/*
 * Supplies one main-looper Handler, created on first access under a lock and shared by the UI
 * helpers.
 */
package com.oblatia.framework.ui.kotlincore

import android.os.Handler
import android.os.Looper

/**
 * 全局UI的handle
 */
internal class UIHandle private constructor() : Handler(Looper.getMainLooper()) {

    companion object {
        val handler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            UIHandle()
        }
    }
}
