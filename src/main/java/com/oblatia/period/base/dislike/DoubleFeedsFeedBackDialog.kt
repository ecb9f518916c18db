/*
 * Shows a full-screen dialog that points at a tapped spot (centerX, centerY) and lists two groups
 * of feedback labels taken from config. The constructor stores the anchor and sizes, applies two
 * device checks that may double screenWidth, then calls initView. initView inflates the layout,
 * fills one flexbox RecyclerView per group and registers a pre-draw listener. On the first
 * pre-draw the content box is placed above or below the spot with the matching arrow, then
 * animated in. Tapping a label submits it, posts a DislikeEvent, shows a toast and dismisses;
 * tapping the backdrop only dismisses.
 */
package com.oblatia.period.base.dislike

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher
import com.oblatia.framework.ui.base.VelmefenDialog
import com.oblatia.framework.ui.utils.ToastUtils
import com.oblatia.period.base.R
import com.oblatia.period.base.feedback.NewsCloseFeedBackModel
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.yunqi.base.utils.EventBusUtil
import com.melnerix.callbacks.SimpleNetResultCallBack
import com.nineoldandroids.animation.Animator
import com.nineoldandroids.animation.AnimatorSet
import com.nineoldandroids.animation.ObjectAnimator

/**
 * 双信息流反馈弹框
 */
class DoubleFeedsFeedBackDialog : VelmefenDialog {
    var mainLayout: LinearLayout? = null
    var contentLayout: LinearLayout? = null
    var feedbackLayout: LinearLayout? = null
    var arrowTopLayout: LinearLayout? = null
    var arrowBottomLayout: LinearLayout? = null
    var dislikeTitle: TextView? = null
    var noInterestRecycler: RecyclerView? = null
    var contentFeedbackText: TextView? = null
    var contentFeedbackRecycler: RecyclerView? = null
    /**
     * Set on the first pre-draw pass. The listener stays registered and fires before every frame,
     * so this flag keeps positioning and the show animation to one run.
     */
    private var preDrawDone = false
    var location = IntArray(2)
    var mContext: Context? = null
    var config: DislikeConfig? = null
    /**
     * Anchor point in pixels. It is used directly as left and top margins inside mainLayout, so it
     * is taken relative to that layout's top-left corner.
     */
    private var centerX = 0
    private var centerY = 0
    var screenWidth = 0
    var screenHeight = 0
    /**
     * Arrow size converted from 20dp and 32dp. Half the width centres the arrow on centerX, and
     * half the height offsets the content box from centerY.
     */
    private var arrowWidth = 0
    private var arrowHeight = 0

