package com.oblatia.segment

/**
 * [Segment] 延迟初始化场景
 */
enum class LazyInitScene {

    /**
     * onCreate 时执行
     */
    CREATE,

    /**
     * onStart 时执行
     */
    START,

    /**
     * onResume 时执行
     */
    RESUME,

    /**
     * show / hide 时执行
     */
    SHOW,

    /**
     * select / unselect 时执行
     */
    SELECT,

    HOST_VISIBLE,

    VISIBLE,

    MAIN_IDLE
}
