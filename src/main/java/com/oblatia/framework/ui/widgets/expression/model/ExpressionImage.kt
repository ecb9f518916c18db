/*
 * Plain model for one expression image: numeric id, type, display name and image URL, exposed as
 * Java fields.
 */
package com.oblatia.framework.ui.widgets.expression.model

import android.support.annotation.Keep

/**
 * 表情图片的基础模型
 */
@Keep
class ExpressionImage {
    @JvmField
    var id = 0

    @JvmField
    var type = ""

    @JvmField
    var name = ""

    @JvmField
    var url = ""
}
