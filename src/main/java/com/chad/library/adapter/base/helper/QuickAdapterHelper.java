/*
 * Implements WalletQuickAdapter as a null-guarded forwarder. The constructor tries once to get a
 * real implementation from the wallet behind the adapter's wallet target, and later calls are
 * passed on to it. If binding fails, walletAdapter stays null and each method falls back: void
 * calls do nothing, getItemCount returns 0, position mapping returns its input, boolean queries
 * return false, and getItem returns null. Binding is never retried, so the conditions checked in
 * bindWallet must already hold at construction.
 */
package com.chad.library.adapter.base.helper;

import android.app.Activity;
import android.support.annotation.IntRange;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.AMultiAdapterDelegate;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.adapter.MarkWalletQuickAdapter;
import com.chad.library.adapter.base.adapter.WalletQuickAdapter;
import com.chad.library.adapter.base.adapter.WalletQuickAdapterTransfer;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quavolix.crsdk.wallet.library.core.BaseWallet;
import com.quavolix.crsdk.wallet.library.core.Wallet;
import com.oblatia.framework.segment.ISegment;

import java.util.List;

public class QuickAdapterHelper<T extends MultiItemEntity, K extends BaseViewHolder> implements WalletQuickAdapter<T, K> {
    /**
     * Implementation created by the wallet. It is null whenever bindWallet bailed out, which every
     * forwarding method checks.
     */
    private WalletQuickAdapter walletAdapter;
    /**
     * Adapter being wrapped; it supplies the wallet target, the RecyclerView and the wallet type
     * used during binding.
     */
    private MarkWalletQuickAdapter markAdapter;

    /**
     * Binding happens here. A null recyclerView makes creation fall back to markAdapter's own
     * RecyclerView.
     */
    public QuickAdapterHelper(MarkWalletQuickAdapter markAdapter, RecyclerView recyclerView) {
        this.markAdapter = markAdapter;
        bindWallet(recyclerView);
    }

    /**
     * Binding succeeds only when all of these hold: markAdapter and its target are non-null, and
     * the target is an Activity, Fragment or ISegment that is also a Wallet. The Wallet's
     * getWallet() result must also be a WalletQuickAdapterTransfer. Example: an Activity
     * implementing Wallet whose getWallet() returns a BaseWallet that is not a transfer passes the
     * first checks, but walletAdapter stays null.
     */
    private void bindWallet(RecyclerView recyclerView) {
        if (markAdapter == null) return;
        if (markAdapter.getWalletTarget() == null) return;
        if (markAdapter.getWalletTarget() instanceof Activity || markAdapter.getWalletTarget() instanceof Fragment || markAdapter.getWalletTarget() instanceof ISegment) {
            if (markAdapter.getWalletTarget() instanceof Wallet) {
                BaseWallet wallet = ((Wallet) markAdapter.getWalletTarget()).getWallet();
                if (wallet instanceof WalletQuickAdapterTransfer) {
                    // An explicitly passed RecyclerView takes priority over
                    // markAdapter.getRecyclerView() when creating the implementation.
                    if (recyclerView != null) {
                        walletAdapter = (((WalletQuickAdapterTransfer) wallet).createAdapter(recyclerView));
                    } else {
                        walletAdapter = (((WalletQuickAdapterTransfer) wallet).createAdapter(markAdapter.getRecyclerView()));
                    }
                    // This setup runs only when markAdapter is itself a RecyclerView.Adapter.
                    // Otherwise walletAdapter exists but gets no adapter, attachment or wallet
                    // type. Attachment always uses markAdapter.getRecyclerView(), even when a
                    // different recyclerView was passed for creation.
                    if (markAdapter instanceof RecyclerView.Adapter) {
                        walletAdapter.setAdapter((RecyclerView.Adapter) markAdapter);
                        walletAdapter.attachToRecyclerView(markAdapter.getRecyclerView());
                        walletAdapter.setWalletType(markAdapter.getWalletType());
                    }
                }
            }
        }
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (walletAdapter != null) {
            walletAdapter.attachToRecyclerView(recyclerView);
        }
    }

