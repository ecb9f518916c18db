package com.quavolix.crsdk.wallet.library.adapter;

/**
 * Marks a list adapter whose rows a wallet (the page's revenue helper) may add to or remove from:
 * the page the wallet belongs to, and the two ways a row goes (from the data, from the view).
 */
public interface MarkWalletBase {
    Object getWalletTarget();

    void removeItemInData(int position);

    void removeItemInView(int position);
}
