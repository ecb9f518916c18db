/*
 * Keeps one shared LoginConfig behind a lazily built singleton; users bump a reference count while
 * they hold it, and the count returning to zero swaps in a fresh default config.
 */
package com.velmefen.seeyou.ui.activity.user.login

class LoginConfigController private constructor() {

    companion object {
        val instance: LoginConfigController by lazy {
            LoginConfigController()
        }
    }

    private var refCount = 0
    private var loginConfig = LoginConfig()

    fun incrementRefCount() {
        refCount++
    }

    fun decrementRefCount() {
        refCount--
        // the last holder released the config, so start over with a fresh one
        if (refCount == 0) {
            loginConfig = LoginConfig()
        }
    }

    fun getLoginConfig(): LoginConfig {
        return loginConfig
    }

    /**
     * A null argument is ignored, so the current config stays in place.
     */
    fun setLoginConfig(loginConfig: LoginConfig?) {
        if (loginConfig != null) {
            this.loginConfig = loginConfig
        }
    }
}
