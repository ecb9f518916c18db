/*
 * Callback for reporting home module tracking events, with optional parameters that default to
 * null.
 */
package com.oblatia.common.bar

interface HomeNavCallback {
    /**
     * 埋点
     */
    fun onBiHomeModuleEnter(target: Int, paramsMap: Map<String, Any>? = null)
}
