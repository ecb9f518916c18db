/*
 * Shows a guide bar with a title and an action button, each hidden when its model text is null or
 * empty. The views are found once at construction and refilled on every setAttributes call, and
 * only the button reacts to clicks.
 */
package com.oblatia.yunqi.base.operation.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.oblatia.framework.skin.ViewFactory
import com.oblatia.period.base.R
import com.oblatia.yunqi.base.operation.OperationViewModel
import com.oblatia.yunqi.base.utils.setVisible

class OperationGuideBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseOperationView(context, attrs, defStyleAttr) {
    override val layoutId: Int
        get() = R.layout.operation_guide_bar_view

    private var titleView: TextView? = null
    private var buttonView: TextView? = null

    init {
        ViewFactory.from(context).layoutInflater.inflate(layoutId, this)
        titleView = findViewById(R.id.guideBar_title)
        buttonView = findViewById(R.id.guideBar_button)
    }

    override fun setAttributes(model: OperationViewModel) {
        super.setAttributes(model)
        if (model.title.isNullOrEmpty()) {
            titleView?.setVisible(false)
        } else {
            titleView?.setVisible(true)
            titleView?.text = model.title
        }
        if (model.buttonText.isNullOrEmpty()) {
            buttonView?.setVisible(false)
        } else {
            buttonView?.setVisible(true)
            buttonView?.text = model.buttonText
        }
    }

    /**
     * Unlike views that listen on themselves, only the button is clickable here. The base call is
     * deferred until a click and runs before the listener.
     */
    override fun setJumpListener(model: OperationViewModel, listener: () -> Unit) {
        buttonView?.setOnClickListener {
            super.setJumpListener(model, listener)
            listener()
        }
    }
}
