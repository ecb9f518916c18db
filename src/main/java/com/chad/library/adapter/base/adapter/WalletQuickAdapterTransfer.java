/*
 * Lets a wallet build a WalletQuickAdapter for a RecyclerView and return it later.
 */
package com.chad.library.adapter.base.adapter;

import android.support.v7.widget.RecyclerView;

public interface WalletQuickAdapterTransfer {
    WalletQuickAdapter createAdapter(RecyclerView recyclerView);
    WalletQuickAdapter getAdapter();
}
