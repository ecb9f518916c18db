/*
 * Bundles the host activity, target ids, reply text and result callbacks for sending one reply.
 */
package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep
import android.support.v4.app.FragmentActivity

import com.melnerix.entitys.FailureEntity
import com.melnerix.ifunctions.IConsumer

@Keep
class MsgReplyModel {
    /**
     * Nullable, so a reply model can be built before an activity is known.
     */
    var activity: FragmentActivity? = null
    var articleId = 0
    var commentId = 0
    var content = ""
    var referenceId = 0
    /**
     * Both callbacks default to lambdas that do nothing.
     */
    var successCallback = IConsumer<Any> {}
    var failCallback = IConsumer<FailureEntity> {}
}
