/*
 * Receives one config-center result, possibly null, through onResult.
 */
package com.oblatia.framework.ui.configcenter

interface OnConfigCenterCallback {
    /**
     * 返回结果
     *
     * @param data -
     */
    fun onResult(data: ConfigCenterResultData?)
}
