/*
 * Carries the ids and result callbacks for one praise action.
 */
package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

import com.melnerix.entitys.FailureEntity
import com.melnerix.ifunctions.IConsumer

@Keep
class MsgPraiseModel {
    var isPraised: Boolean = false
    var articleId = 0
    var commentId = 0
    var referenceId = 0
    var ownerUserId = 0
    var topicForumId = 0
    /**
     * Both callbacks default to empty lambdas, so they can be invoked without a null check.
     */
    var successCallback = IConsumer<Any> {}
    var failCallback = IConsumer<FailureEntity> {}

}
