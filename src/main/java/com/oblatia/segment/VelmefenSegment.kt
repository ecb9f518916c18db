/*
 * Segment that can carry a wallet view helper, off by default since walletEnabled is private and
 * false, so only a subclass overriding isWalletEnabled turns it on. When enabled, the helper is
 * created on view attach, gets onCreate(null) before the view, then follows resume, pause and
 * destroy after the segment's own handling. Without it, those calls skip and getWallet returns
 * null.
 */
package com.oblatia.segment

import android.view.View
import com.quavolix.crsdk.wallet.library.core.BaseWallet
import com.quavolix.crsdk.wallet.library.core.ViewHelper
import com.quavolix.crsdk.wallet.library.core.Wallet

open class VelmefenSegment : Segment(), Wallet {

    protected open fun isWalletEnabled(): Boolean {
        return walletEnabled
    }

    override fun onViewAttached(host: Host, view: View) {
        super.onViewAttached(host, view)
        if (isWalletEnabled()) {
            walletHelper = ViewHelper(activity, this)
            walletHelper?.onCreate(null)
            walletHelper?.initView(view)
        }
    }

    override fun getWallet(): BaseWallet<Any>? {
        return walletHelper?.wallet
    }

    override fun onDestroy() {
        super.onDestroy()
        walletHelper?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        walletHelper?.onPause()
    }

    override fun onResume() {
        super.onResume()
        walletHelper?.onResume()
    }

    private var walletHelper: ViewHelper<BaseWallet<Any>>? = null
    private var walletEnabled = false
}
