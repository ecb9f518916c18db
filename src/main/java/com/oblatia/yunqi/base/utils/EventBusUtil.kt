package com.oblatia.yunqi.base.utils

import org.greenrobot.eventbus.EventBus

/**
 * The default EventBus for callers that post events or register subscribers without holding it.
 */
object EventBusUtil {

    @JvmStatic
    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }

    /** Registers subscriber once; a second call for the same subscriber does nothing. */
    @JvmStatic
    fun register(subscriber: Any) {
        val bus = EventBus.getDefault()
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber)
        }
    }
}
