/*
 * Holds a fresh ReplyBiParam and logs a line on every construction.
 */
package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

import com.oblatia.sdk.core.LogUtils

@Keep
class ReplyWrapperParams {

    init {
        LogUtils.log("DebugLine")
    }

    var biParam: ReplyBiParam = ReplyBiParam()
}