    /**
     * Fields must be set before initView, because initView reads config and the listener it
     * registers reads the anchor, screen and arrow sizes.
     */
    constructor(context: Context, centerX: Int, centerY: Int, config: DislikeConfig?) : super(context) {
        this.mContext = context
        this.config = config
        this.centerX = centerX
        this.centerY = centerY
        // 状态栏高度
        screenWidth = DeviceUtils.getStatusBarHeight(findActivity(context))
        screenHeight = DeviceUtils.getScreenHeightPixels(context)
        arrowWidth = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 20f)
        arrowHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 32f)
        // 系统适配：欧珀异形屏
        adjustForHeteromorphism()
        // 适配：FtFeature
        adjustForFtFeature()
        initView()
    }

    private fun findActivity(context: Context): Activity {
        return if (context is Activity) {
            context
        } else QuavolixWatcher.getInstance().activityWatcher.topActivity
    }

    /**
     * Example with screenHeight 2000 and a 60px-wide, 96px-high arrow. centerY 1200 is in the
     * lower half, so the bottom arrow shows with leftMargin centerX-30, and a 500px box gets
     * topMargin 1200-48-500=652, ending just above the spot. centerY 600 shows the top arrow and
     * gives topMargin 552, with the box below.
     */
    private fun addPreDrawListener() {
        mainLayout?.viewTreeObserver?.addOnPreDrawListener {
            if (!preDrawDone) {
                preDrawDone = true
                // This is read here because measuring has finished by the pre-draw pass; before
                // that, measuredHeight is still 0.
                val layoutHeight = contentLayout?.measuredHeight ?: 0
                var showAnimDown = false
                // A point exactly at half the screen height counts as the lower half, so the box
                // opens upward.
                if (centerY >= screenHeight / 2) {
                    val layoutParams = arrowBottomLayout?.layoutParams as? LinearLayout.LayoutParams
                    layoutParams?.leftMargin = centerX - arrowWidth / 2
                    arrowBottomLayout?.layoutParams = layoutParams

                    arrowTopLayout?.visibility = View.GONE
                    arrowBottomLayout?.visibility = View.VISIBLE

                    val contentLayoutParams = (contentLayout?.layoutParams as? LinearLayout.LayoutParams)?.apply {
                        topMargin = centerY - arrowHeight / 2 - layoutHeight
                    }
                    contentLayout?.layoutParams = contentLayoutParams
                } else {
                    val layoutParams = arrowTopLayout?.layoutParams as? LinearLayout.LayoutParams
                    layoutParams?.leftMargin = centerX - arrowWidth / 2
                    arrowTopLayout?.layoutParams = layoutParams

                    arrowTopLayout?.visibility = View.VISIBLE
                    arrowBottomLayout?.visibility = View.GONE

                    val contentLayoutParams = (contentLayout?.layoutParams as? LinearLayout.LayoutParams)?.apply {
                        topMargin = centerY - arrowHeight / 2
                    }
                    contentLayout?.layoutParams = contentLayoutParams
                    showAnimDown = true
                }

                playShowAnimation(showAnimDown)
            }
            true
        }
    }

    /**
     * mainLayout fills the screen, so any tap that no child takes dismisses the dialog.
     */
    private fun initListener() {
        mainLayout?.setOnClickListener {
            dismiss()
        }
        arrowTopLayout?.setOnClickListener { onArrowTopClick(it) }
        arrowBottomLayout?.setOnClickListener { onArrowBottomClick(it) }
        feedbackLayout?.setOnClickListener { onFeedbackClick(it) }
    }

    /**
     * Doubles screenWidth when the package manager reports this system feature. Any exception is
     * printed, and the value is kept.
     */
    private fun adjustForHeteromorphism() {
        try {
            if (context?.packageManager?.hasSystemFeature("com.oppo.feature.screen.heteromorphism") ?: false) {
                screenWidth *= 2
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Calls the static isFeatureSupport(int) through reflection with a fixed flag. Only a Boolean
     * true doubles screenWidth; a missing class or method throws here and leaves the value
     * unchanged.
     */
    private fun adjustForFtFeature() {
        try {
            val ftFeatureClz: Class<*>? = context?.classLoader?.loadClass("com.util.FtFeature")
            val method = ftFeatureClz?.getMethod("isFeatureSupport", Int::class.javaPrimitiveType)
            val result = method?.invoke(ftFeatureClz, 0x00000020) as? Boolean
            if (result == true) {
                screenWidth *= 2
            }
        } catch (e: Exception) {
            // 设备不支持时忽略
        }
    }

    private fun initView() {
        // This must come before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_double_feeds_feedback_dialog)
        mainLayout = findViewById(R.id.layout_main)
        contentLayout = findViewById(R.id.layout_content)
        feedbackLayout = findViewById(R.id.layout_feedback_content)
        arrowTopLayout = findViewById(R.id.layout_arrow_top)
        arrowBottomLayout = findViewById(R.id.layout_arrow_bottom)
        dislikeTitle = findViewById(R.id.tv_dislike)
        noInterestRecycler = findViewById(R.id.no_intesting_recycleview)
        contentFeedbackText = findViewById(R.id.tv_content_feedback)
        contentFeedbackRecycler = findViewById(R.id.content_feedback_recyclerview)
        // A null config or a missing list becomes an empty list. That hides this group's title and
        // recycler, while an empty adapter is still attached.
        val dislikeList: List<NewsCloseFeedBackModel> = config?.fb_labels?.dislike ?: ArrayList<NewsCloseFeedBackModel>()
        dislikeVisible(dislikeList.isNotEmpty())
        val noInterestAdapter = TextAdapter(dislikeList)
        // Both adapters share one click path, so a label from either group is handled the same
        // way.
        noInterestAdapter.setOnItemClickListener(createItemClickListener())
        noInterestRecycler?.layoutManager = FlexboxLayoutManager(mContext)
        noInterestRecycler?.adapter = noInterestAdapter
        val contentList: List<NewsCloseFeedBackModel> = config?.fb_labels?.content ?: ArrayList<NewsCloseFeedBackModel>()
        contentVisible(contentList.isNotEmpty())
        val contentFeedbackAdapter = TextAdapter(contentList)
        contentFeedbackAdapter.setOnItemClickListener(createItemClickListener())
        contentFeedbackRecycler?.layoutManager = FlexboxLayoutManager(mContext)
        contentFeedbackRecycler?.adapter = contentFeedbackAdapter

        // Sizing mainLayout to the full screen height lets the margins computed from centerY line
        // up with screen positions.
        var layoutParams = mainLayout?.layoutParams
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = DeviceUtils.getScreenHeightPixels(context)
        mainLayout?.layoutParams = layoutParams
        var windowAttribute = window?.attributes
        windowAttribute?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = windowAttribute

        val drawable = ColorDrawable(0x0000ff00)
        window?.setBackgroundDrawable(drawable)

        // 布局完成之后监听
        addPreDrawListener()
        initListener()
    }

    private fun playShowAnimation(showAnimDown: Boolean) {
        // The pivot sits on the arrow side: the top edge when the box is below the spot, the
        // bottom edge when it is above. This makes the box grow out of the arrow as it scales from
        // 10% to full size and fades in over 300 ms.
        contentLayout?.pivotX = (centerX).toFloat()
        if (showAnimDown) {
            contentLayout?.pivotY = 0f
        } else {
            contentLayout?.pivotY = contentLayout?.height?.toFloat() ?: 0f
        }
        val set = AnimatorSet()
        set.playTogether(
                ObjectAnimator.ofFloat(contentLayout, "scaleX", 0.1f, 1f),
                ObjectAnimator.ofFloat(contentLayout, "scaleY", 0.1f, 1f),
                ObjectAnimator.ofFloat(contentLayout, "alpha", 0f, 1f)
        )
        set.setDuration(300).start()
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                contentLayout?.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        }) // 设置监听器
    }

    private fun createItemClickListener(): BaseQuickAdapter.OnItemClickListener {
        return BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            onItemClicked(adapter, view, position)
        }
    }

    // 以下点击仅消费事件，不关闭弹框
    private fun onFeedbackClick(view: View) {

    }

    private fun onArrowTopClick(view: View) {

    }

    private fun onArrowBottomClick(view: View) {

    }

    private fun contentVisible(visible: Boolean) {
        contentFeedbackText?.visibility = if (visible) View.VISIBLE else View.GONE
        contentFeedbackRecycler?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Sends only the tapped label, as a one-item list, to DislikeApiManager and then posts the
     * same list in a DislikeEvent. config!! throws if the dialog was built with a null config.
     */
    private fun onItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val dislike = adapter.data[position] as NewsCloseFeedBackModel
        val list = mutableListOf<NewsCloseFeedBackModel>(dislike)
        DislikeApiManager().submitDislike(config!!, list, 1, SimpleNetResultCallBack())
        EventBusUtil.post(DislikeEvent(config!!, list))
        ToastUtils.showToastDefault(QuavolixFramework.getContext(),
                "将为您优化推荐结果")

        dismiss()
    }

    private fun dislikeVisible(visible: Boolean) {
        dislikeTitle?.visibility = if (visible) View.VISIBLE else View.GONE
        noInterestRecycler?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Any exception from the platform dismiss is printed and swallowed, so both the backdrop tap
     * and label clicks can call this without crashing.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
