/*
 * EventBus message that reports a task key and whether that task has finished.
 */
package com.oblatia.period.base.event

import androidx.annotation.Keep

@Keep
class CoinTaskFinishEvent {

    /** 有米任务 key */
    var taskKey : String = ""

    /** 任务是否完成*/
    var isTaskFinish : Boolean = false
}
