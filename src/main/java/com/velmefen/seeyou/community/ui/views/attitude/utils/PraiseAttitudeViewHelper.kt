/*
 * Drives the praise control of a PraiseAttitudeView. updatePraiseState writes the formatted count
 * or default text, picks skinned text colour and icon, then records the state in wasPraised. When
 * the state moves from not praised to praised, with animation enabled and no run flagged by
 * setRunning, a main-thread coroutine waits 40 ms and then asks PraiseAnimatorHelper to start.
 * onScroll cancels that pending job and the helper's animation. The constructor calls the
 * overridable initAnimatorHelper before it loads defaultText.
 */
package com.velmefen.seeyou.community.ui.views.attitude.utils

import android.content.Context
import android.view.View
import com.velmefen.seeyou.community.ui.util.StringUtils
import com.velmefen.seeyou.community.ui.views.attitude.PraiseAttitudeView
import com.oblatia.framework.skin.SkinManager
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class PraiseAttitudeViewHelper(context: Context, praiseAttitudeView: PraiseAttitudeView) {
    private val TAG = "PraiseAttitudeViewHelper"
    protected var context: Context
    private var iconSize = 20f
    private var selectedTextColor = com.oblatia.framework.ui.R.color.red_b
    private var normalTextColor = com.oblatia.framework.ui.R.color.colour_c
    private var selectedIconRes = com.oblatia.period.base.R.drawable.communityui_flow_icon_love_on_select
    private var normalIconRes = com.oblatia.period.base.R.drawable.communityui_flow_icon_love_on_normal

    /**
     * 上一次的状态
     */
    private var wasPraised = true
    /**
     * Built by initAnimatorHelper; every call on it is null-guarded, so an override may leave it
     * null.
     */
    protected var praiseAnimatorHelper: PraiseAnimatorHelper? = null

    /**
     * 当点赞或否定数量为0的时候是否隐藏
     */
    private var hideWhenZero = false

    /**
     * 表态按钮动画是否显示
     */
    private var isAnimating = false

    /**
     * 表态按钮动画
     */
    private var animationEnabled = true
    private var defaultText = ""
    /**
     * Holds the delayed animation coroutine so onScroll can cancel it; each new launch replaces
     * it.
     */
    private var praiseJob : Job? = null

    /**
     * 点赞动画是否在延时等待中
     */
    private var isDelaying = false

    /**
     * 延时期间发生了滚动，本次动画不再执行
     */
    private var isCheckScroll = false
    protected var praiseAttitudeView: PraiseAttitudeView
    /**
     * 更新文本显示
     */
    private fun updateTextView(praiseCount: Int?, isPraised: Boolean) {
        // A null, zero or negative count shows defaultText; a positive count goes through
        // StringUtils.formatYiOrWan.
        var value = ""
        val paint = praiseAttitudeView.textView?.paint
        val length = paint?.measureText(praiseAttitudeView.textView?.text?.toString() ?: "")
        if ((praiseCount?:0) <= 0) {
            value = defaultText
        } else {
            value = StringUtils.formatYiOrWan((praiseCount?:0).toLong())
        }
        val length2 = paint?.measureText(value)
        praiseAttitudeView.textView.text = value
        // Hiding needs a count of exactly 0, so a null or negative count still shows defaultText.
        if (hideWhenZero && praiseCount == 0) {
            praiseAttitudeView.textView.visibility = View.GONE
        } else {
            praiseAttitudeView.textView.visibility = View.VISIBLE
        }
        // Selected colour needs both a positive count and the praised state, so a praised item
        // with count 0 keeps the normal colour.
        SkinManager.getInstance().setTextColor(praiseAttitudeView.textView, if ((praiseCount?:0) > 0 && isPraised) selectedTextColor else normalTextColor)
    }

    open fun setSelectedTextColor(selectedTextColor: Int) {
        this.selectedTextColor = selectedTextColor
    }

    open fun setTextColor(res: Int) {
        SkinManager.getInstance().setTextColor(praiseAttitudeView.textView, res)
    }

    open fun setTextSize2(sizeFloat: Float) {
        praiseAttitudeView.textView.textSize = sizeFloat
    }

    open fun setNormalTextColor(normalTextColor: Int) {
        this.normalTextColor = normalTextColor
    }

    private var pageTime = System.currentTimeMillis()

    init {
        // Context and view are stored before initAnimatorHelper runs, because the helper is built
        // from them.
        this.context = context
        this.praiseAttitudeView = praiseAttitudeView
        LogUtils.log(TAG,"init====pageCode ==="+pageTime)
        initAnimatorHelper()
        defaultText = this.context.resources.getString(com.oblatia.period.base.R.string.base_praise_default_text)
    }

    open fun initAnimatorHelper() {
        praiseAnimatorHelper = PraiseAnimatorHelper(context, praiseAttitudeView)
        // Cancelling from the animation clicks the image view, so it takes the same path as a user
        // tap.
        praiseAnimatorHelper?.setCancelListener(object : OnClickCancalPraiseListener{
            override fun onCancel() {
                praiseAttitudeView.imageView?.performClick()
            }
        })
    }

    /**
     * 更新点赞状态
     * @param isPraised 是否点赞
     * @param praiseCount 点赞数量
     */
    open fun updatePraiseState(isPraised: Boolean, praiseCount: Int?) {
        // updateImage must run before wasPraised is overwritten, because it compares the new state
        // with the old one to detect a new praise.
        updateTextView(praiseCount, isPraised)
        updateImage(isPraised)
        wasPraised = isPraised
    }

    private fun updateImage(isPraised: Boolean) {
        LogUtils.log(TAG,"setPraiseImage===page===$pageTime====isPraised==="+isPraised)
        if (isPraised) {
            praiseAttitudeView.imageView.setImageDrawable(SkinManager.getInstance().getDrawable(selectedIconRes))
            if (animationEnabled) {
                // Example: wasPraised false, isPraised true, isAnimating false launches the
                // animation; a second praised update finds wasPraised true and only sets the icon.
                if (!wasPraised && !isAnimating) {
                    //点赞的动画
                    praiseJob = GlobalScope.launch (Dispatchers.Main){
                        // Clearing isCheckScroll first keeps an old scroll from cancelling this
                        // run; isDelaying tells onScroll the wait is in progress.
                        isCheckScroll = false
                        isDelaying = true
                        // If praiseJob is cancelled during this wait, the steps below do not run.
                        withContext (Dispatchers.IO){
                            delay(40)
                        }
                        isDelaying = false
                        if (isCheckScroll){
                            isCheckScroll = false
                            LogUtils.log(TAG,"setPraiseImage===isCheckScroll==执行return="+pageTime)
                            return@launch
                        }
                        praiseAnimatorHelper?.startPraise()
                    }
                }
            }
        } else {
            // 未选中的图片
            praiseAttitudeView.imageView.setImageDrawable(SkinManager.getInstance().getDrawable(normalIconRes))
        }
        // Any image update clears the flag, so setRunning(true) blocks at most the next animation.
        if (isAnimating) {
            isAnimating = false
        }
    }

    fun cancelAnimation() {
        praiseAnimatorHelper?.dismissPopup()
    }


    fun onScroll(){
        // isCheckScroll is set only while a delay is pending, so a scroll at other times does not
        // affect the next launch.
        if (isDelaying){
            isCheckScroll = true
        }
        LogUtils.log(TAG,"doScroll===page==="+pageTime)
        praiseJob?.cancel()
        praiseAnimatorHelper?.cancelPraise()
    }

    fun getIconSize(): Float {
        return iconSize
    }

    /**
     * Reports whether the helper's popup is showing; false when there is no helper.
     */
    fun isRunning(): Boolean {
        if (praiseAnimatorHelper != null) {
            return praiseAnimatorHelper!!.isPopupShowing()
        }
        return false
    }

    fun reset() {
        // resetPraise does not touch wasPraised, so the next updatePraiseState still compares
        // against the state from before the reset.
        resetPraise()
        if (praiseAnimatorHelper != null) {
            praiseAnimatorHelper!!.resetScale()
        }
    }

    fun setAnimationProgress(f: Float) {
        if (praiseAnimatorHelper != null) {
            praiseAnimatorHelper!!.setPopSize(f)
        }
    }

    fun setIconSize(d: Float) {
        // The stored size is in dp and is applied to both width and height of the icon.
        iconSize = d
        setIconLayoutSize(d, d)
    }

    fun setAnimationPath(path: String) {
        praiseAnimatorHelper?.setPagPath(path)
    }

    fun setDefaultText(text: String) {
        defaultText = text
    }

    fun resetPraise() {
        updateTextView(0, false)
        updateImage(false)
    }

    open fun setIconLayoutSize(f: Float, f2: Float) {
        val layoutParams = praiseAttitudeView.imageView.layoutParams
        // Width and height are given in dp and converted to pixels before they are assigned.
        layoutParams.width = DeviceUtils.dpToPx(context, f)
        layoutParams.height = DeviceUtils.dpToPx(context, f2)
        praiseAttitudeView.imageView.layoutParams = layoutParams
    }

    fun setRunning(isAnimating: Boolean) {
        this.isAnimating = isAnimating
    }

    fun setAnimationEnabled(animationEnabled: Boolean) {
        this.animationEnabled = animationEnabled
    }

    /**
     * Only records the value; unlike setIconSize it does not change the icon layout.
     */
    fun updateIconSize(sizeFloat: Float) {
        iconSize = sizeFloat
    }

    fun setHideWhenZero(hideWhenZero: Boolean) {
        this.hideWhenZero = hideWhenZero
    }

    fun setAnimatorColor(res: Int) {
        praiseAnimatorHelper?.setVerticalOffset(res)
    }

    open fun setNormalIconRes(normalIconRes: Int) {
        this.normalIconRes = normalIconRes
    }

    open fun setSelectedIconRes(selectedIconRes: Int) {
        this.selectedIconRes = selectedIconRes
    }
}
