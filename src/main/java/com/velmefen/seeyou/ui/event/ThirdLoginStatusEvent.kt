/*
 * Event pairing a third-party status code with a where value, both fixed at construction. The
 * status code is one of the companion's four values, from login to cancel binding.
 */
package com.velmefen.seeyou.ui.event

class ThirdLoginStatusEvent(what: Int, where: Int) {
    val what: Int
    val where: Int

    init {
        this.what = what
        this.where = where
    }

    companion object {
        /**
         * 第三方登录
         */
        @JvmField
        val STATUS_LOGIN = 1

        /**
         * 第三方绑定
         */
        const val STATUS_BINDING = 2

        /**
         * 第三方注册
         */
        const val STATUS_REGISTER = 3

        /**
         * 取消第三方绑定
         */
        const val STATUS_CANCEL = 4
    }
}
