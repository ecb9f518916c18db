/*
 * Controls a pendant image view for one user and keeps it updated from pendant-change events on
 * the event bus. bind stores the user id and the model, finds the view inside a group, and then
 * either hides the view or loads the model's URL. onPendantChangeEvent later writes new values
 * into the stored model and reloads, but only when the event's user matches. One ImageLoadParams
 * object, built at construction as 48dp square, is shared by every load. setCircle and setSize
 * change it in place.
 */
package com.oblatia.period.base.widget

import android.arch.lifecycle.LifecycleOwner
import android.view.View
import android.view.ViewGroup

import com.velmefen.seeyou.community.ui.views.SyncPendantEvent
import com.velmefen.seeyou.ui.activity.community.model.AvatarFrameModel
import com.velmefen.seeyou.ui.view.PendantLoaderImageView
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.sdk.common.image.ImageLoadParams
import com.oblatia.sdk.common.image.ImageLoader
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.StringUtils
import com.oblatia.yunqi.base.utils.AutoReleaseLifecycleObserver

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 挂件帮助类
 */
class PendantHelper(owner: LifecycleOwner?) :
    AutoReleaseLifecycleObserver(owner = owner, isRegisterEventBus = true) {

    /**
     * Stays 0 until bind is called. Events need a positive user_id, so an unbound helper ignores
     * all of them.
     */
    private var userId = 0L
    private var loadParams: ImageLoadParams? = null
    private var avatarView: LoaderImageView? = null
    private var avatarFrameModel: AvatarFrameModel? = null
    private val sizeRatio = 1.6f

    /**
     * 为 true 时 sizeType 在 1..3 内不显示挂件，默认 true
     */
    private var enabled = true

    init {
        initParams()
    }


    /**
     * Does not use a helper instance. It hands the work to the PendantLoaderImageView found under
     * viewId. With the default id of -1, findViewById returns null, so nothing happens.
     */
    companion object {
        /**
         * @param model 挂件model
         * @param userId 头像用户id
         * @param group 头像的group
         * @param viewId 头像 view 的 id
         * @param sizeType 挂件大小类型
         * @param pendantType 头像类型
         */
        @JvmStatic
        fun bindPendant(
            model: AvatarFrameModel?,
            userId: Long,
            group: ViewGroup?,
            viewId: Int = -1,
            sizeType: Int = -1,
            pendantType: Int = -1
        ) {
            val viewById = group?.findViewById<PendantLoaderImageView>(viewId)
            viewById?.bindPendantData(model, userId, group, viewId, sizeType, pendantType)
        }
    }

    private fun refreshAvatar(avatar: String?) {
        // The view is hidden first, so an empty URL leaves it gone.
        avatarView?.visibility = View.GONE
        if (!StringUtils.isEmpty(avatar)) {
            // 有头像才显示
            avatarView?.visibility = View.VISIBLE
            ImageLoader.getInstance()
                .displayImage(QuavolixFramework.getContext(), avatarView, avatar, loadParams, null);
        }
    }

    private fun initParams() {
        // For example, 48dp at density 2 gives 96px for both sides.
        val avatarWidth = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 48f)

        loadParams = ImageLoadParams()
        loadParams?.width = avatarWidth
        loadParams?.height = avatarWidth
        loadParams?.playAnimation = true
    }

    /**
     * Only later loads are affected, because the params are read when the display call is made.
     */
    fun setCircle(isCircle: Boolean) {
        loadParams?.circle = isCircle
    }

    fun setSize(width: Int, height: Int) {
        loadParams?.width = width
        loadParams?.height = height
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPendantChangeEvent(event: SyncPendantEvent) {
        if (event.user_id > 0 && event.user_id == userId) {
            // This writes into the same model object passed to bind, so the caller sees the
            // change. If bind received null, the write goes to the empty model created there
            // instead.
            avatarFrameModel?.id = event.pendant_id
            avatarFrameModel?.url = event.pendant_url
            // This path ignores sizeType, the enabled flag and the pendant id. Visibility depends
            // only on whether the new URL is empty.
            refreshAvatar(avatarFrameModel?.url)
        }
    }


    fun bind(
        model: AvatarFrameModel?,
        userId: Long,
        group: ViewGroup?,
        viewId: Int = -1,
        sizeType: Int = -1
    ) {

        this.userId = userId
        this.avatarFrameModel = model

        // An empty model replaces null so that later events have an object to write into.
        if (null == avatarFrameModel) {
            this.avatarFrameModel = AvatarFrameModel()
        }


        // With no group, the id and model are still stored for events, but no view is found or
        // changed.
        if (group == null) return

        avatarView = group.findViewById(viewId)

        // The view is hidden when sizeType is 1 to 3 and enabled is true, or when the model is
        // missing, its id is not positive, or its URL is empty. For example, sizeType 2 with
        // enabled true hides the view. After setEnabled(false), the same call with id 5 and a URL
        // loads the image.
        val isEnabled = sizeType in 1..3 && enabled
        if (isEnabled || model == null || (model.id <= 0 || !StringUtils.isNotEmpty(model.url))) {
            avatarView?.visibility = View.GONE
        } else {
            refreshAvatar(model?.url)
        }

    }

    /**
     * Only later bind calls are affected, and a view that is already shown stays as it is.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
