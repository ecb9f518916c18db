/*
 * Shows a single text link: the model title in one text view, with the whole view acting as the
 * click target.
 */
package com.oblatia.yunqi.base.operation.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.oblatia.framework.skin.ViewFactory
import com.oblatia.period.base.R
import com.oblatia.yunqi.base.operation.OperationViewModel

class OperationTextChainView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseOperationView(context, attrs, defStyleAttr) {
    override val layoutId: Int
        get() = R.layout.operation_text_chain_view

    private var titleView: TextView? = null

    init {
        ViewFactory.from(context).layoutInflater.inflate(layoutId, this)
        titleView = findViewById(R.id.textChain_title)
    }

    override fun setAttributes(model: OperationViewModel) {
        super.setAttributes(model)
        // The title view is never hidden, so a null or empty title leaves an empty line.
        titleView?.text = model.title
    }

    override fun setJumpListener(model: OperationViewModel, listener: () -> Unit) {
        // The base call runs only on click, before the listener.
        setOnClickListener {
            super.setJumpListener(model, listener)
            listener()
        }
    }
}
