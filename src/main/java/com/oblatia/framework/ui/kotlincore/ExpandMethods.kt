/*
 * Top-level helpers that hand work to TaskManager's local queue or to the shared main-thread
 * handler in UIHandle.
 */
package com.oblatia.framework.ui.kotlincore

import com.oblatia.sdk.common.task.TaskManager

/**
 * 通过TaskManager执行任务
 */
@Deprecated("有问题，别用")
fun runTask(block: Task.() -> Unit) {
    // The block configures a fresh Task; if it leaves action unset, the !! throws when the task
    // runs.
    val task = Task()
    task.block()
    TaskManager.getInstance().submitLocal(task.name) {
        task.action!!.invoke()
    }
}

/**
 * 在UI线程执行任务
 */
fun runOnUi(block: () -> Unit) {
    UIHandle.handler.post {
        block.invoke()
    }
}

/**
 * 在UI线程执行任务
 * @param delayMillis 延迟执行时间
 */
fun runOnUiDelayed(delayMillis: Long, block: () -> Unit) {
    UIHandle.handler.postDelayed({
        block.invoke()
    }, delayMillis)
}
