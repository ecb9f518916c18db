/*
 * Static helpers that take the transfer as their first argument. getAdapter returns the transfer's
 * stored adapter without using the RecyclerView argument. createNullAdapter always returns null.
 */
package com.chad.library.adapter.base.adapter;

import android.support.v7.widget.RecyclerView;

public final class WalletQuickAdapterTransferKt {

    public static WalletQuickAdapter getAdapter(final WalletQuickAdapterTransfer walletQuickAdapterTransfer, final RecyclerView recyclerView) {
        return walletQuickAdapterTransfer.getAdapter();
    }

    public static WalletQuickAdapter createNullAdapter(final WalletQuickAdapterTransfer walletQuickAdapterTransfer) {
        return null;
    }

}
