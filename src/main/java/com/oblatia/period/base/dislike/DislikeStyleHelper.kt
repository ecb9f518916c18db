/*
 * Base for the dislike bottom-sheet styles, shared by subclasses that override setup and call
 * through to it. setup must run before anything else, because it assigns the lateinit config and
 * layout that reportEvent and submitDislike read. It wires the close button and the background tap
 * to the exit animation, starts the enter animations, and sets up the sheet so that dragging it
 * closed finishes the activity. Within setup, initOpenRecommend shows a prompt to enable personal
 * recommendation when it is off, and it reports exposure and click statistics through reportEvent.
 */
package com.oblatia.period.base.dislike

import android.support.constraint.ConstraintLayout
import android.support.design.widget.BottomSheetBehavior
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.velmefen.seeyou.common.CallBack
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.statistics.GaController
import com.oblatia.framework.summer.ProtocolInterpreter
import com.oblatia.framework.ui.utils.ToastUtils
import com.oblatia.period.base.R
import com.oblatia.period.base.feedback.NewsCloseFeedBackModel
import com.oblatia.protocol.PeriodBase2SeeyouProtocol
import com.melnerix.callbacks.SimpleNetResultCallBack
import com.melnerix.extensions.finishActivity
import com.brivirix.roundcorners.RoundTextView

abstract class DislikeStyleHelper(val activity: DislikeActivity) {
    lateinit var config: DislikeConfig
    lateinit var layout: View

    private var icLayout: View? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var bgLayout: View? = null
    private var closeView: View? = null
    private var roundLayout: View? = null
    // 开启个性化推荐
    private var layoutOpenRecommend: ConstraintLayout? = null
    /**
     * Protected so that subclass styles can reach the enable button after initOpenRecommend has
     * bound it.
     */
    protected var mOpenRecommendBtn: RoundTextView? = null
    private val apiManager = DislikeApiManager()

    // 开启个性化设置
    private fun openPersonalRecommend() {
        // The callback reports a click with status 14 when the result is true, and 15 for false or
        // null. Only a true result hides the prompt, shows a toast and closes the activity.
        ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol::class.java).setOpenPersonalRecommend(activity, true, null, object : CallBack<Boolean>() {
            override fun call(`object`: Boolean?) {
                reportEvent(2, if (`object`== true) 14 else 15)
                if (`object`== true) {
                    layoutOpenRecommend?.visibility = View.GONE
                    ToastUtils.showToastDefault(QuavolixFramework.getContext(), "已开启个性化推荐")
                    activity.finish()
                }
            }
        })
    }

    open fun initOpenRecommend(view: View) {
        layoutOpenRecommend = view.findViewById(R.id.layout_open_recommend)
        mOpenRecommendBtn = view.findViewById(R.id.tv_open)
        mOpenRecommendBtn?.setOnClickListener {
            openPersonalRecommend()
        }
        // 是否已开启个性化推荐(true:不展示开启提示；false：展示开启提示)
        val isOpenPersonalRecommend = ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol::class.java).isOpenPersonalRecommend
        // The exposure event is sent only on the branch that shows the prompt. config is already
        // set here, because setup assigns it before calling this method.
        layoutOpenRecommend?.visibility = if (isOpenPersonalRecommend) View.GONE else {
            // 上报曝光
            reportEvent(1, 0)
            View.VISIBLE
        }
    }

    companion object {
        val tag = "DislikeHelper"
        val configKey = "key_config"
    }

    /**
     * The sheet slides out and the background fades at the same time. The activity finishes only
     * from the end of the background fade, not from the slide.
     */
    open fun onCloseActivity(activity: DislikeActivity) {
        icLayout?.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.dislike_trans_out))
        AnimationUtils.loadAnimation(activity, R.anim.dislike_alpha_out).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    activity.finishActivity()
                }

                override fun onAnimationStart(animation: Animation?) {}
            })
            bgLayout?.startAnimation(this)
        }
    }


    open fun setup(config: DislikeConfig, layout: View) {
        this.config = config
        this.layout = layout
        layout.apply {
            closeView = findViewById(R.id.close)
            closeView?.setOnClickListener { onCloseActivity(activity) }
            bgLayout = findViewById(R.id.bg_layout)
            bgLayout?.setOnClickListener { onCloseActivity(activity) }
            roundLayout = this.findViewById(R.id.roundLayout)
            // 拦截点击，避免穿透到背景而关闭
            roundLayout?.setOnClickListener { }
            icLayout = this.findViewById(R.id.ic_layout)
            initOpenRecommend(this)
        }

        bgLayout?.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.dislike_alpha_in))
        icLayout?.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.dislike_trans_in))

        // With the peek height at 0 and the sheet started expanded, the collapsed state means the
        // user has dragged it fully off screen, and onStateChanged treats that as a close.
        bottomSheetBehavior = BottomSheetBehavior.from(icLayout)
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        bottomSheetBehavior?.setPeekHeight(0)
        bottomSheetBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The slide offset runs from 0 when collapsed to 1 when expanded, so the
                // background dims with the drag; for example, a sheet dragged halfway leaves the
                // background at alpha 0.5.
                bgLayout?.alpha = slideOffset
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    activity.finishActivity()
                }
            }
        })
    }

    // 开启个性化推荐的曝光与点击统计
    fun reportEvent(action: Int, clickStatus: Int) { // 1.曝光，2.点击
        val params = HashMap<String, Any>()
        params["event"] = "dsq_nrfk_dkgxhtj"
        params["action"] = action
        // Position codes: detail pages give 2 when isDetailRecommend is set and 22 otherwise,
        // "TtCircleFeeds" gives 78, and both community feeds and any unlisted page give 19.
        params["position"] = when (config.pageFrom) {
            "NewsDetail", "TopicDetail" -> {
                if (config.isDetailRecommend) 2 else 22
            }
            "TtCircleFeeds" -> {
                78
            }
            "CommunityDoubleFeeds", "CommunityFeeds" -> {
                19
            }
            else -> 19
        }
        // 仅点击时上报开启结果
        if (action == 2) {
            params["click_status"] = clickStatus
        }
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/event", params)
    }

    // 提交不相关反馈
    fun submitDislike(selectItems: List<NewsCloseFeedBackModel>) {
        // Action 1 marks a dislike, as opposed to 2 for a cancel. The result callback is a plain
        // SimpleNetResultCallBack, so nothing here reacts to success or failure.
        apiManager.submitDislikeOrCache(config, selectItems, 1, SimpleNetResultCallBack())
    }

}
