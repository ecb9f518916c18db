/*
 * Image view that shows a user's avatar frame and keeps it in step with frame changes posted on
 * EventBus. bindPendantData stores the user id and frame, then either hides the view or loads the
 * frame URL. While the view is attached, a SyncPendantEvent for the same user rewrites the stored
 * frame and reloads it. Every load goes through loadImage with one shared ImageLoadParams, which
 * starts as a fixed 48dp square.
 */
package com.velmefen.seeyou.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import com.velmefen.seeyou.community.ui.views.SyncPendantEvent
import com.velmefen.seeyou.ui.activity.community.model.AvatarFrameModel
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.sdk.common.image.ImageLoadParams
import com.oblatia.sdk.common.image.ImageLoader
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.StringUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PendantLoaderImageView : LoaderImageView {

    /**
     * Square pixel size for the frame. A value of 0 or less means use the measured width, or else
     * the last size that was applied.
     */
    private var size = -1
    private var avatarFrame //头像框
            : AvatarFrameModel? = null
    private var userId //被装饰者id
            : Long = 0
    private var loadParams //imageLoader配置
            : ImageLoadParams? = null
    /**
     * When true, ranks 1 to 3 hide the frame in bindPendantData.
     */
    private var checkRank = true

    constructor(context: Context?) : super(context) {
        initLoadParams()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initLoadParams()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initLoadParams()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered only while attached, so a view that never reaches a window is not kept by the
        // bus. EventBus rejects a second registration, so isRegistered is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 加载并展示头像框
     */
    private fun loadImage(imageUrl: String?) {
        // The view stays GONE for a null or empty URL, so an event with an empty pendant_url also
        // hides it.
        visibility = GONE
        if (StringUtils.isEmpty(imageUrl)) {
            return
        }
        visibility = VISIBLE
        if (size > 0) {
            loadParams?.width = size
            loadParams?.height = size
        } else {
            // loadParams keeps its values between calls. With size -1 and a measured width of 0,
            // the previous size or the 48dp default is reused.
            if (measuredWidth != 0) {
                loadParams?.width = measuredWidth
                loadParams?.height = measuredWidth
            }
        }
        ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), this, imageUrl, loadParams, null)
    }

    private fun initLoadParams() {
        val with: Int = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 48F)
        loadParams = ImageLoadParams()
        loadParams?.width = with
        loadParams?.height = with
        loadParams?.fixedSize = true
    }

    fun bindPendantData(model: AvatarFrameModel?, userId: Long, parentView: ViewGroup?,
                        id: Int = -1, rank: Int = -1, wh: Int = -1) {
        this.userId = userId
        avatarFrame = model
        // Kept non-null so that a later SyncPendantEvent has an object to write the new id and url
        // into.
        if (avatarFrame == null) {
            avatarFrame = AvatarFrameModel()
        }
        size = wh
        // For example, rank 2 with checkRank true hides the view without loading, while rank 0 or
        // -1 goes on to the model check.
        if ((rank in 1..3) && checkRank) {
            visibility = GONE
        } else {
            if (model != null && model.id > 0 && StringUtils.isNotEmpty(model.url)) {
                loadImage(model.url)
            } else {
                visibility = GONE
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPendantChangeEvent(changeEvent: SyncPendantEvent) {
        changeEvent.run {
            // Events for user 0 or for another user are ignored. The rank check is not applied
            // here, so a view hidden for its rank becomes visible when a matching event brings a
            // non-empty url.
            if (user_id > 0 && user_id == userId) {
                avatarFrame?.id = pendant_id
                avatarFrame?.url = pendant_url
                loadImage(avatarFrame?.url)
            }
        }
    }

    /**
     * 是否检查名次
     */
    fun setIsCheckRank(flag: Boolean) {
        checkRank = flag
    }
}
