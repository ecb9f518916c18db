/*
 * Static helpers that read network state and the status held by CommunityUIOperateDispatcher, and
 * build user-facing text. Text comes either from a hard-coded string or from app resources through
 * the QuavolixFramework context. Status reads and writes go to the dispatcher singleton, so every
 * caller shares one value.
 */
package com.velmefen.seeyou.community.ui.util

import com.velmefen.seeyou.community.ui.controller.CommunityUIOperateDispatcher
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.ui.utils.ToastUtils
import com.oblatia.period.base.R
import com.oblatia.sdk.core.NetWorkStatusUtils

import kotlin.jvm.JvmStatic

object CommunityCompatUtil {
    @JvmStatic
    fun getSlowNetworkText(): String {
        return "网络缓慢，请稍后再试"
    }

    @JvmStatic
    fun getRetryText(): String {
        return QuavolixFramework.getContext().getResources().getString(R.string.failed_to_retry)
    }

    @JvmStatic
    fun getNetworkBrokenText(): String {
        return QuavolixFramework.getContext().getResources().getString(R.string.network_broken)
    }

    @JvmStatic
    fun getNetworkErrorMessage(): String {
        // Connected but failing reads as a slow network; no connection gives the broken-network
        // resource text.
        return if (isNetworkAvailable()) getSlowNetworkText() else getNetworkBrokenText()
    }

    @JvmStatic
    fun isNetworkAvailable(): Boolean {
         return NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())
    }

    @JvmStatic
    fun isStatusTwo(): Boolean {
        // Compares the dispatcher status with 2; isStatusThree does the same with 3, and getStatus
        // returns the raw value.
        return CommunityUIOperateDispatcher.getInstance().getStatus() == 2
    }

    @JvmStatic
    fun isStatusThree(): Boolean {
        return CommunityUIOperateDispatcher.getInstance().getStatus() == 3
    }

    @JvmStatic
    fun getStatus(): Int {
        return CommunityUIOperateDispatcher.getInstance().getStatus()
    }

    @JvmStatic
    fun setStatus(status: Int) {
        CommunityUIOperateDispatcher.getInstance().setStatus(status)
    }

    @JvmStatic
    fun showNotNetworkToast() {
        ToastUtils.showToastByResIdAsync(QuavolixFramework.getContext(), R.string.not_network)
    }


}
