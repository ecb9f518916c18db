/*
 * Event for clearing the pinned state; refresh defaults to false and stays mutable.
 */
package com.velmefen.seeyou.ui.event

/**
 * 清除置顶状态事件
 */
class RemoveCeilingEvent(refresh: Boolean = false) {
    var refresh = false

    init {
        this.refresh = refresh
    }
}
