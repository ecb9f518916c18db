package com.quavolix.news.event

import android.support.annotation.Keep

/**
 * 删除资讯时发出的事件
 */
@Keep
class NewsArticleDeleteEvent constructor(val pageCode: Long, val newsId: Int) {
}
