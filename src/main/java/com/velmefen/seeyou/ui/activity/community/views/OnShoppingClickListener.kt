/*
 * Callbacks for a shopping entry: one for a click, one for when its info is bound.
 */
package com.velmefen.seeyou.ui.activity.community.views

import com.velmefen.seeyou.ui.activity.community.model.ShoppingPluginInfoModel

interface OnShoppingClickListener {
    fun onButtonClick(model: ShoppingPluginInfoModel?)
    fun onInfoBound(model: ShoppingPluginInfoModel?)
}
