package com.quavolix.crsdk.wallet.library.core;

/**
 * Handed to a wallet's load calls so the wallet can report what it loaded; the wallets of this
 * build report through their handler instead and call nothing on it.
 */
public interface WalletCallBack {
}
