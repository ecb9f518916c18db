/*
 * Builds a picker header row with cancel, title and confirm labels by inflating a layout into this
 * LinearLayout. The init block looks up the three text views, reads their texts and the confirm
 * color from XML attributes, then applies them through the same public setters that callers can
 * use later.
 */
package com.velmefen.seeyou.ui.view.picker

import android.content.Context
import android.support.annotation.ColorInt
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.widget.LinearLayout
import com.oblatia.period.base.R

/**
 * 选择器头部View
 */
class CustomPickerHeaderView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These stay null if the inflated layout lacks the matching id. Every setter uses a safe call,
     * so it then does nothing.
     */
    var cancelTextView: AppCompatTextView? = null
    var titleTextView: AppCompatTextView? = null
    var saveTextView: AppCompatTextView? = null


    init {
        // Inflation has to come before the findViewById calls below, or those lookups find
        // nothing.
        inflate(context, R.layout.view_picker_header_item, this)
        cancelTextView = findViewById(R.id.cancel_tv)
        titleTextView = findViewById(R.id.title_tv)
        saveTextView = findViewById(R.id.save_tv)
        context.obtainStyledAttributes(attrs, R.styleable.CustomPickerHeaderView).run {
            val cancelText = getString(R.styleable.CustomPickerHeaderView_cancelTxt)
            val titleText = getString(R.styleable.CustomPickerHeaderView_titleTxt)
            val confirmText = getString(R.styleable.CustomPickerHeaderView_confirmTxt)
            // If confirmColor is not given in XML, the color falls back to a fixed resource color.
            val confirmColor = getColor(R.styleable.CustomPickerHeaderView_confirmColor, context.resources.getColor(R.color.periodbase_color_ff4d88))
            // Every attribute is copied into a local before recycle. The setter calls below use
            // only those locals, not the TypedArray.
            recycle()
            setCancel(cancelText)
            setTitle(titleText)
            setConfirm(confirmText)
            setConfirmColor(confirmColor)
        }
    }

    fun setCancel(cancel: String?) {
        // A null text becomes an empty string, so it clears any earlier text instead of keeping
        // it.
        cancelTextView?.text = cancel ?: ""
    }

    fun setConfirm(confirm: String?) {
        saveTextView?.text = confirm ?: ""
    }

    fun setConfirmColor(@ColorInt saveTextColor: Int) {
        saveTextView?.setTextColor(saveTextColor)
    }

    fun setTitle(title: String?) {
        titleTextView?.text = title ?: ""
    }
}
