/*
 * Logs each GA/BI event and then passes its path and parameter map to the GaController singleton,
 * which is obtained with the framework's application context. Both methods behave the same way;
 * the name only shows whether the event is an automatic exposure or a click.
 */
package com.oblatia.ecobase.utils

import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.statistics.GaController
import com.oblatia.sdk.core.LogUtils

/**
 * 统一处理GA与BI
 */
object EcoBiUtil {

    const val TAG = "EcoBiUtil"

    const val biEventId = "bi_myyzj_bgdj"

    /**
     * 自动曝点
     */
    @JvmStatic
    fun autoExposure(path: String, map: HashMap<String, Any>) {
        LogUtils.i(TAG, "onEventAutoExposure path = $path,map=$map")
        GaController.getInstance(QuavolixFramework.getContext()).onEvent(path, map)
    }

    /**
     * 点击时曝点
     */
    @JvmStatic
    fun clickExposure(path: String, map: HashMap<String, Any>) {
        LogUtils.i(TAG, "onEventClickExposure path = $path,map=$map")
        GaController.getInstance(QuavolixFramework.getContext()).onEvent(path, map)
    }

}
