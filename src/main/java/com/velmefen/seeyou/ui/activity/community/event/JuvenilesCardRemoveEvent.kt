/*
 * Immutable event with an item id, an experience-click flag, a click-source code and a
 * force-remove flag that defaults to false.
 */
package com.velmefen.seeyou.ui.activity.community.event

class JuvenilesCardRemoveEvent(val item_id : Int, val isExperienceClick : Boolean,val clickFrom: Int,val forceRemove :Boolean = false) {
    /**
     * Codes for clickFrom; the constructor accepts any Int, so it does not enforce them.
     */
    companion object{
        const val CLICK_FROM_CARD = 1
        const val CLICK_FROM_EXPERIENCE = 2
        const val CLICK_FROM_MORE = 3
    }
}
