/*
 * Sends dislike feedback to the news host. submitDislike posts at once. When offline,
 * submitDislikeOrCache hands the built params to DislikeExposeManager, which keeps one pending
 * entry per item_id. When online, it first drops any cached entry for that item and then posts.
 * sendFeedback is the shared path that enqueues the POST with the given callback.
 */
package com.oblatia.period.base.dislike

import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.ui.http.AppHost
import com.oblatia.period.base.feedback.NewsCloseFeedBackModel
import com.oblatia.sdk.common.http.mountain.Mountain
import com.oblatia.sdk.core.NetWorkStatusUtils
import com.melnerix.callbacks.NetResultCallBack

class DislikeApiManager {
    private val apiService = Mountain.withHost(
            AppHost.getNewsHost()
    ).create(DislikeApiService::class.java)

    fun submitDislike(config: DislikeConfig, items: List<NewsCloseFeedBackModel?>, type: Int, callback: NetResultCallBack<Any?>) {
        sendFeedback(DislikeUtil.buildParams(items, config, type), callback)
    }

    fun submitDislikeOrCache(config: DislikeConfig, items: List<NewsCloseFeedBackModel?>, type: Int, callback: NetResultCallBack<Any?>) {
        val params = DislikeUtil.buildParams(items, config, type)
        if (!NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
            // Offline, the callback is never called. The params are cached only when consumeExpose
            // returns true, meaning no cached entry for this item carries the matching action.
            if (DislikeExposeManager.consumeExpose(config, type)) {
                DislikeExposeManager.recordExpose(config, params)
            }
        } else {
            DislikeExposeManager.removeExpose(config)
            sendFeedback(params, callback)
        }
    }

    fun sendFeedback(map: HashMap<String, Any?>, callback: NetResultCallBack<Any?>) {
        apiService.postNegativeFeedback(map).enqueue(callback)
    }
}
