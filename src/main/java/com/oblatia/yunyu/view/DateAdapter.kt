/*
 * Supplies an item count and, for each index, the item's title and subtitle.
 */
package com.oblatia.yunyu.view

interface DateAdapter {

    fun getCount(): Int

    fun getTitle(index: Int): String

    fun getSubtitle(index: Int): String
}
