/*
 * Shows a toast on network changes while a video is playing. The toast appears when the connection
 * drops or moves off wifi. Each EventBus event, received on the main thread, runs the offline
 * check first and then the data-mode check. Both checks read the current state from
 * RequestHandler. Toasts appear only if a PlayingChecker is set and reports playing.
 * pendingNetAlert and lastDataState keep each message to one per transition.
 */
package com.oblatia.yunqi.base.video

import android.arch.lifecycle.LifecycleOwner
import com.oblatia.framework.base.FrameworkApplication
import com.oblatia.framework.ui.event.NetChangeEvent
import com.oblatia.framework.ui.utils.ToastUtils
import com.oblatia.yunqi.base.net.RequestHandler
import com.oblatia.yunqi.base.utils.AutoReleaseLifecycleObserver
import com.oblatia.yunqi.base.utils.LogUtilYunqi
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 网络变化检查组件，用于在断网或网络切换到非wifi时通知用户。
 */
class NetCheckHelper(context: LifecycleOwner) : AutoReleaseLifecycleObserver(context, true) {
    var notifyMobile = true

    var notifyNoNet = true

    /**
     * Starts true only if connected at creation. An outage that already exists at creation is
     * therefore not reported until the network has come back once.
     */
    private var pendingNetAlert = RequestHandler.isNetworkConnected()
    /**
     * STATE_ACTIVE after a connected check found a non-wifi network, STATE_IDLE after one found
     * wifi.
     */
    private var lastDataState = STATE_IDLE
    /**
     * While this is null, neither toast is shown.
     */
    private var playingChecker = null as PlayingChecker?

    /**
     * 正在使用流量播放时提示。
     */
    var playingDataMessage: String = "正在使用流量播放"

    /**
     * 播放视频发现断网时，可用此字段控制提示内容
     */
    var offlineMessage: String = "网络不见了，请检查网络"

    fun setPlayingChecker(checker: PlayingChecker) {
        playingChecker = checker
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetChangeEvent(event: NetChangeEvent) {
        LogUtilYunqi.info(TAG, "onNetChangeEvent：hasNet=${RequestHandler.isNetworkConnected()}，isWifi=${RequestHandler.isWifi()}")
        checkOfflineAndAlert(notifyNoNet)
        checkDataMode(notifyMobile)
    }

    /**
     * Returns true when connected but not on wifi. While offline it returns false and leaves
     * lastDataState unchanged. The state is saved even when no toast is shown. So a switch from
     * wifi to mobile toasts once when playing, and a later mobile event never toasts.
     */
    fun checkDataMode(notify: Boolean = true): Boolean {
        if (!RequestHandler.isNetworkConnected()) {
            return false
        }

        val pending = if (!RequestHandler.isWifi()) STATE_ACTIVE else STATE_IDLE
        if (pending != lastDataState) {
            if (notify && pending == STATE_ACTIVE && playingChecker?.isPlaying == true) {
                ToastUtils.showToast(FrameworkApplication.getContext(), playingDataMessage)
            }
            lastDataState = pending
        }
        return pending == STATE_ACTIVE
    }

    /**
     * Returns true when offline. pendingNetAlert is set again each time a connection is seen and
     * cleared only when the toast shows. This gives one toast per outage. A drop that happens
     * while not playing can still toast on a later call in the same outage.
     */
    fun checkOfflineAndAlert(notify: Boolean = true) = if (!RequestHandler.isNetworkConnected()) {
        if (notify) {
            if (pendingNetAlert && playingChecker?.isPlaying == true) {
                pendingNetAlert = false
                ToastUtils.showToast(FrameworkApplication.getContext(), offlineMessage)
            }
        }
        true
    } else {
        pendingNetAlert = true
        false
    }

    companion object {
        private const val TAG = "YunqiVideo_NetCheckHelper"

        private const val STATE_IDLE = 0
        private const val STATE_ACTIVE = 1
    }
}
