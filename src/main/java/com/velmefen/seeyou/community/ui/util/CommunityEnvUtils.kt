/*
 * Gates community actions (like, follow and other content actions) behind ordered checks: a config
 * switch, network, login, nickname and phone binding. Each failing check shows its own toast. The
 * login, nickname and phone checks also open the matching dialog through
 * CommunityUIOperateDispatcher. Checks return true when something blocks the action, and
 * evaluation stops at the first failure, so only one prompt appears. A Context that is not an
 * Activity is replaced by the current Activity from QuavolixWatcher.
 */
package com.velmefen.seeyou.community.ui.util

import android.app.Activity
import android.content.Context

import com.velmefen.seeyou.community.ui.controller.CommunityConfigController
import com.velmefen.seeyou.community.ui.controller.CommunityUIOperateDispatcher
import com.oblatia.app.common.support.BeanManager
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher
import com.oblatia.framework.ui.utils.ToastUtils
import com.oblatia.period.base.R
import com.oblatia.sdk.core.NetWorkStatusUtils
import com.oblatia.sdk.core.StringUtils

import kotlin.jvm.JvmStatic

object CommunityEnvUtils {
    /**
     * Logged in means getUserId returns above 0; zero or a negative id counts as logged out.
     */
    private fun isLoggedIn(context: Context): Boolean {
        return hasUserId(context)
    }

    private fun hasNickname(context: Context): Boolean {
        return !StringUtils.isEmpty(BeanManager.getInstance().getUserCircleNickName(context))
    }

    enum class Behavior {
        /**
         * 点赞行为
         */
        BEHAVIOR_PRAISE,

        /**
         * 关注行为
         */
        BEHAVIOR_FOLLOW,

        /**
         * 社区内容其他操作行为
         */
        BEHAVIOR_ATTITUDE
    }

    enum class CheckType {
        /**
         * 用户没有登录
         */
        TYPE_NO_LOGIN,

        /**
         * 无网络
         */
        TYPE_NO_NETWORK,

        /**
         * 用户没有昵称
         */
        TYPE_NO_NICKNAME
    }

    /**
     * Returns true when the config disables the behavior. Praise and attitude share the like
     * switch: type 1 picks forum_like, and any other type, including null, picks feeds_like.
     * Follow uses focus, and a null behavior is never blocked here.
     */
    private fun checkBehaviorCondition(behavior: Behavior?, type: Int? = 1): Boolean {
        if (behavior == Behavior.BEHAVIOR_PRAISE || behavior == Behavior.BEHAVIOR_ATTITUDE) {
            return CommunityConfigController.isOperationDisabled(if (type == 1) "forum_like" else "feeds_like")
        } else if (behavior == Behavior.BEHAVIOR_FOLLOW) {
            return CommunityConfigController.isOperationDisabled("focus")
        }
        return false
    }

    @JvmStatic
    fun hasBlockingIssue(context: Context?): Boolean {
        // The || chain stops at the first failing check, so only that check's toast or dialog
        // shows; network is tested before login and nickname.
        return checkRequirement(context, CheckType.TYPE_NO_NETWORK) || checkRequirement(context, CheckType.TYPE_NO_LOGIN) || checkRequirement(context, CheckType.TYPE_NO_NICKNAME)
    }

    private fun hasUserId(context: Context): Boolean {
        return BeanManager.getInstance().getUserId(context) > 0
    }

    /**
     * Follow gets its own blocked text; praise and attitude share the generic one.
     */
    private fun showBehaviorBlockedToast(context: Context, behavior: Behavior?) {
        if (behavior == Behavior.BEHAVIOR_FOLLOW) {
            showFollowBlockedToast(context)
            return
        }
        ToastUtils.showToastByResIdAsync(context, R.string.communityui_notalk_unable_operate)
    }

