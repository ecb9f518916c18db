/*
 * Bottom dialog showing the eco_dialog_help_me_build_group layout; initData and initView do
 * nothing, and listener is a public field callers may set.
 */
package com.oblatia.pregnancy.plugin.ui.tools.taidong.dialog

import android.content.Context
import com.oblatia.ecomain.R
import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog
import com.melnerix.ifunctions.IAction

class GroupBuildDialog(ctx: Context?, vararg params: Any) : BaseBottomDialog(ctx, *params) {

    override fun initData(vararg params: Any?) {

    }

    override fun initView(vararg params: Any?) {

    }

    override fun getLayoutId() = R.layout.eco_dialog_help_me_build_group

    var listener: IAction? = null
}
