/*
 * A callback with one method, called when an animation has ended.
 */
package com.velmefen.seeyou.ui.activity.community.views

interface OnAnimEndListener {
    public fun onAnimEnd()
}