    @Override
    public void setWalletType(int walletType) {
        if (walletAdapter != null) {
            walletAdapter.setWalletType(walletType);
        }
    }

    @Override
    public void setDelegates(List<AMultiAdapterDelegate> delegates){
        if (walletAdapter != null) {
            walletAdapter.setDelegates(delegates);
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (walletAdapter != null) {
            walletAdapter.setAdapter(adapter);
        }
    }

    /**
     * Notifications go only to walletAdapter, never straight to markAdapter, and are dropped when
     * nothing is bound.
     */
    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        if (walletAdapter != null) {
            walletAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }
    }

    @Override
    public void notifyItemRangeChangedWithCount(int positionStart, int itemCount, int count) {
        if (walletAdapter != null) {
            walletAdapter.notifyItemRangeChangedWithCount(positionStart, itemCount, count);
        }
    }

    /**
     * Reports 0 items when unbound, not the wrapped adapter's count.
     */
    @Override
    public int getItemCount() {
        if (walletAdapter != null) {
            return walletAdapter.getItemCount();
        }
        return 0;
    }

    /**
     * Identity mapping when unbound: getOrigPos(5) returns 5, and getRealPos behaves the same way.
     */
    @Override
    public int getOrigPos(int realPos) {
        if (walletAdapter != null) {
            return walletAdapter.getOrigPos(realPos);
        }
        return realPos;
    }

    @Override
    public int getRealPos(int pos) {
        if (walletAdapter != null) {
            return walletAdapter.getRealPos(pos);
        }
        return pos;
    }

    /**
     * When nothing is bound, every position counts as not enabled.
     */
    @Override
    public boolean isItemEnabledAt(int realPos) {
        if (walletAdapter != null) {
            return walletAdapter.isItemEnabledAt(realPos);
        }
        return false;
    }

    @Override
    public void notifyItemRangeChangedWithPayload(int positionStart, int itemCount, Object payload) {
        if (walletAdapter != null) {
            walletAdapter.notifyItemRangeChangedWithPayload(positionStart, itemCount, payload);
        }
    }

    @Override
    public boolean isMoneyType(int viewType) {
        if (walletAdapter != null) {
            return walletAdapter.isMoneyType(viewType);
        }
        return false;
    }

    @Override
    public void notifyItemRangeMovedWithCount(int fromPosition, int toPosition, int count) {
        if (walletAdapter != null) {
            walletAdapter.notifyItemRangeMovedWithCount(fromPosition, toPosition, count);
        }
    }

    @Override
    public void convert(BaseViewHolder helper, T item) {
        if (walletAdapter != null) {
            walletAdapter.convert(helper,item);
        }
    }

    /**
     * The raw result is cast to T unchecked, and null is returned when unbound.
     */
    @Override
    public T getItem(@IntRange(from = 0) int position) {
        if (walletAdapter != null) {
            return (T) walletAdapter.getItem(position);
        }
        return null;
    }

    /**
     * Returns the bound implementation or null, letting callers tell a real binding from the
     * fallback behaviour.
     */
    public WalletQuickAdapter getWalletAdapter(){
        return walletAdapter;
    }

    @Override
    public void notifyDataSetChanged() {
        if (walletAdapter != null) {
            walletAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyItemMoved(int fromPosition, int toPosition) {
        if (walletAdapter != null) {
            walletAdapter.notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        if (walletAdapter != null) {
            walletAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        if (walletAdapter != null) {
            walletAdapter.notifyItemRangeRemoved(positionStart, itemCount);
        }
    }

    @Override
    public void notifyItemRemoved(int position) {
        if (walletAdapter != null) {
            walletAdapter.notifyItemRemoved(position);
        }
    }

    @Override
    public void notifyItemChanged(int position) {
        if (walletAdapter != null) {
            walletAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Reaches only the implementation; markAdapter's own removeItemInData is not called here.
     */
    @Override
    public void removeItemInData(final int position) {
        if (walletAdapter != null) {
            walletAdapter.removeItemInData(position);
        }
    }

    @Override
    public void removeItemInView(final int position) {
        if (walletAdapter != null) {
            walletAdapter.removeItemInView(position);
        }
    }
}
