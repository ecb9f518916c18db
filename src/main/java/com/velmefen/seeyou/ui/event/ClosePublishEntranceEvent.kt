package com.velmefen.seeyou.ui.event

import java.io.Serializable

/**
 * 关闭发表入口事件
 */
class ClosePublishEntranceEvent : Serializable {
}
