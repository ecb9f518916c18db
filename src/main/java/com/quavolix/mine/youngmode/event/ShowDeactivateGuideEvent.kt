package com.quavolix.mine.youngmode.event

/**
 * Posted on the EventBus to show the youth-mode deactivate guide next to a view: the view's bounds
 * on screen (left, top, right, bottom, in pixels).
 */
data class ShowDeactivateGuideEvent(val left: Int, val top: Int, val right: Int, val bottom: Int)
