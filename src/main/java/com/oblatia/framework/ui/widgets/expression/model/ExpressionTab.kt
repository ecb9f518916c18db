/*
 * Models one tab of the expression panel, holding a group id, a type, an icon URL, a name and the
 * tab's images. buildTab is a factory that sets only the type, and every other field keeps its
 * default.
 */
package com.oblatia.framework.ui.widgets.expression.model

import android.support.annotation.Keep

/**
 * tab 模型，表情图文封装类
 */
@Keep
class ExpressionTab {
    companion object {
        const val TAG_IMAGE = 0
        const val TAB_EMOJI = 1

        @JvmStatic
        fun buildTab(_type: Int): ExpressionTab {
            val tab = ExpressionTab()
            tab.type = _type
            return tab
        }
    }

    @JvmField
    var group_id = 0

    /**
     * 类型，0为图片包类型的tab。1为emoji类型的tab
     */
    @JvmField
    var type = TAG_IMAGE

    @JvmField
    var group_url = ""

    @JvmField
    var group_name = ""

    /**
     * 图片列表数据
     */
    @JvmField
    var list : MutableList<ExpressionImage> = mutableListOf()

}
