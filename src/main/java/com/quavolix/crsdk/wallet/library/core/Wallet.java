package com.quavolix.crsdk.wallet.library.core;

/**
 * A host (Activity, Fragment or Segment) that owns a wallet; the adapter helpers ask it for that
 * wallet. Null when the host has none.
 */
public interface Wallet {
    BaseWallet getWallet();
}
