/*
 * Gives static entry points for the dislike flow: one opens DislikeActivity with a config, one
 * sends a cancel, and one builds the request parameter map from the selected labels and the page
 * config.
 */
package com.oblatia.period.base.dislike

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.oblatia.period.base.feedback.NewsCloseFeedBackModel
import com.melnerix.callbacks.SimpleNetResultCallBack

object DislikeUtil {
    @JvmStatic
    fun start(context: Context, config: DislikeConfig) {
        DislikeActivity.openDislikeActivity(context, config)
    }

    /**
     * Sends the undo of an earlier dislike as action 2, using a new DislikeApiManager and an empty
     * callback, so the result is ignored.
     */
    fun cancelDislike(items: List<NewsCloseFeedBackModel>, config: DislikeConfig) {
        DislikeApiManager().apply {
            submitDislikeOrCache(config, items, 2, object : SimpleNetResultCallBack<Any>() {

            })
        }
    }

    /**
     * Null entries are dropped from the label array. For example, the list [A, null, B] yields a
     * "label" JSON array of two objects, each holding only that item's id and type, alongside
     * item_id, recomm_type and the given action.
     */
    fun buildParams(selectItems: List<NewsCloseFeedBackModel?>, pageConfig: DislikeConfig,
                    action: Int): HashMap<String, Any?> {
        return HashMap<String, Any?>().apply {
            this["item_id"] = pageConfig.item_id
            this["recomm_type"] = pageConfig.recomm_type
            // 用户操作：1：不喜欢 2：取消
            this["action"] = action
            this["label"] = JsonArray().apply {
                selectItems.filterNotNull().forEach {
                    add(JsonObject().apply {
                        addProperty("id", it.id)
                        addProperty("type", it.type)
                    })
                }
            }
        }
    }
}
