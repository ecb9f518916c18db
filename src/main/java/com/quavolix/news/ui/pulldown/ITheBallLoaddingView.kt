/*
 * Lets a pull-down loading view receive drag progress, vertical offset and refreshing state.
 */
package com.quavolix.news.ui.pulldown

interface ITheBallLoaddingView {

    fun setProgress(progress: Float)

    fun setOffset(y: Float)

    fun setRefreshing(refreshing: Boolean)
}
