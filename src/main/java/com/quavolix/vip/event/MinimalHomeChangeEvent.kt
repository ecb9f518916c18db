package com.quavolix.vip.event

/**
 * 精简版与详细版切换事件
 * @param minimal true=精简版，false=详细版
 */
class MinimalHomeChangeEvent(
    var minimal: Boolean
)
