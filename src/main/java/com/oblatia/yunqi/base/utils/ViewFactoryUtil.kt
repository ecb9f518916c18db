/*
 * Hands out the LayoutInflater that ViewFactory builds for the framework's global context, and
 * inflates layouts through it, so callers get views from that inflater instead of their own.
 */
package com.oblatia.yunqi.base.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.skin.ViewFactory

/**
 * ViewFactory 帮助类
 */
object ViewFactoryUtil {

    @JvmStatic
    fun getLayoutInflater2(): LayoutInflater {
        return ViewFactory.from(QuavolixFramework.getContext()).getLayoutInflater()
    }

    @JvmStatic
    fun inflate2(layoutRes: Int, viewGroup: ViewGroup?, attachToRoot: Boolean): View {
        return getLayoutInflater2().inflate(layoutRes, viewGroup, attachToRoot)
    }
}
