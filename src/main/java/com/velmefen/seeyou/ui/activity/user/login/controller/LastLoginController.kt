/*
 * Holds the most recent login record for the process, reading it once from a preferences file as
 * JSON when the singleton is built. fetchLastLoginInfo queues a ThreadUtil task that asks
 * AccountManager for the server copy. A copy with a known platform has its account encrypted, then
 * is put in memory and written back under the same key, so memory and storage hold the same
 * encrypted form. refreshLoginState combines that record with the UnionLoginController result and
 * reports whether either source can be used.
 */
package com.velmefen.seeyou.ui.activity.user.login.controller

import com.alibaba.fastjson.JSON
import com.velmefen.seeyou.account.http.manager.AccountManager
import com.velmefen.seeyou.ui.activity.user.login.model.NetLastLoginInfo
import com.oblatia.framework.encrypt.EncryptManager
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.io.SharedPreferencesUtilEx
import com.oblatia.sdk.common.taskold.ThreadUtil
import com.oblatia.sdk.core.StringUtils

class LastLoginController {

    companion object {
        val instance: LastLoginController by lazy {
            LastLoginController()
        }
    }

    /**
     * Written by refreshLoginState and setUnionLoginActive; it keeps its last value when a refresh
     * throws.
     */
    private var unionLoginActive = false
    private val prefsName = "last_login_controller"
    /**
     * Stays null if the constructor throws, and then every read and write through ?. quietly does
     * nothing.
     */
    private var preferences: SharedPreferencesUtilEx? = null
    private var lastLoginInfo: NetLastLoginInfo?

    init {
        try {
            preferences = SharedPreferencesUtilEx(QuavolixFramework.getContext(), prefsName, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Must run after preferences is set up; with no preferences or no stored value it leaves
        // the record null.
        lastLoginInfo = loadLastLoginInfo()
    }

    /**
     * Changes the object in place; if encryption throws, the raw account is kept.
     */
    private fun encryptAccount(lastLoginInfo: NetLastLoginInfo?) {
        try {
            val rawAccount = lastLoginInfo?.account
            if (!rawAccount.isNullOrEmpty() && lastLoginInfo != null) {
                val encryptedAccount = EncryptManager.getInstance().encrypt(lastLoginInfo.account)
                lastLoginInfo.account = encryptedAccount
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadLastLoginInfo(): NetLastLoginInfo? {
        try {
            val json = preferences?.getString("last_logini_nfo", "")
            // A missing or empty stored string gives null rather than an empty object.
            if (!StringUtils.isEmpty(json)) {
                val netLastLoginInfo =
                    JSON.parseObject(json, NetLastLoginInfo::class.java)
                return netLastLoginInfo
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun saveLastLoginInfo(lastLoginInfo: NetLastLoginInfo?) {
        if (lastLoginInfo != null) {
            try {
                val json = JSON.toJSONString(lastLoginInfo)
                if (!StringUtils.isEmpty(json)) {
                    preferences?.putString("last_logini_nfo", json)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun isUnionLoginActive(): Boolean = unionLoginActive

    fun getLastLoginInfo(): NetLastLoginInfo? = lastLoginInfo

    /**
     * Example: with no union account and needBaseData true, the result is true only if a cached
     * record exists; with needBaseData false it is just unionLoginActive.
     */
    fun refreshLoginState(needBaseData: Boolean): Boolean {
        try {
            val bean =
                UnionLoginController.getInstance().getAccountForLogin(false, true)
            // A one-key-login account counts as inactive.
            unionLoginActive = null != bean && !bean.isOneKeyLogin
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return unionLoginActive || (needBaseData && null != lastLoginInfo)
    }

    fun fetchLastLoginInfo() {
        ThreadUtil.addTask(
            QuavolixFramework.getContext(),
            object : ThreadUtil.ITasker {
                override fun onExcute(): Any? {
                    try {
                        val httpResult =
                            AccountManager.getInstance().fetchLastLoginInfo()
                        if (httpResult.isSuccess) {
                            val result =
                                httpResult.result
                            result?.let {
                                val lastLoginInfo =
                                    if (result is NetLastLoginInfo) result else null
                                // Results of another type or with an unknown platform are dropped,
                                // so the cached record is left unchanged.
                                if (lastLoginInfo != null && lastLoginInfo.isValid()) {

                                    // Encrypting first means the in-memory record and the stored
                                    // JSON both carry the encrypted account.
                                    encryptAccount(lastLoginInfo)

                                    setLastLoginInfo(lastLoginInfo)
                                    saveLastLoginInfo(lastLoginInfo)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return null
                }

                // Nothing is reported back; callers see the result only by reading
                // getLastLoginInfo later.
                override fun onFinish(result: Any?) {
                    /* no-op */
                }
            }
        )
    }

    fun setUnionLoginActive(unionLoginActive: Boolean) {
        this.unionLoginActive = unionLoginActive
    }

    fun setLastLoginInfo(lastLoginInfo: NetLastLoginInfo?) {
        this.lastLoginInfo = lastLoginInfo
    }
}
