package com.velmefen.seeyou.ui.event

/**
 * 隐私协议状态为未知清除事件
 */
class ProtocalStatusCleanEvent {
}
