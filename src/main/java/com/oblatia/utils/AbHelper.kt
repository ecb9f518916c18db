/*
 * Keeps a config-center request callback registered only while a lifecycle owner lives:
 * bindCallback adds it to the ConfigCenterSDK singleton, and an observer's onDestroy removes it
 * again through removeCallback.
 */
package com.oblatia.utils

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner

import com.oblatia.framework.ui.configcenter.ConfigCenterSDK
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK.onRequestCallBack
import com.oblatia.yunqi.base.utils.DefaultLifecycleObserver

/**
 * 配置中心某个接口请求在监听者销毁后立马释放监听（避免内存泄露）
 */
object AbHelper {
    /**
     * 在lifecycleOwner销毁后，自动释放对回调callback的引用
     */
    @JvmStatic
    fun bindCallback(lifecycleOwner: LifecycleOwner, callback: onRequestCallBack) {
        // A destroyed owner delivers no further onDestroy to a new observer, so registering here
        // would leave the callback held with nothing to remove it.
        if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED)
            return
        val center = ConfigCenterSDK.getInstance()!!
        center.addCallback(callback)
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy() = removeCallback(callback)
        })
    }

    /**
     * 移除对回调的引用
     */
    @JvmStatic
    fun removeCallback(callback: onRequestCallBack) {
        val center = ConfigCenterSDK.getInstance()!!
        center.removeCallback(callback)
    }
}
