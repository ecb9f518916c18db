/*
 * Runs blocks only once a context has been declared ready, by delegating to a ContextRunSafeHelper
 * whose value is a plain Any used as a readiness marker; init supplies that marker, clear resets
 * it, and run or runBlock go through the helper.
 */
package com.oblatia.utils

/**
 * 待未来"定义在线程"完成，在线程就绪前"暂存块"的辅助工具
 *
 * @param maxPendingCount 最大暂存个数
 */
class RunSafeHelper @JvmOverloads constructor(private val maxPendingCount: Int = 0) {

    private val contextHelper = ContextRunSafeHelper<Any>(maxPendingCount)

    /**
     * 判断是否有暂存待定义完成运行项
     * @return 有暂存待运行块时返回true
     */
    fun hasPending() = contextHelper.hasValue()

    /**
     * 告诉初始化环境已定义，可以开始运行挂起在当前环境的块
     * 环境定义后，继续进入runXxx方法时不再暂存
     */
    @JvmOverloads
    fun init(initRunnable: (() -> Unit)? = null) {
        // initRunnable runs inside the creation block, before the marker is produced, so its work
        // comes before the marker exists.
        contextHelper.getOrCreate {
            initRunnable?.invoke()
            Any()
        }
    }

    /**
     * 重置当前环境定义为未完成
     */
    fun clear() = contextHelper.reset()

    /**
     * run方法用于在"环境"("环境"定义完成后，具体环境是啥由runnable方法块带入)已定义后执行runnable块，
     * 否则将runnable块暂存，直到"环境"定义完成后（调用init方法），再进行执行runnable块
     * runnable具体环境定义完成后，调用run方法会将执行环境获取好后直接执行runnable块(跳过暂存流程)
     */
    fun run(runnable: () -> Unit) = contextHelper.whenReady { runnable() }

    /**
     * 逻辑类似run方法，runBlock块可以返回值，返回值为runnable块返回值
     */
    fun <R> runBlock(runnable: () -> R) = contextHelper.map { runnable() }
}
