/*
 * Keeps the current user's subscription rights in memory and in a preferences file, and parses the
 * HttpResults that SubscribeFetcher returns. The constructor loads the cached rights response for
 * the current user id. handleMyRightsResult writes each successful raw body under that per-user
 * key and replaces the in-memory MyRightModel, using an empty model when signValid is false. The
 * getters, isVip and findRightItem read that model and fall back to 0, false or null when none is
 * loaded. The other handle methods parse order, verification and cancel responses into models and
 * return null for a failed or unparseable result.
 */
package com.oblatia.framework.ui.subscribe

import android.content.Context
import com.oblatia.framework.config.ConfigManager
import com.oblatia.framework.entry.FrameworkDocker
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.io.SharedPreferencesUtilEx
import com.oblatia.framework.ui.subscribe.model.BuyResult
import com.oblatia.framework.ui.subscribe.model.BuyStatusResult
import com.oblatia.framework.ui.subscribe.model.CancleOrderResult
import com.oblatia.framework.ui.subscribe.model.MyRightItemModel
import com.oblatia.framework.ui.subscribe.model.MyRightModel
import com.oblatia.framework.ui.subscribe.model.SubscribeModel
import com.oblatia.sdk.common.http.mountain.HttpResult
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils
import org.json.JSONObject

class SubscribeStore(mContext: Context) {
    private val tag: String = "SubscribeStore"

    private var context: Context

    /**
     * Created lazily by getPreferences; read it only through that method.
     */
    private var preferences: SharedPreferencesUtilEx? = null

    private var subscribes: List<SubscribeModel> = ArrayList<SubscribeModel>()
    /**
     * Stays null until a cached or fetched response with a data object is parsed; the getters
     * treat null as having no rights.
     */
    private var rights: MyRightModel? = null
    /**
     * readCache runs once, in the constructor, so the user id at construction time picks the
     * cached entry; after that, only handleMyRightsResult replaces rights.
     */
    init {
        this.context = mContext
        readCache()
    }

    companion object {
        private val DATA_FILE_NAME = "subscribe_data_file"
        private val RIGHTS_CACHE_KEY: String = "subscribe_myrighs_key"
        private val LIST_CACHE_KEY: String = "subscribe_subcribelist_key"
    }

    /**
     * Keys are per user, e.g. user id 42 gives "subscribe_myrighs_key_42", and a null id gives
     * "subscribe_myrighs_key_null".
     */
    private fun rightsCacheKey(): String {
        val userId: String = "" + FrameworkDocker.getInstance().getUserId()
        return RIGHTS_CACHE_KEY + "_" + userId
    }

