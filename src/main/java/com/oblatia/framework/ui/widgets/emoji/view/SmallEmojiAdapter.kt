/*
 * Binds each small emoji model to a grid cell by drawing a bitmap that EmojiConversionUtil loads
 * for the model's emoji id. No text is shown.
 */
package com.oblatia.framework.ui.widgets.emoji.view

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.oblatia.framework.ui.R
import com.oblatia.framework.ui.widgets.expression.EmojiConversionUtil
import com.oblatia.framework.ui.widgets.expression.model.ExpressionModel
import com.oblatia.sdk.common.image.LoaderImageView

class SmallEmojiAdapter(list: List<ExpressionModel>) : BaseQuickAdapter<ExpressionModel, BaseViewHolder>(R.layout.expression_panel_griditem_emoji, list) {
    override fun convert(helper: BaseViewHolder, item: ExpressionModel) {
        val ivImage: LoaderImageView? = helper.getView<LoaderImageView>(R.id.item_iv_emoji)
        // The bitmap is loaded again on every bind. Nothing is drawn if the view lookup returns
        // null.
        ivImage?.setImageBitmap(EmojiConversionUtil.getInstance().loadBitmap(mContext, item.emojiModel.id, 0, 0))
    }
}
