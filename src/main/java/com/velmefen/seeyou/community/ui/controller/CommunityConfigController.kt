/*
 * Gates community operations through remote config and keeps the publish entrance list. Each
 * disabled check reads an Int from the disable_operation group with a default of 0, and only 1
 * counts as disabled. When an operation is disabled, the message stored under the operation key
 * plus _toast is shown if it is non-empty. isOperationDisabledSilently does the same read without
 * a toast, and isAiReplyEnabled reads the separate ai_reply group. The publish entrance list is a
 * process-wide field that is stored and returned through the accessor pair.
 */
package com.velmefen.seeyou.community.ui.controller

import android.text.TextUtils
import com.velmefen.seeyou.community.ui.model.PublishEntranceModel
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.ui.configlist.ConfigHelper
import com.oblatia.framework.ui.utils.ToastUtils

/**
 * 社区配置管理类
 * 统一管理社区配置
 */
public object CommunityConfigController {

    /**
     * 配置组key
     */
    const val CONFIG_GROUP_KEY = "disable_operation"

    /**
     * 操作key常量
     */
    const val FORUM_POST_KEY = "forum_post"
    const val FORUM_COMMENTS_KEY = "forum_comments"
    const val FORUM_LIKE_KEY = "forum_like"
    const val COLLECT_KEY = "collect"
    const val FEEDS_LIKE_KEY = "feeds_like"
    const val FORUM_SHARE_KEY = "forum_share"
    const val PERSONAL_PAGE_KEY = "personal_page"
    const val FOCUS_KEY = "focus"
    const val AI_REPLY_KEY = "ai_reply"

    /**
     * 配置状态值
     */
    const val DISABLED_VALUE = 1

    /**
     * Toast提示key后缀
     */
    const val TOAST_SUFFIX = "_toast"

    /**
     * 通用方法：检查操作是否被禁用并显示toast提示
     * @param operationKey 操作key
     * @return true如果操作被禁用，false如果操作被允许
     */
    @JvmStatic
    private fun isOperationDisabledWithToast(operationKey: String): Boolean {
        // The hard cast makes a null or non-Int stored value throw to the caller rather than be
        // treated as allowed.
        val state = ConfigHelper.getConfigValue(QuavolixFramework.getContext(), CONFIG_GROUP_KEY, operationKey, 0) as Int
        if (state != DISABLED_VALUE) {
            return false
        }

        // For example, forum_comments looks up forum_comments_toast for its message.
        val toastKey = "$operationKey$TOAST_SUFFIX"
        val toastMessage = ConfigHelper.getConfigValue(QuavolixFramework.getContext(), CONFIG_GROUP_KEY, toastKey, "") as String
        // An empty or missing message only skips the toast, and the method still returns true.
        if (!TextUtils.isEmpty(toastMessage)) {
            ToastUtils.showToastDefault(QuavolixFramework.getContext(), toastMessage)
        }
        return true
    }

    /**
     * 通用方法：检查操作是否被禁用
     * @param operationKey 操作key
     * @return true如果操作被禁用，false如果操作被允许
     */
    @JvmStatic
    fun isOperationDisabled(operationKey: String): Boolean {
        // This public entry point also shows the toast, because it delegates to the toast variant.
        return isOperationDisabledWithToast(operationKey)
    }

    /**
     * 检查是否禁用收藏功能
     * @return true如果禁用，false如果未禁用
     */
    @JvmStatic
    fun isCollectDisabled(): Boolean {
        return isOperationDisabledWithToast(COLLECT_KEY)
    }

    /**
     * 检查是否禁用评论功能
     * @return true如果禁用，false如果未禁用
     */
    @JvmStatic
    fun isForumCommentsDisabled(): Boolean {
        return isOperationDisabledWithToast(FORUM_COMMENTS_KEY)
    }

    /**
     * 检查是否禁用个人主页功能
     * @return true如果禁用，false如果未禁用
     */
    @JvmStatic
    fun isPersonalPageDisabled(): Boolean {
        return isOperationDisabledWithToast(PERSONAL_PAGE_KEY)
    }

    /**
     * 检查是否禁用发帖功能
     * @return true如果禁用，false如果未禁用
     */
    @JvmStatic
    fun isForumPostDisabled(): Boolean {
        return isOperationDisabledWithToast(FORUM_POST_KEY)
    }

    /**
     * 检查是否禁用操作（静默版本，不显示toast）
     * @param operationKey 操作key
     * @return true如果禁用，false如果未禁用
     */
    @JvmStatic
    fun isOperationDisabledSilently(operationKey: String): Boolean {
        // This uses the same 0 default, the same hard cast and the same rule that only 1 disables,
        // but nothing is displayed.
        val state = ConfigHelper.getConfigValue(QuavolixFramework.getContext(), CONFIG_GROUP_KEY, operationKey, 0) as Int
        return state == DISABLED_VALUE
    }


    /**
     * 是否开启AI回答
     */
    @JvmStatic
    fun isAiReplyEnabled(): Boolean {
        // Here a value of 1 means enabled. DISABLED_VALUE is reused only as the number 1, read
        // from group ai_reply under key is_ai_reply.
        val state = ConfigHelper.getConfigValue(QuavolixFramework.getContext(), AI_REPLY_KEY, "is_ai_reply", 0) as Int
        return state == DISABLED_VALUE
    }


    /**
     * 发帖入口
     */
    private var publishEntranceModels: ArrayList<PublishEntranceModel>? = null
    /**
     * This returns the instance last passed to setPublishEntranceModels, or null before any call.
     */
    fun getPublishEntranceModels(): ArrayList<PublishEntranceModel>? {
        return publishEntranceModels
    }

    fun setPublishEntranceModels(publishEntranceModels: ArrayList<PublishEntranceModel>?) {
        this.publishEntranceModels = publishEntranceModels
    }

}
