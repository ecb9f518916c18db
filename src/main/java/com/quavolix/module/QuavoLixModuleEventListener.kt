/*
 * Base listener whose broadcast, targeted-send and request hooks are all no-ops by default;
 * handleEvent answers null unless a subclass overrides it.
 */
package com.quavolix.module

/**
 * 模块可监听事件的监听者，实现此类的方法onEvent，用于接收其他模块的广播事件
 * 调用MeetYouModule.sendEvent(int,Object)方法广播事件
 */
abstract class QuavoLixModuleEventListener {

    open fun onEvent(
        sender: ModuleEventSender,
        event: Int, data: Any?
    ) {
    }

    open fun handleEvent(module: QuavoLixModule, event: QuavoLixModuleEvent<Any?>): Any? {
        return null
    }

    /**
     * 给指定模块发消息
     */
    open fun onEventTo(
        sender: ModuleEventSender,
        to: QuavoLixModule,
        event: Int, data: Any?
    ) {
    }
}
