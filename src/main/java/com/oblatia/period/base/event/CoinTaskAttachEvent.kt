/*
 * EventBus message carrying the key of a task whose float view was attached.
 */
package com.oblatia.period.base.event

import androidx.annotation.Keep

@Keep
class CoinTaskAttachEvent {

    /** 有米任务 key */
    var taskKey : String = ""
}