    private fun readCache() {
        try {
            LogUtils.info(tag, "  readCache")
            // A missing or empty entry returns early and leaves rights null.
            val aString = getPreferences().getString(rightsCacheKey(), "")
            if (StringUtils.isEmpty(aString)) {
                return
            }
            // Malformed cached JSON throws here, and the catch prints it and leaves rights
            // unchanged.
            val rightJson = JSONObject(aString)
            val right = rightJson.optJSONObject("data")
            if (right != null) {
                rights = MyRightModel(right)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getRightsDeadline(): Long {
        return if (rights != null) {
            rights!!.expiresAt!!
        } else {
            0L
        }
    }

    fun getRightsType(): Long {
        return if (rights != null) {
            rights!!.subType!!
        } else {
            0L
        }
    }

    /**
     * Reads the model's type field, and gives 0 when no model is loaded.
     */
    fun getRightsBalance(): Long {
        return if (rights != null) {
            rights!!.type!!
        } else {
            0L
        }
    }

    /**
     * True only when a model is loaded and its type is above zero, e.g. type 0 or no model gives
     * false.
     */
    fun hasRights(): Boolean {
        return getRightsBalance() > 0
    }

    /**
     * A single file name is shared by all users, and entries are kept apart by rightsCacheKey.
     */
    fun getPreferences(): SharedPreferencesUtilEx {
        if (preferences == null) {
            preferences = SharedPreferencesUtilEx(context, DATA_FILE_NAME)
        }
        return preferences!!
    }

    fun getMyRightModel(): MyRightModel? {
        return rights
    }

    /**
     * The null-safe comparisons make this false when no model is loaded.
     */
    fun isVip(): Boolean {
        return rights?.expired == true || rights?.subType == 6L
    }

    /**
     * Scans the list in order and returns the first item whose rightsItemKey equals the key; no
     * model, an empty list or no match gives null.
     */
    fun findRightItem(rights_item_key: String): MyRightItemModel? {
        try {
            var list = rights?.myRights
            if (list==null|| list!!.size == 0) {
                return null
            } else {
                for (i in 0 until list!!.size) {
                    val item = list!![i]
                    if (item.rightsItemKey.equals(rights_item_key)) {
                        return item
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    fun handleBuysResult(result: HttpResult<*>?): BuyResult? {
        try {
            LogUtils.info(tag, "==>handleBuysResult")
            // A null from isSuccess() throws at `!!`, and the catch turns that into a null return
            // like any other failure.
            if (result != null && result.isSuccess()!!) {
                var json = result.getBody()
                // The full response body is logged only when the config is in debug mode.
                if (ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug()) {
                    LogUtils.info(tag, "handleBuysResult 返回结果：" + json)
                }
                val rootObj = JSONObject(json)
                val buyResult = BuyResult(rootObj)
                return buyResult
            } else {
                LogUtils.error(tag, " ==> handleBuysResult Fail ")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.error(tag, "handleBuysResult 异常：" + e.message)
        }
        return null
    }

    /**
     * code 为 0 时视为取消成功
     */
    fun handleCancleAutoOrderResult(result: HttpResult<*>?): CancleOrderResult? {
        try {
            LogUtils.info(tag, "==>handleCancleAutoOrderResult")
            if (result != null && result.isSuccess()!!) {
                var json = result.getBody()
                if (ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug()) {
                    LogUtils.info(tag, "handleCancleAutoOrderResult 返回结果：" + json)
                }
                val rootObj = JSONObject(json)
                // optInt gives 0 when code is missing or not numeric, so a successful response
                // without a code counts as cancelled.
                var state: Int = rootObj.optInt("code")
                var message: String = rootObj.optString("message")
                var data = rootObj.optJSONObject("data")
                var cancleOrderResult: CancleOrderResult? = CancleOrderResult()
                cancleOrderResult!!.code = state
                cancleOrderResult!!.message = message
                if (state == 0)
                    cancleOrderResult!!.cancelled = true
                else
                    cancleOrderResult!!.cancelled = false
                return cancleOrderResult
            } else {
                LogUtils.error(tag, " ==> handleCancleAutoOrderResult Fail ")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun handleCheckBuyStatusResult(result: HttpResult<*>?): BuyStatusResult? {
        try {
            LogUtils.info(tag, "==>handleCheckBuyStatusResult")
            if (result != null && result.isSuccess()!!) {
                var json = result.getBody()
                if (ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug()) {
                    LogUtils.info(tag, "handleCheckBuyStatusResult 返回结果：" + json)
                }
                val rootObj = JSONObject(json)
                val buyStatusResult = BuyStatusResult(rootObj)
                return buyStatusResult
            } else {
                LogUtils.error(tag, " ==> handleCheckBuyStatusResult Fail ")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.error(tag, "handleCheckBuyStatusResult 异常：" + e.message)
        }
        return null
    }

    //MyRights
    fun handleMyRightsResult(result: HttpResult<*>?) {
        try {
            LogUtils.info(tag, "==>handleMyRightsResult")
            if (result != null && result!!.isSuccess()!!) {
                var json: String? = result!!.getBody()
                if (ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug()) {
                    LogUtils.info(tag, "handleMyRightsResult 返回结果：" + json)
                }
                val rootObj = JSONObject(json)
                // The raw body is cached before code and data are checked, so the next
                // constructor's readCache loads it even when data is absent or the signature check
                // below fails.
                getPreferences().putString(rightsCacheKey(), json)

                var code: Int = rootObj.optInt("code")
                var message: String? = rootObj.optString("message")
                var dataJson = rootObj.optJSONObject("data")
                // With no data object, the previously loaded model is kept.
                if (dataJson != null) {
                    rights = MyRightModel(dataJson)
                    // A failed signature check installs a no-argument MyRightModel in place of
                    // both the new and the previous rights.
                    if(!rights!!.signValid!!){
                        rights = MyRightModel()
                        LogUtils.error(tag, "handleMyRightsResult 校验失败,处理为没权益")
                    }else{
                        LogUtils.info(tag, "handleMyRightsResult 校验成功")
                    }
                } else {
                    LogUtils.error(tag, "handleMyRightsResult 无数据")
                }
            } else {
                LogUtils.error(tag, " ==> handleMyRightsResult Fail ")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
