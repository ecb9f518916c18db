/*
 * Carries a nullable name string, empty by default, with one predefined name constant.
 */
package com.velmefen.seeyou.ui.activity.community.event

class CommunityClickEvent(val name: String? = "") {
    companion object {
        const val YOUNGER_BANNER_ITEM_CLICK = "youngerBannerItemClick"
    }
}
