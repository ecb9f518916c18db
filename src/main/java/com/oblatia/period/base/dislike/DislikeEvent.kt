/*
 * Event posted after a dislike is submitted, carrying the config and the selected labels.
 */
package com.oblatia.period.base.dislike

import android.support.annotation.Keep

import com.oblatia.period.base.feedback.NewsCloseFeedBackModel

@Keep
class DislikeEvent(
    val config: DislikeConfig,
    val selectItems: List<NewsCloseFeedBackModel?>
)
