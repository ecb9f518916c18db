/*
 * Maps a page key to a new ITaskScene on each call. Unknown keys, including an empty one, get
 * HomeTaskSceneImpl.
 */
package com.velmefen.seeyou.ui.activity.community.task

object TaskSceneFactory {

    var currentPageKey = ""

    /**
     * 通过 Key 来创建对应的工厂类
     */
    @JvmStatic
    fun createScene(pageKey: String): ITaskScene {
        return when (pageKey) {
            "community_ttq" -> CommunityHomeTaskSceneImpl()
            "community_review" -> OperationTaskSceneImpl()
            else -> HomeTaskSceneImpl()
        }
    }
}
