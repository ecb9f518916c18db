/*
 * Wraps the praise reporting values so that they travel as one object.
 */
package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

import com.oblatia.sdk.core.LogUtils

import kotlin.jvm.JvmField

@Keep
class PraiseWrapperParams {

    @JvmField
    var biParam: PraiseBiParam

    /**
     * Logs a debug line, then creates a new PraiseBiParam, so biParam is never null and wrappers
     * never share one.
     */
    init {
        LogUtils.d("DebugLine")
        biParam = PraiseBiParam()
    }
}
