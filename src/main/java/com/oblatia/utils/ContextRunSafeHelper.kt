/*
 * Holds a lazily created value and defers work until it exists. whenReady runs a callback at once
 * if the value is set, or else queues it. getOrCreate creates the value once under the instance
 * lock, then drains the queue with it on the calling thread, outside any lock. reset clears both
 * queue and value.
 */
package com.oblatia.utils

class ContextRunSafeHelper<T> @JvmOverloads constructor(private val maxPendingCount: Int = 0) {
    private var value: T? = null
    private val pendingRunnables: MutableList<(T) -> Unit> = mutableListOf()

    fun getOrCreate(initRunnable: () -> T): T {
        // getOrCreate()初始化任务只会执行一次
        val noNullValue = synchronized(this) {
            if (value != null) {
                return value!!
            }
            initRunnable().also { value = it }
        }
        // 执行之前排队的队列
        val pending = synchronized(pendingRunnables) {
            pendingRunnables.toList().also { pendingRunnables.clear() }
        }
        pending.forEach { it(noNullValue) }
        return noNullValue
    }

    /**
     * 重置
     */
    fun reset() {
        synchronized(pendingRunnables) { pendingRunnables.clear() }
        synchronized(this) { value = null }
    }

    fun whenReady(runnable: (T) -> Unit) {
        val current = value
        if (current != null) {
            runnable(current)
        } else {
            val noNullValue = synchronized(pendingRunnables) {
                // 双重检测：加锁后value可能已被赋值，此时直接执行而不是排队
                val lockedValue = value
                // A maxPendingCount of zero or less means no limit; past the limit, callbacks are
                // dropped and never run.
                if (lockedValue == null && (maxPendingCount <= 0 || pendingRunnables.size < maxPendingCount)) {
                    pendingRunnables.add(runnable)
                }
                lockedValue
            }
            if (noNullValue != null) {
                runnable(noNullValue)
            }
        }
    }

    /**
     * 已经存在返回执行的结果，否则返回null
     */
    fun <R> map(runnable: (T) -> R): R? {
        return synchronized(this) { value }?.let(runnable)
    }

    fun hasValue() = value != null
}
