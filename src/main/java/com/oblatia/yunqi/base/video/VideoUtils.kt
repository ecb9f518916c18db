/*
 * Groups video helpers: text formatting for sizes, and the network-loading optimisation switch.
 * The switch is on only when the A/B alias video_technologyupdate is not in status 1 or 3 and
 * isNetOptEnabled is true.
 */
package com.oblatia.yunqi.base.video

import com.danikula.videocache.VideoNetOpt
import com.oblatia.app.common.abtest.ABTestHelper
import com.oblatia.app.common.abtest.bean.ABTestBean
import com.oblatia.framework.entry.QuavolixFramework

object VideoUtils {
    private fun isTechUpdateEnabled(): Boolean {
        val alias: ABTestBean.ABTestAlias =
            ABTestHelper.getAlias(QuavolixFramework.getContext(), "video_technologyupdate")
                ?: return false
        return alias.getABTestExpStatus() == 1 || alias.getABTestExpStatus() == 3
    }

    fun formatSize(size: Float):String {
        // Truncates to two decimals and drops trailing zeros: 2.0 gives 2M, 1.5 gives 1.5M, and
        // 3.0625 gives 3.06M.
        val sizeT = (size*100).toInt()
        val mod = sizeT%100
        if (mod==0) {
            return "${sizeT/100}M"
        } else if (sizeT%10==0) {
            return "${sizeT/100}.${sizeT/10%10}M"
        } else {
            return "${sizeT/100}.${mod.toString().padStart(2, '0')}M"
        }
    }

    val isNetOptEnabled: Boolean
        /**
         * 是否允许视频加载优化
         */
        get() = VideoNetOpt.c()

    fun shouldEnableNetOpt():Boolean {
        return !isTechUpdateEnabled() && isNetOptEnabled
    }
}
