/*
 * Asks the coin server for a member task's status and, if the reply holds a popup_info object,
 * shows it in a dialog on the given activity. loadGoldenBeanData saves taskId, displayMode and
 * title in fields and sends a GET through DataManager. The callBack field handles the reply: it
 * pulls out popup_info, and parseAndShow turns that into a PopupInfoModel with fastjson.
 * showDialog then reads the saved fields, so they always belong to the latest load call. A single
 * dialog instance is dismissed on a main-thread CloseGoldenBeanDialogEvent and on onDestroy.
 */
package com.oblatia.ecobase.utils.goldenbean

import android.support.v4.app.FragmentActivity
import com.alibaba.fastjson.JSON
import com.oblatia.ecobase.data.DataManager
import com.oblatia.ecobase.data.LoadDataSource
import com.oblatia.ecobase.data.ReLoadCallBack
import com.oblatia.ecobase.http.EcoHttpServer
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.ui.utils.ToastUtils
import com.oblatia.sdk.core.StringUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class GoldenBeanHelper(val activity: FragmentActivity) :
    EcoAutoReleaseLifecycleObserver(activity, true) {

    /**
     * These are set on each load and read later, when the reply reaches showDialog.
     */
    private var taskId = 0
    private var displayMode = 0
    private var title: String = ""
    private var dialog: GoldenBeanDialog? = null


    fun loadGoldenBeanData(taskId: Int, taskPromotionId: String?, goldBeanAmount: Int, displayMode: Int, title: String) {
        this.taskId = taskId
        this.displayMode = displayMode
        this.title = title
        DataManager().ReloadData(object : LoadDataSource<Any> {

            override fun getMethod(): String {
                return EcoHttpServer.coinServerAddress + ("api/member_task/status");
            }

            override fun isPost(): Boolean {
                return false
            }

            // Only one id is sent, and task_promotion_id wins. A null or empty taskPromotionId
            // sends task_id, while "abc" sends task_promotion_id=abc. gold_bean_amount is always
            // sent.
            override fun getParamsMap(): MutableMap<String, Any> {
                val params = mutableMapOf<String, Any>()
                if (StringUtils.isEmpty(taskPromotionId)){
                    params["task_id"] = taskId
                }else{
                    params["task_promotion_id"] = taskPromotionId.orEmpty()
                }
                params["gold_bean_amount"] = goldBeanAmount
                return params
            }

        }, callBack)
    }

    private fun parseAndShow(json: String) {
        if (StringUtils.isEmpty(json)) return

        val popupInfo = JSON.parseObject(json, PopupInfoModel::class.java)
        if (popupInfo != null) {
            showDialog(popupInfo)
        }
    }

    private fun showDialog(model: PopupInfoModel?) {
        // The dialog is created lazily once and then reused by every later reply.
        if (dialog == null) {
            dialog = GoldenBeanDialog(activity)
        }
        // If a new reply comes while the dialog is showing, it is dismissed first, then rebound
        // and shown again.
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        dialog?.setTaskIdForReport(taskId)
        dialog?.setTaskId(displayMode)
        // A non-blank caller title replaces the server's title. A blank one keeps the model's own
        // title.
        if (!StringUtils.isBlank(title)) {
            model?.title = title
        }
        dialog?.bindPopupInfo(model)
        dialog?.setOnDismissListener { }
        dialog?.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseGoldenBeanDialogEvent(event: CloseGoldenBeanDialogEvent) {
         dialog?.dismiss()
    }

    override fun onDestroy() {
        dialog?.dismiss()
        super.onDestroy()
    }


    /**
     * This is built when the object is created, so it already exists when loadGoldenBeanData
     * passes it to ReloadData.
     */
    private var callBack: ReLoadCallBack<String>? = object : ReLoadCallBack<String> {
        override fun loadSuccess(key: String?, response: String?) {
            if (!StringUtils.isNotEmpty(response)){
                return
            }
            val jsonObject = JSONObject(response)
            // optString returns "" when the key is missing, so the empty check below also catches
            // a reply with no popup.
            val popupInfoString = jsonObject.optString("popup_info")
            if (StringUtils.isEmpty(popupInfoString)){
                return
            }
            parseAndShow(popupInfoString)
        }

        // A toast appears only when the failure has a message. The error code is ignored.
        override fun loadFail(code: Int, msg: String?) {
            if (StringUtils.isNotEmpty(msg)) {
                ToastUtils.showToastDefault(QuavolixFramework.getContext(), msg)
            }
        }

        override fun getDataClass(): Class<String> {
            return String::class.java
        }
    }
}
