/*
 * Adapter-like contract that QuickAdapterHelper implements by forwarding each call to an
 * implementation obtained from a WalletQuickAdapterTransfer. It mirrors the adapter's notify calls
 * and item access. It adds mapping between original and real positions, a per-position enabled
 * check, and range operations that take an extra count.
 */
package com.chad.library.adapter.base.adapter;

import android.support.annotation.IntRange;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.AMultiAdapterDelegate;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public interface WalletQuickAdapter<T, K extends BaseViewHolder> {
    void attachToRecyclerView(RecyclerView recyclerView);

    void setWalletType(int walletType);

    void setDelegates(List<AMultiAdapterDelegate> delegates);

    void setAdapter(RecyclerView.Adapter adapter);

    void convert(BaseViewHolder helper, T item);

    void notifyItemMoved(int fromPosition, int toPosition);

    void notifyDataSetChanged();

    void notifyItemRemoved(int position);

    void notifyItemRangeInserted(int positionStart, int itemCount);

    void notifyItemRangeRemoved(int positionStart, int itemCount);

    void notifyItemChanged(int position);

    void notifyItemRangeChanged(int positionStart, int itemCount);

    void notifyItemRangeChangedWithCount(int positionStart, int itemCount, int count);

    T getItem(@IntRange(from = 0) int position);

    int getItemCount();

    /**
     * Maps a real position back to an original one. QuickAdapterHelper returns realPos unchanged
     * when nothing is bound.
     */
    int getOrigPos(int realPos);

    int getRealPos(int pos);

    boolean isItemEnabledAt(int realPos);

    void notifyItemRangeChangedWithPayload(int positionStart, int itemCount, Object payload);

    boolean isMoneyType(int viewType);

    void notifyItemRangeMovedWithCount(int fromPosition, int toPosition, int count);

    void removeItemInData(int position);

    void removeItemInView(int position);

}