    /**
     * Returns true when the phone is not bound, after a toast and the bind-phone dialog. Returns
     * false when the phone is bound or when no Activity can be found.
     */
    fun checkPhoneBound(context: Context?): Boolean {
        var activity = if (context is Activity) context else null
        if (activity == null) {
            activity = QuavolixWatcher.getInstance().activityWatcher.currentActivity
        }
        if (activity == null) {
            //界面不是activity类型了
            return false
        }
        val notBound = CommunityUIOperateDispatcher.getInstance().isPhoneNotBound(activity)
        if (notBound) {
            ToastUtils.showToastDefault(activity, "请先绑定你的手机号")
            CommunityUIOperateDispatcher.getInstance().showBindPhoneDialog(activity)
            return true
        }
        return false
    }

    /**
     * Returns true only when the requested requirement fails, after showing its prompt. With no
     * Activity from the context or the watcher, every type passes as false.
     */
    fun checkRequirement(context: Context?, type: CheckType): Boolean {
        var activity = if (context is Activity) context else null
        if (activity == null) {
            activity = QuavolixWatcher.getInstance().activityWatcher.currentActivity
        }
        if (activity == null) {
            //界面不是activity类型了
            return false
        }
        when (type) {
            CheckType.TYPE_NO_LOGIN -> if (!isLoggedIn(activity)) {
                ToastUtils.showToastByResIdAsync(activity, R.string.login_if_youwant_something)
                //如果没有登录，则弹出登录框
                CommunityUIOperateDispatcher.getInstance().showLoginDialog(activity, false)
                return true
            }
            // The network state and its toast use the application context, so this branch does not
            // depend on the resolved Activity.
            CheckType.TYPE_NO_NETWORK -> if (!NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
                ToastUtils.showToastByResIdAsync(QuavolixFramework.getContext(), R.string.not_network)
                return true
            }
            CheckType.TYPE_NO_NICKNAME -> if (!hasNickname(activity)) {
                ToastUtils.showToastByResIdAsync(activity, R.string.you_need_nickname)
                CommunityUIOperateDispatcher.getInstance().showNicknameDialog(activity)
                return true
            }
        }
        return false
    }

    /**
     * A true result means a check blocked the action. A null context returns false, and a
     * config-disabled behavior returns true with no toast. Then network, login, nickname and phone
     * run with their prompts, and showBlockToast finally turns a passing call into a blocked one.
     * Example: praise with type 2 tests feeds_like first.
     */
    fun checkBehaviorAllowed(context: Context?, behavior: Behavior, type: Int? = 1, showBlockToast: Boolean = false): Boolean {
        if (context == null) {
            return false
        }
        if (checkBehaviorCondition(behavior, type)) {
            return true
        }
        if (checkRequirement(context, CheckType.TYPE_NO_NETWORK)) {
            return true
        }

        if (checkRequirement(context, CheckType.TYPE_NO_LOGIN)) {
            return true
        }

        if (checkRequirement(context, CheckType.TYPE_NO_NICKNAME)) {
            return true
        }

        if (checkPhoneBound(context)) {
            return true
        }

        if (showBlockToast) {
            //弹出禁言文案
            showBehaviorBlockedToast(context, behavior)
            return true
        }
        return false
    }

    /**
     * 点赞、关注、收藏时直接根据用户状态，弹出网络提示
     */
    fun checkBehaviorOrNetwork(context: Context?, behavior: Behavior, type: Int? = 1, showBlockToast: Boolean = true): Boolean {
        //禁言状态下，只屏蔽点赞、关注、评论发送功能
        return if (showBlockToast || behavior == Behavior.BEHAVIOR_ATTITUDE) {
            // The caller's showBlockToast is not forwarded; the blocked toast appears only when
            // the dispatcher status equals 2.
            checkBehaviorAllowed(context, behavior, type, CommunityUIOperateDispatcher.getInstance().getStatus() == 2)
        } else {
            // A non-attitude behavior with showBlockToast false only checks the network.
            checkRequirement(context, CheckType.TYPE_NO_NETWORK)
        }
    }



    fun showFollowBlockedToast(context: Context?) {
        ToastUtils.showToastByResIdAsync(context, R.string.communityui_notalk_unable_follow)
    }
}
