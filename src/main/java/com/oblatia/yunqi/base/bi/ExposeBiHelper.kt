/*
 * Remembers exposed items so that a repeat report can be skipped until reset.
 */
package com.oblatia.yunqi.base.bi

/**
 * 优化曝光多次上报问题
 *
 */
class ExposeBiHelper(private val matchWay: Int = MATCH_ONCE) {
    companion object {
        const val MATCH_ONCE = 0
        const val MATCH_ALWAYS = 1
    }

    private val exposedItems: MutableSet<Any?> = HashSet()

    /**
     * Returns true only when the item is not in the set; MATCH_ALWAYS keeps just the latest item,
     * so A, B, A gives true, true, true, while MATCH_ONCE gives true, true, false.
     */
    fun markExposed(item: Any?): Boolean {
        var result = true
        if (!exposedItems.contains(item)) {
            if (matchWay == MATCH_ALWAYS) {
                exposedItems.clear()
            }
            exposedItems.add(item);
        } else {
            result = false;
        }
        return result
    }

    fun reset() {
        exposedItems.clear()
    }

}
