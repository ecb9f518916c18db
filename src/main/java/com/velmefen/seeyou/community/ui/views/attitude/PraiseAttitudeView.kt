/*
 * A praise control that inflates one of three layouts chosen by the praise_orientation attribute.
 * Taps on its main area and on its image both reach the optional IPraiseAttitudeView listener's
 * onClick, with the tapped view passed in. Any exception thrown by the listener is printed and
 * swallowed. A long press on the image returns the listener's result, or false when there is no
 * listener. The IDetailBottomItemView sizing calls are applied by converting dp values to pixels
 * on the spacer and on the count text.
 */
package com.velmefen.seeyou.community.ui.views.attitude

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.velmefen.seeyou.ui.activity.community.views.IDetailBottomItemView
import com.velmefen.seeyou.ui.activity.community.views.ItemViewHelper
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.skin.ViewFactory
import com.oblatia.period.base.R
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils

class PraiseAttitudeView : LinearLayout, IDetailBottomItemView {
    lateinit var imageView: LoaderImageView
    lateinit var textView: TextView
    /**
     * This value is read only from XML attributes, so views built in code keep 0.
     */
    private var orientation: Int = 0

    var listener: IPraiseAttitudeView? = null

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        initView(context, attr)

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            var attr = context.obtainStyledAttributes(attrs, R.styleable.PraiseAttitudeView)
            orientation = attr.getInt(R.styleable.PraiseAttitudeView_praise_orientation, 0)
            attr.recycle()
        }
        // The value 1 selects the vertical layout and 2 the detail layout. Any other value uses
        // the horizontal layout, although isHorizontal is true only for 0.
        val layoutId: Int = when(orientation) {
            1 -> R.layout.communityui_praise_view_vertical
            2 -> R.layout.communityui_praise_detail_view
            else -> R.layout.communityui_praise_view
        }

        // Inflating with attachToRoot set to true adds the layout's views as children of this
        // view, which lets the findViewById calls below find them.
        ViewFactory.from(context).getLayoutInflater().inflate(layoutId, this, true)
        // The main area is looked up with a safe call, so a layout without it simply gets no area
        // click.
        findViewById<View>(R.id.layout_praise_main)?.setOnClickListener { v -> dispatchClick(this, v) }
        imageView = this.findViewById(R.id.imageView)
        textView = this.findViewById(R.id.textView)
        imageView.setOnClickListener{v -> dispatchImageClick(this, v)}
        imageView.setOnLongClickListener(OnLongClickListener { v -> dispatchImageLongClick(this, v) })
    }

    fun isHorizontal(): Boolean {
        return orientation == 0
    }

    private fun dispatchClick(attitudeView: PraiseAttitudeView, view: View) {
        try {
            attitudeView.listener?.onClick(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun dispatchImageClick(attitudeView: PraiseAttitudeView, view: View) {
        try {
            attitudeView.listener?.onClick(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun dispatchImageLongClick(attitudeView: PraiseAttitudeView, view : View): Boolean {
        // Without a listener the result is false, so the long press is not consumed.
        return attitudeView.listener?.onLongClick(view) ?: false
    }

    /**
     * The width is given in dp and converted to pixels. A layout with no spacer view, or a spacer
     * with no layout params, is left unchanged.
     */
    override fun resetSpaceViewWidth(width: Int) {
        val spaceView: View? = findViewById(R.id.view_praise_space)
        if (spaceView == null) {
            return
        }
        spaceView?.let {
            val lp: ViewGroup.LayoutParams? = spaceView.layoutParams
            if (lp != null) {
                lp.width = DeviceUtils.dpToPx(QuavolixFramework.getContext(), width.toFloat())
                spaceView.layoutParams = lp
            }
        }
    }

    /**
     * The top margin is given in dp and changes only when the count text's params support margins.
     * Assigning the params back makes the new margin take effect in the next layout.
     */
    override fun resetTvCountTopMargin(topMargin: Int) {
        if (textView == null) {
            return
        }
        val lp: ViewGroup.MarginLayoutParams? = textView.layoutParams as? ViewGroup.MarginLayoutParams
        lp?.let {
            lp.topMargin = DeviceUtils.dpToPx(QuavolixFramework.getContext(), topMargin.toFloat())
        }
        textView.layoutParams = lp
    }

    override fun getTvCountView(): View? = ItemViewHelper.resolveView(this)

    interface IPraiseAttitudeView {
        fun onClick(view: View)
        fun onLongClick(view: View): Boolean
    }

}
