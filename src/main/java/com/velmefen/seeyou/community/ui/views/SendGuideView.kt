/*
 * Floating publish-guide bubble that shows one PublishGuideModel next to the post button. bindData
 * stores the model, promotes any pending "checked" record to "shown", and either hides the view or
 * fills the image, title and subtitle. The caller then asks isNeedShow and calls doShow, which
 * animates in, records the display and saves the exposure record. A tap posts a publish event and
 * hides the bubble. autoDismiss or saveKey marks the bubble as shown and sets the shared
 * once-per-day flag in HomeBubbleHelper.
 */
package com.velmefen.seeyou.community.ui.views

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.velmefen.seeyou.community.ui.model.PublishGuideModel
import com.velmefen.seeyou.community.ui.model.SendGuideVisibleBubbleBiModel
import com.velmefen.seeyou.ui.event.FeedsPublishTopicClickEvent
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.io.SharedPreferencesUtil
import com.oblatia.framework.skin.ViewFactory
import com.oblatia.framework.ui.widgets.expression.EmojiConversionUtil
import com.oblatia.period.base.R
import com.oblatia.sdk.common.image.ImageLoadParams
import com.oblatia.sdk.common.image.ImageLoader
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils
import org.greenrobot.eventbus.EventBus

class SendGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), ISendGuideView {

    // 引导气泡相关的数据
    private var bubbleGuideModel: PublishGuideModel? = null

    private var mainLayout: LinearLayout? = null
    private var contentLayout: ConstraintLayout? = null
    private var imageView: LoaderImageView? = null // 营销图片
    private var spaceView: View? = null // 占位view
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null

    /**
     * Drives the show/hide animation of this view; it needs the content width computed in
     * updateAnimatorWidth.
     */
    private var animatorHelper: SendGuideViewAnimatorHelper? = null

    private var imageLoadParams: ImageLoadParams? = null

