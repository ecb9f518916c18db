package com.velmefen.seeyou.ui.activity.community.task

interface ITaskScene {

    // 点击feeds item 或者某一条 item
    fun clickFeedsItem()

    // 进入社区的页面
    fun enterCommunityPage()

    fun exitCommunityPage()

    fun scrollFeeds()

    // 点击首页的tab 进入首页的tab
    fun enterHomeTab()

    // 从首页的tab 离开首页的Tab
    fun leaveHomeTab()

    // 切换tab 的时候触发
    fun changeTab()

    // 从社区页面点击首页的时候回到首页的时候
    fun goBackHome()

    /**
     * Implementations keep one task and replace it here; getTask returns null when none is held.
     */
    fun createTask(name : String ,taskId :Int)

    fun getTask() : ITask?

}
