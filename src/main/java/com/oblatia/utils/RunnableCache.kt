package com.oblatia.utils

/**
 * 带不带tag，直接运行，暂存，移除的操作类
 */
class RunnableCache {
    private val runnables = mutableListOf<() -> Unit>()
    private val taggedRunnables = mutableMapOf<String, () -> Unit>()

    /**
     * 清空run缓存
     */
    fun clear() = synchronized(this) {
        runnables.clear()
        taggedRunnables.clear()
    }

    // getters=============================================================================================================-

    fun getByTag(tag: String) = synchronized(this) { taggedRunnables[tag] }

    /**
     * 获取所有无TAG暂存块复制版，复制版和原始列表无瓜葛
     */
    fun getRunnables() = synchronized(this) { runnables.toList() }

    /**
     * 获取所有有TAG暂存块复制版，复制版和原始map无瓜葛
     */
    fun getTaggedRunnables() = synchronized(this) { taggedRunnables.toMap() }

    // add方法==============================================================================================================

    /**
     * 添加至缓存中，如果指定了TAG，则根据TAG规则过滤和添加，否则直接添加至缓存将来一块执行
     * @param runnable 想做的事
     * @param tag 识别码，同一识别码只保留一个想做的事，新块优先级数值不大于已有块时替换已有块
     */
    fun add(tag: String? = null, runnable: () -> Unit) {
        synchronized(this) {
            if (tag != null) {
                val oldPriority = (taggedRunnables[tag] as? PriorityRunnable)?.priority // 老执行块的优先级
                val newPriority = if (runnable is PriorityRunnable) runnable.priority else 0 // 新执行块的优先级
                // Ties replace, so of equal priorities the latest wins. For example, with old 3, a
                // new 5 is dropped while a new 3 or 1 replaces it. With no entry the new one is
                // always stored; a non-PriorityRunnable entry counts as 0.
                if (!taggedRunnables.containsKey(tag) || newPriority <= (oldPriority ?: 0)) { //新执行块优先级数值大于老执行块时不替换
                    taggedRunnables[tag] = runnable
                }
            } else {
                runnables.add(runnable)
            }
        }
    }

    // remove操作=============================================================================================================

    /**
     * 移除指定缓存，如果指定了TAG且缓存中存在，根据TAG移除缓存，否则清空所有无TAG的想做的事
     * @param tag 识别码，如果需要清空指定缓存只需录入对应识别码即可
     */
    fun removeByTag(tag: String?) = synchronized(this) {
        // A null tag, or a tag with no entry, falls through and clears every untagged runnable
        // instead.
        if (tag?.let { taggedRunnables.remove(it) } == null) {
            runnables.clear()
        }
    }

    // run操作============================================================================================================

    /**
     * 运行缓存中所有的块
     */
    fun runAll(clearAfter: Boolean = true) {
        // Snapshots are run outside the lock, untagged ones before tagged ones.
        getRunnables().forEach { it() }
        getTaggedRunnables().forEach { it.value() }
        // This also discards anything added while the runnables were executing.
        if (clearAfter) clear()
    }
}
