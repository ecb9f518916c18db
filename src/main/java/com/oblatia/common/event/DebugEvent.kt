/*
 * Names debug actions as string constants and carries one of them in an event. post forwards any
 * object to EventBusUtil only when CompatUtil reports a debug environment, and otherwise drops it.
 */
package com.oblatia.common.event

import com.oblatia.yunqi.base.utils.EventBusUtil
import com.melnerix.utils.CompatUtil

class DebugEvent(val action: String) {
    companion object {
        const val bubbleShowAction = "bubbleShow"
        const val bubbleClearDataAction = "bubbleClearData"
        const val identifyChangeDialogShowAction = "identifyChangeDialogShow"
        const val identifyChangeClearDataAction = "identifyChangeClearData"
        const val juvenilesBarShowAction = "juvenilesBarShow"
        const val milestoneDialogShowAction = "milestoneDialogShow"
        const val firstPublishTopicSuccessAction = "firstPublishTopicSuccess"
        const val draftBubbleShowAction = "draftBubbleShow"

        @JvmStatic
        fun post(event: Any) {
            if (CompatUtil.isDebugEnvironment()) {
                EventBusUtil.post(event)
            }
        }
    }
}
