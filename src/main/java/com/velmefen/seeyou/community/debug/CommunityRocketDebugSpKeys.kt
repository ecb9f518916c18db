/*
 * Holds the shared-preference key names for two community feed debug switches.
 */
package com.velmefen.seeyou.community.debug

/**
 * 社区调试开关的 SP key。
 */
object CommunityRocketDebugSpKeys {
    const val FEEDS_DEBUG_VIEW_KEY = "isOpenCommunityFeedsDebugView"

    const val FEEDS_CARD_BOTTOM_INFO_KEY = "isOpenCommunityFeedsCardBottomInfo"
}