    private var sendIconHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 64f)
    private var sendIconBottomMargin = 0

    private var sendIconSpacing = 0

    private var emojiSize = 0

    init {
        // The layout is inflated straight into this FrameLayout, so the findViewById calls below
        // search its children.
        ViewFactory.from(context).getLayoutInflater().inflate(R.layout.communityui_layout_send_guide_view, this)
        emojiSize = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 22f)
        mainLayout = findViewById(R.id.main_layout)
        contentLayout = findViewById(R.id.layout_content)
        imageView = findViewById(R.id.iv_image)
        spaceView = findViewById(R.id.view_space)
        titleView = findViewById(R.id.tv_title)
        subtitleView = findViewById(R.id.tv_sub_title)

        animatorHelper = SendGuideViewAnimatorHelper(this)
        initImageLoadParams()

        // A missing model still posts the event, with subject id 0 and an empty name.
        mainLayout?.setOnClickListener {
            // 跳转到某帖子或某圈子去发帖
            val event = FeedsPublishTopicClickEvent().apply {
                subjectId = bubbleGuideModel?.subject_id ?: 0
                subjectName = bubbleGuideModel?.subject_name ?: ""
                isNeedOpenPublish = true
                clickFrom = "sendGuideView"
            }
            EventBus.getDefault().post(event)
            // Hiding after posting also clears the stored exposure record.
            doHide()
        }
    }

    private fun checkShowable(model: PublishGuideModel): Boolean {
        return if (model.local_type == 1) {
            HomeBubbleHelper.isSubjectIdShown(model.subject_id)
        } else {
            SendGuideUtil.checkShouldShow(model, "checkIsShowed")
        }
    }

    fun isYunYingType(): Boolean {
        // True when no model is bound or the bound model's local_type is anything other than 1.
        return bubbleGuideModel == null || bubbleGuideModel?.local_type != 1
    }

    override fun autoDismiss() {
        // Persists the shown state before the exposure record is cleared.
        saveKey()
        SendGuideUtil.resetExposureBubbleBi()
    }

    private fun isPushBubbleNeedShow(): Boolean {
        // Check for local_type 1 bubbles: title present, nothing shown today, and this subject id
        // not yet in the shown set; unlike checkShouldShow, no time window or day spacing applies.
        val isTitleNotEmpty = StringUtils.isNotEmpty(bubbleGuideModel?.title)
        val todayNotShow = !HomeBubbleHelper.isBubbleShownToday()
        val isNotShowed = !HomeBubbleHelper.isSubjectIdShown(bubbleGuideModel?.subject_id ?: 0)
        LogUtils.log("log_community_qipao", "isHyPushBubbleConfigIsNeedShow==isTitleNotEmpty===$isTitleNotEmpty===todayNotShow=$todayNotShow===isNotShowed==$isNotShowed")
        return todayNotShow && isTitleNotEmpty && isNotShowed
    }

    private fun initImageLoadParams() {
        imageLoadParams = ImageLoadParams()
        // Requests a 40dp square image with 6.4dp rounded corners.
        val imageRadius: Int = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 40f)
        imageLoadParams?.width = imageRadius
        imageLoadParams?.height = imageRadius
        imageLoadParams?.round = true
        imageLoadParams?.radius = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 6.4f)
        imageLoadParams?.placeholder = R.color.black_f
    }

    /**
     * 更新动画需要的宽度
     */
    private fun updateAnimatorWidth(model: PublishGuideModel?) {
        // Measures the raw title and subtitle with each view's paint, before emoji conversion, and
        // keeps the wider value.
        val titleWidth = titleView?.paint?.measureText(model?.title ?: "") ?: 0f
        val subTitleWidth = subtitleView?.paint?.measureText(model?.subtitle ?: "") ?: 0f
        val width = if (titleWidth > subTitleWidth) {
            titleWidth
        } else {
            subTitleWidth
        }
        // Reads imageView visibility, so updateImage must run before this for the pivot to match
        // the current model.
        animatorHelper?.updatePivot(imageView?.visibility == View.VISIBLE, width)
    }

    /**
     * 图片地址
     */
    private fun updateImage(model: PublishGuideModel?) {
        model ?: return
        // The space view is shown or hidden together with the image, keeping the gap only when an
        // image exists.
        if (StringUtils.isNotEmpty(model.image)) {
            //显示图片
            imageView?.visibility = View.VISIBLE
            spaceView?.visibility = View.VISIBLE
            ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), imageView, model.image, imageLoadParams, null)
        } else {
            imageView?.visibility = View.GONE
            spaceView?.visibility = View.GONE
        }
    }

    /**
     * 标题
     */
    private fun updateTitle(model: PublishGuideModel?) {
        model ?: return
        val isSubTitleNotEmpty = StringUtils.isNotEmpty(model.subtitle)
        // With a subtitle the title is pinned near the top with a 16.5dp margin; without one it is
        // centred vertically.
        if (isSubTitleNotEmpty) {
            (titleView?.layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 16.5f)
                topToTop = 0
                // -1 is ConstraintLayout's UNSET, dropping the bottom constraint so the title no
                // longer centres.
                bottomToBottom = -1

            }.let {
                titleView?.layoutParams = it
            }
        } else {
            (titleView?.layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = 0
                topToTop = 0
                // 0 is ConstraintLayout's PARENT_ID, so top and bottom both attach to the parent
                // and the title centres.
                bottomToBottom = 0
            }.let {
                titleView?.layoutParams = it
            }
        }

        // Emoji are drawn at the same 22dp size set in init.
        titleView?.text = EmojiConversionUtil.getInstance().createSizedEmojiText(QuavolixFramework.getContext(), model.title, emojiSize, emojiSize)
    }

    /**
     * 子标题
     */
    private fun updateSubtitle(model: PublishGuideModel?) {
        model ?: return
        subtitleView?.text = EmojiConversionUtil.getInstance().createSizedEmojiText(QuavolixFramework.getContext(), model.subtitle, emojiSize, emojiSize)
        // The text is set before the visibility check, so an empty subtitle leaves the view empty
        // and GONE.
        if (StringUtils.isNotEmpty(model.subtitle)) {
            subtitleView?.visibility = View.VISIBLE
        } else {
            subtitleView?.visibility = View.GONE
        }
    }

    private fun updateLayoutStyle(model: PublishGuideModel?) {

    }

    private fun updateExtraInfo(model: PublishGuideModel?) {

    }

    /**
     * true:不需要在显示
     */
    private fun isShownToday(): Boolean {
        return SharedPreferencesUtil.getBoolean(QuavolixFramework.getContext(), SendGuideUtil.getShownKey(bubbleGuideModel?.id ?: 0), false)
    }

    /**
     * 记录显示
     */
    private fun recordShown() {
        // local_type 1 bubbles are recorded by subject id in HomeBubbleHelper; all others get the
        // check flag and the current time in milliseconds, which feeds the frequency_d spacing.
        if (bubbleGuideModel?.local_type == 1) { // 推送的运营气泡
            HomeBubbleHelper.addCheckedSubjectId(bubbleGuideModel?.subject_id ?: 0)
        } else {
            SharedPreferencesUtil.saveBoolean(QuavolixFramework.getContext(), SendGuideUtil.getJustCheckKey(bubbleGuideModel?.id ?: 0), true)
            SendGuideUtil.saveLastShowTime(bubbleGuideModel?.id ?: 0, System.currentTimeMillis())
        }
    }

    /**
     * 显示
     */
    fun doShow() {
        // Recording here only sets the check flag; the bubble counts as shown once saveKey or a
        // later bindData promotes it.
        animatorHelper?.showGuide()
        recordShown()
        val model = SendGuideVisibleBubbleBiModel().apply {
            this.bubble_id = bubbleGuideModel?.id ?: 0
            this.subject_id = bubbleGuideModel?.subject_id ?: 0
            this.subject_name = bubbleGuideModel?.subject_name ?: ""
        }
        SendGuideUtil.saveExposureBubbleBi(model)
    }

    /**
     * 隐藏
     */
    fun doHide() {
        animatorHelper?.hideGuide()
        // Overwrites the exposure record with an empty model, so it no longer describes a visible
        // bubble.
        SendGuideUtil.saveExposureBubbleBi(SendGuideVisibleBubbleBiModel())
    }

    fun onDestroy() {
        // Releases the animator helper's resources.
        animatorHelper?.release()
    }

    fun saveKey() {
        // Also sets the daily flag, which blocks every bubble type for the rest of the day.
        SendGuideUtil.saveShownState(bubbleGuideModel)
        HomeBubbleHelper.markBubbleShownToday()
        LogUtils.log("log_community_qipao", "保存当天显示过了====")
    }

    /**
     * 刷新数据
     */
    fun bindData(data: PublishGuideModel?, testShow: Boolean = false) {
        // A bubble left in the checked state from an earlier display is promoted to shown before
        // anything else.
        bubbleGuideModel = data
        if (SendGuideUtil.isShowed(data)) {
            SendGuideUtil.saveShownState(bubbleGuideModel)
        }
        if (bubbleGuideModel == null) {
            visibility = View.GONE
        } else {
            // testShow fills the views and forces the view fully visible and unscaled, skipping
            // every daily, title and time check and the animation.
            if (testShow) {
                updateImage(data)
                updateTitle(data)
                updateSubtitle(data)
                updateAnimatorWidth(data)
                updateExtraInfo(data)
                updateLayoutStyle(data)
                visibility = View.VISIBLE
                alpha = 1f
                scaleX = 1f
                scaleY = 1f

                // Saves the exposure record directly, since doShow is not called on this path.
                SendGuideUtil.saveExposureBubbleBi(SendGuideVisibleBubbleBiModel().apply {
                    this.bubble_id = bubbleGuideModel?.id ?: 0
                    this.subject_id = bubbleGuideModel?.subject_id ?: 0
                    this.subject_name = bubbleGuideModel?.subject_name ?: ""
                })


            } else {
                // 当天展示过，不展示
                if (HomeBubbleHelper.isBubbleShownToday()) {
                    // In the normal path visibility is only set to GONE; when all checks pass the
                    // content is filled but visibility is left unchanged.
                    visibility = View.GONE
                } else if (!StringUtils.isNotEmpty(bubbleGuideModel?.title)) {
                    // 气泡内容为空,不需要更新
                    visibility = View.GONE
                } else if (!SendGuideUtil.isWithinShowPeriod(bubbleGuideModel ?: return)) {
                    // 气泡内容存在，但不在显示开始时间到间束时间
                    visibility = View.GONE
                } else {
                    // Same order as the test path: image first, because updateAnimatorWidth reads
                    // the image visibility.
                    updateImage(data)
                    updateTitle(data)
                    updateSubtitle(data)
                    updateAnimatorWidth(data)
                    updateExtraInfo(data)
                    updateLayoutStyle(data)
                }
            }

        }
    }

    fun isNeedShow(): Boolean {
        // Routes by type: local_type 1 uses isPushBubbleNeedShow, and every other type, including
        // a missing type, uses SendGuideUtil.checkShouldShow.
        if (bubbleGuideModel == null) {
            return false
        } else {
            if (bubbleGuideModel?.local_type != 1) {
                return SendGuideUtil.checkShouldShow(bubbleGuideModel, "isNeedShow")
            } else {
                return isPushBubbleNeedShow()
            }
        }
    }

    /**
     * 设置发帖icon的高度和底部间距
     */
    fun setSendIconHeightAndMarginBottom(sendIconHeight: Int, sendIconBottomMargin: Int) {
        this.sendIconHeight = sendIconHeight
        this.sendIconBottomMargin = sendIconBottomMargin
    }

    fun getBubbleGuideModel() = bubbleGuideModel

    override fun getTargetView(): View {
        // Returns this view itself as the target of the ISendGuideView interface.
        return this
    }
}
