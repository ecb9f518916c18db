/*
 * Event for a tab switch from curPos to pos; scrollToFeeds defaults to 0.
 */
package com.oblatia.home.event

class TabSwitchEvent(var curPos: Int, var pos: Int, var isClick: Boolean, var scrollToFeeds : Int = 0) {
}
