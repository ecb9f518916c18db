package com.velmefen.seeyou.ui.activity.community.task

import android.support.annotation.Keep

import java.io.Serializable

/**
 *
 * 重置isCelling和isScrollDown 标识 的 事件
 */
@Keep
class ResetIsCellingAndScrollDownEvent : Serializable
