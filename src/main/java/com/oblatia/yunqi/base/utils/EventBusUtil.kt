package com.oblatia.yunqi.base.utils

import org.greenrobot.eventbus.EventBus

/**
 * The default EventBus behind the calls of yunqi's users: posting an event and registering a
 * subscriber that lives as long as the process (an object, a manager).
 */
object EventBusUtil {
    @JvmStatic
    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }

    /** Registers once: EventBus throws when a subscriber registers twice. */
    @JvmStatic
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }
}
