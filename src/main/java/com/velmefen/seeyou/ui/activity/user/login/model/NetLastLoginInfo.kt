/*
 * Holds the last-login record that the server returns and the app stores as JSON; @Keep stops code
 * shrinking from removing or renaming it. Its methods compare the platform string, ignoring case,
 * against the six constants.
 */
package com.velmefen.seeyou.ui.activity.user.login.model

import android.support.annotation.Keep

@Keep
class NetLastLoginInfo {

    companion object {
        const val PLATFORM_PHONE = "phone"
        const val PLATFORM_VERIFY_CODE_LOGINS = "verify_code_logins"
        const val PLATFORM_QQ = "QQ"
        const val PLATFORM_SINAWEIBO = "SinaWeibo"
        const val PLATFORM_WECHAT = "wechat"
        const val PLATFORM_EMAIL = "email"
    }

    /**
     * 平台, phone,QQ,SinaWeibo,wechat,
     */
    var platform: String? = ""

    /**
     * 手机或者邮箱号码
     */
    var account: String? = ""

    /**
     * 国际化号码，电话格式有效
     */
    var nation_code: String? = ""

    /**
     * 用户昵称
     */
    var screen_name: String? = ""

    /**
     * 用户头像
     */
    var avatar: String? = ""

    /**
     * Maps the platform to a lowercase name: "SinaWeibo" or "sinaweibo" give "sina", and
     * "verify_code_logins" gives "phone".
     */
    val userBoByPlatform: String
        get() {
            if (PLATFORM_PHONE.equals(platform, ignoreCase = true) ||
                PLATFORM_VERIFY_CODE_LOGINS.equals(platform, ignoreCase = true)
            ) {
                return "phone"
            } else if (PLATFORM_QQ.equals(platform, ignoreCase = true)) {
                return "qq"
            } else if (PLATFORM_SINAWEIBO.equals(platform, ignoreCase = true)) {
                return "sina"
            } else if (PLATFORM_WECHAT.equals(platform, ignoreCase = true)) {
                return "wechat"
            } else if (PLATFORM_EMAIL.equals(platform, ignoreCase = true)) {
                return "email"
            }
            // Null, empty or unknown platforms also give "phone", so this cannot tell a bad record
            // apart; isValid does that.
            return "phone"
        }

    fun isEmailLogin(): Boolean {
        return PLATFORM_EMAIL.equals(platform, ignoreCase = true)
    }

    /**
     * Covers both the phone and the verification-code platforms; isSms is true only for the
     * latter.
     */
    fun isPhoneLogin(): Boolean = PLATFORM_PHONE.equals(platform, ignoreCase = true) ||
            PLATFORM_VERIFY_CODE_LOGINS.equals(platform, ignoreCase = true)

    fun isSms(): Boolean {
        return PLATFORM_VERIFY_CODE_LOGINS.equals(platform, ignoreCase = true)
    }

    /**
     * True only for the six known platforms, so the empty default and null both fail;
     * LastLoginController drops server records that fail this.
     */
    fun isValid(): Boolean =
        PLATFORM_PHONE.equals(platform, ignoreCase = true) ||
                PLATFORM_VERIFY_CODE_LOGINS.equals(platform, ignoreCase = true) ||
                PLATFORM_QQ.equals(platform, ignoreCase = true) ||
                PLATFORM_SINAWEIBO.equals(platform, ignoreCase = true) ||
                PLATFORM_WECHAT.equals(platform, ignoreCase = true) ||
                PLATFORM_EMAIL.equals(platform, ignoreCase = true)
}
