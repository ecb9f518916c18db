/*
 * Shows debug-only notices as a dialog or toast under a fixed test-only title, and does nothing
 * unless debug was enabled when the object was first used. Empty content falls back to a
 * waiting-for-precondition text. showToastOnce keeps the ids it has shown in memory, so each id
 * toasts only once for the life of this object.
 */
package com.oblatia.yunqi.base.debug

import android.text.TextUtils
import com.oblatia.app.common.dialog_activity.XiuAlertDialogActivity
import com.oblatia.common.debug.DebugConfig
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.ui.utils.ToastUtils
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog
import com.oblatia.period.base.R

object DebugAlert {
    /**
     * 仅测试环境中显示
     */
    private const val testOnlyTitle = "仅测试环境中显示"
    private const val waitingPrecondition = "等待前置任务"

    /**
     * Read once when this object is first used; later changes to DebugConfig.isEnabled() are not
     * seen.
     */
    private val enabled = DebugConfig.isEnabled()
    /**
     * Ids already toasted by showToastOnce; the set is created on first use, and no code here
     * removes entries from it.
     */
    private val onceToastIds: MutableSet<String> by lazy { mutableSetOf() }

    /**
     * 弹窗形式提示
     */
    @JvmStatic
    fun showAlert(content: String?) {
        if (!enabled) {
            return
        }
        XiuAlertDialogActivity.showOneButtonDialog(
            QuavolixFramework.getContext(),
            testOnlyTitle,
            if (TextUtils.isEmpty(content)) waitingPrecondition else content,
            "我知道了",
            R.color.red_b,
            null
        )
    }

    fun showAlertDialog(
        content: String?,
        positiveText: String,
        yes: Runnable?,
        negativeText: String,
        no: Runnable?,
    ) {
        if (!enabled) {
            return
        }
        // Unlike the other methods, only null content takes the fallback text; an empty string is
        // shown as is.
        XiuAlertDialogActivity.showDialog(
            QuavolixFramework.getContext(),
            testOnlyTitle,
            content ?: waitingPrecondition,
            positiveText,
            negativeText,
            object : XiuAlertDialog.onDialogClickListener {
                // Each button runs its Runnable only if one was given; a null Runnable runs
                // nothing.
                override fun onOk() {
                    yes?.run()
                }

                override fun onCancle() {
                    no?.run()
                }
            })
    }


    /**
     * Toast提示, 多次调用会多次提示
     */
    @JvmStatic
    fun showToast(content: String?) {
        if (!enabled) {
            return
        }
        ToastUtils.showToastDefault(
            QuavolixFramework.getContext(), String.format(
                testOnlyTitle + "：%s", if (TextUtils.isEmpty(content)) waitingPrecondition else content
            )
        )
    }

    /**
     * Toast提示，同一个id只提示一次
     */
    @JvmStatic
    fun showToastOnce(id: String, content: String?) {
        if (!enabled) {
            return
        }
        // The id is recorded before the toast, so a second call with the same id shows nothing,
        // even if its content differs.
        if (!onceToastIds.contains(id)) {
            onceToastIds.add(id)
            ToastUtils.showToastDefault(
                QuavolixFramework.getContext(), String.format(
                    testOnlyTitle + "：%s", if (TextUtils.isEmpty(content)) waitingPrecondition else content
                )
            )
        }
    }
}
