/*
 * Shows violation-related dialogs over the current top activity that lead the user to a feedback
 * chat. Rule text is chosen by a status code, read from CommunityCompatUtil or passed in, where 2
 * selects the account-cancellation text and anything else the mute text. Both dialogs build an
 * XiuAlertDialog, wire cancel to dismissSafely and OK to open the chat URI with a fixed groupId,
 * then show it.
 */
package com.velmefen.seeyou.community.ui.util

import com.oblatia.dilutions.QuavolixDilutions
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog
import com.oblatia.period.base.R

import java.util.HashMap

object FeedBackHelper {
    const val FEEDBACK_ID = 13000800
    /**
     * 获取违规规则文案，状态为2时显示注销，否则显示禁言
     */
    private fun getViolationRule() =
            QuavolixWatcher.getInstance().activityWatcher.topActivity.run {
                when (CommunityCompatUtil.getStatus()) {
                    2 -> {
                        getString(R.string.community_violation_rule_cancel_account)
                    }
                    else -> {
                        getString(R.string.community_violation_rule_untalk)
                    }
                }
            }

    /**
     * 根据type获取违规规则文案，type为2时显示注销，否则显示禁言
     */
    private fun getViolationRuleByType(type: Int = CommunityCompatUtil.getStatus()) =
            QuavolixWatcher.getInstance().activityWatcher.topActivity.run {
                when (type) {
                    2 -> {
                        getString(R.string.community_violation_rule_cancel_account)
                    }
                    else -> {
                        getString(R.string.community_violation_rule_untalk)
                    }
                }
            }

    /**
     * 删除受限时的提示，可跳转反馈
     */
    fun deleteForbidDialog(msg: String?) {
        var message = msg
        // A message that StringUtils.isNotNull rejects is replaced by the default delete-forbidden
        // text from the application context's resources.
        if (com.oblatia.sdk.core.StringUtils.isNotNull(message).not()) message = QuavolixFramework.getContext().resources.getString(R.string.communityui_dialog_delete_forbid)

        val okText = QuavolixFramework.getContext().resources.getString(R.string.btn_goto_feedback)
        val cancelText = QuavolixFramework.getContext().resources.getString(R.string.communityui_cancel)
        // The title is empty and the top layout is hidden just below, so the dialog relies on the
        // message text alone.
        val dialog = XiuAlertDialog(QuavolixWatcher.getInstance().activityWatcher.topActivity, "", message)
        dialog.setCancelText(cancelText)
        dialog.setOkText(okText)
        dialog.setTopLayoutVisible(false)
        // Tapping outside does not close this dialog, but the cancel button does, through
        // dismissSafely.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setDialogClickListener(object : XiuAlertDialog.onDialogClickListener {
            override fun onCancle() {
                dialog.dismissSafely()
            }

            override fun onOk() {
                val map = HashMap<String?, Any?>()
                // The fixed groupId is passed in the parameter map of the chat route, and the
                // third openUri argument is null.
                map["groupId"] = 480815878
                QuavolixDilutions.getInstance().openUri("oblatia:///qiyu/chat", map, null)
            }
        })
        dialog.show()
    }

    fun showFeedBackGuide() {
        // Passes the current status as the type, which matches getViolationRuleByType's default.
        showFeedBackGuideDialog(CommunityCompatUtil.getStatus())
    }

    /**
     * Unlike deleteForbidDialog, the title here is the rule text, and every string loads from the
     * top activity rather than the application context. setCancelable(false) stops back-press and
     * outside-touch dismissal.
     */
    fun showFeedBackGuideDialog(type: Int) {
        val activity = QuavolixWatcher.getInstance().activityWatcher.topActivity
        val title = getViolationRuleByType(type)
        val message = activity.getString(R.string.community_can_goto_feedback)
        val okText = activity.getString(R.string.btn_goto_feedback)
        val dialog = XiuAlertDialog(activity, title, message)
        dialog.setCancelable(false)
        dialog.setOkText(okText)
        dialog.setDialogClickListener(object : XiuAlertDialog.onDialogClickListener {
            override fun onCancle() {
                dialog.dismissSafely()
            }

            override fun onOk() {
                val map = HashMap<String?, Any?>()
                map["groupId"] = 480815878
                QuavolixDilutions.getInstance().openUri("oblatia:///qiyu/chat", map, null)
            }
        })
        dialog.show()
    }
}
