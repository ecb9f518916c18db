/*
 * Serializable pair of label lists held in DislikeConfig.fb_labels: dislike labels, and content
 * labels that the custom card lists.
 */
package com.oblatia.period.base.dislike

import android.support.annotation.Keep

import com.oblatia.period.base.feedback.NewsCloseFeedBackModel

import java.io.Serializable

@Keep
class DislikeLabels : Serializable {
    //不喜欢 标签
    var dislike: MutableList<NewsCloseFeedBackModel> = arrayListOf()
    //内容 标签，流式多个标签
    var content: MutableList<NewsCloseFeedBackModel> = arrayListOf()
}
