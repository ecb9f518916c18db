/*
 * Mutable holder of a praised flag, a position, a type and a new flag, all starting at false or
 * zero.
 */
package com.velmefen.seeyou.ui.activity.community.event

class PraiseNewsEvent {
    var isPraised: Boolean = false
    var position: Int = 0
    var type: Int = 0
    var isNew: Boolean = false
}
