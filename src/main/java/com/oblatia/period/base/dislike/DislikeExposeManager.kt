/*
 * Holds dislike submissions made while offline, keyed by item_id, and replays them when the
 * network returns. The singleton registers on the event bus when first used. On each network
 * change whose netType is not 0, it resends every cached params map through a new
 * DislikeApiManager. ExposeCallback removes an entry only after a successful response. While
 * offline, DislikeApiManager calls consumeExpose and then recordExpose. When online, it calls
 * removeExpose before posting.
 */
package com.oblatia.period.base.dislike

import com.oblatia.framework.ui.event.NetChangeEvent
import com.oblatia.period.base.net.NetResponse
import com.oblatia.sdk.common.http.mountain.Call
import com.oblatia.sdk.common.http.mountain.Response
import com.oblatia.yunqi.base.utils.EventBusUtil
import com.melnerix.callbacks.SimpleNetResultCallBack

import java.util.concurrent.ConcurrentHashMap

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object DislikeExposeManager {
    private val exposeMap: ConcurrentHashMap<Int, java.util.HashMap<String, Any?>> = ConcurrentHashMap()

    init {
        EventBusUtil.register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetChangeEvent(event: NetChangeEvent) {
        //网络变化
        if (event.netType == 0) {
            return
        }
        reportAllExposes()
    }

    private fun reportAllExposes() {
        val manager = DislikeApiManager()
        exposeMap.forEach {
            manager.sendFeedback(it.value, ExposeCallback(it.key))
        }
    }

    fun consumeExpose(config: DislikeConfig, type: Int): Boolean {
        //type 转为缓存参数中的 action 值
        val action = when (type) {
            1 -> 2
            2 -> 1
            else -> 0
        }
        val selected = exposeMap.toList().firstOrNull {
            it.first == config.item_id
                    && it.second["action"] == action
        } ?: return true
        exposeMap.remove(selected.first) //已有相同 action 的缓存，移除且不再缓存
        return false
    }

    fun recordExpose(config: DislikeConfig, params: HashMap<String, Any?>) {
        exposeMap.toList().firstOrNull {
            it.first == config.item_id
        }?.let { exposeMap.remove(it.first) } //重复曝光
        exposeMap.put(config.item_id, params)
    }

    fun removeExpose(config: DislikeConfig) {
        exposeMap.toList().firstOrNull {
            it.first == config.item_id
        }?.let { exposeMap.remove(it.first) } //有网直接发则删除缓存
    }

    /**
     * A failed or unsuccessful reply leaves the entry cached, so it is sent again on the next
     * network change.
     */
    class ExposeCallback(private val itemId: Int) : SimpleNetResultCallBack<Any?>() {
        override fun onSuccess(call: Call<NetResponse<Any?>?>?, response: Response<NetResponse<Any?>?>?) {
            if (response?.isSuccessful() == true) {
                exposeMap.remove(itemId)
            }
        }
    }
}
