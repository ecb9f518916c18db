/*
 * Provides app-wide helpers that read the framework's global context: a combined config check,
 * network-gated execution and safe string lookup. appContext calls QuavolixFramework.getContext()
 * on every access, so these helpers need the framework set up first. When offline, the network
 * helpers show a toast. The toast uses msg unless it is null or empty, in which case it uses the
 * no-network string resource via fallbackIfEmpty and getStringSafe.
 */
@file:JvmName("EcoAppExtKtKt")

package com.oblatia.ecobase.kotlinext

import android.content.Context
import android.content.res.Resources
import com.oblatia.ecobase.R
import com.oblatia.framework.config.ConfigManager
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.ui.utils.ToastUtils
import com.oblatia.sdk.core.NetWorkStatusUtils

/**
 * 判断配置是否开启
 * 两个配置都需要开启
 */
inline fun isConfigEnabled(): Boolean {
    // The && short-circuits, so isTestServerEnabled is only queried when isEnabled returns true.
    return ConfigManager.getInstance(QuavolixFramework.getContext())
        .isEnabled() && ConfigManager.getInstance(QuavolixFramework.getContext()).isTestServerEnabled()
}

/**
 * 在网络连接正常的情况下才执行方法
 * @param msg 如果 msg 为空则取默认提示
 */
inline fun runWithNetwork(msg: String? = null, noinline action: (() -> Unit)? = null) {
    // A null action returns before any network check, so no toast is shown either.
    if (action == null) return
    try {
        if (NetWorkStatusUtils.isNetworkConnected(appContext)) {
            action.invoke()
        } else {
            ToastUtils.showToastDefault(appContext, msg.fallbackIfEmpty(getStringSafe(R.string.network_error_no_network)))
        }
    } catch (e: Exception) {
        // Exceptions thrown by action itself are also caught here and only printed, so callers
        // never see them.
        e.printStackTrace()
    }
}

/**
 * 在网络下才执行方法
 * 如果网络没有连接正常，提示后执行 fallback 方法
 */
inline fun runWithNetworkOrFallback(msg: String? = null, noinline action: (() -> Unit)? = null, noinline fallback : (() -> Unit)? = null) {
    // The fallback is not run when action is null.
    if (action == null) return
    try {
        if (NetWorkStatusUtils.isNetworkConnected(appContext)) {
            action.invoke()
        } else {
            ToastUtils.showToastDefault(appContext, msg.fallbackIfEmpty(getStringSafe(R.string.network_error_no_network)))
            // The fallback runs only when offline, after the toast.
            fallback?.invoke()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 获取上下文对象
 */
val appContext: Context
    get() = QuavolixFramework.getContext()

/**
 * 获取 app resources
 */
val appResources: Resources
    get() = appContext.resources


/**
 * 根据资源ID获取指定资源的字符串，防止空指针异常
 */
fun getStringSafe(textResId: Int): String? {
    var contentText = ""
    try {
        contentText = appContext.resources.getString(textResId)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // On failure this returns the initial empty string, not null.
    return contentText
}
