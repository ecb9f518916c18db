/*
 * Contract for an adapter that QuickAdapterHelper can bind. The adapter exposes its RecyclerView,
 * a wallet type and a wallet target, and wraps RecyclerView-style change notifications.
 */
package com.chad.library.adapter.base.adapter;

import android.support.v7.widget.RecyclerView;

import com.quavolix.crsdk.wallet.library.adapter.MarkWalletBase;

public interface MarkWalletQuickAdapter extends MarkWalletBase {
    RecyclerView getRecyclerView();

    int getWalletType();

    int getCount();

    @Override
    Object getWalletTarget();

    @Override
    void removeItemInData(int position);

    @Override
    void removeItemInView(int position);

    void notifyDataSetChangedWrap();

    void notifyItemMovedWrap(int fromPosition, int toPosition);

    void notifyItemRangeInsertedWrap(int positionStart, int itemCount);

    void notifyItemRangeRemovedWrap(int positionStart, int itemCount);

    void notifyItemRemovedWrap(int position);

    void notifyItemChangedWrap(int i);
}
