/*
 * Holds the name and action that runTask fills in and submits.
 */
package com.oblatia.framework.ui.kotlincore

/**
 * 待执行任务的名称与内容
 */
class Task {

    var name: String? = null
    /**
     * 定义执行内容
     */
    var action: (() -> Unit)? = null
}
