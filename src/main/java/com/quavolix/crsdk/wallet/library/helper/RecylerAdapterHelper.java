/*
 * Proxy that lets a RecyclerView adapter hand wallet-owned positions to an adapter provided by the
 * wallet. The constructor resolves the target once from the marked adapter's wallet target and
 * passes the RecyclerView along. That target must be an Activity or support Fragment implementing
 * Wallet, whose wallet implements WalletRecylerAdapterTransfer. getItemViewType records each type
 * it returns for a money position, and onCreateViewHolder builds holders only for recorded types,
 * so the type lookup must come before holder creation. Position mapping and counts fall back to
 * identity or zero without a target.
 */
package com.quavolix.crsdk.wallet.library.helper;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

import com.quavolix.crsdk.wallet.library.adapter.MarkWalletBase;
import com.quavolix.crsdk.wallet.library.adapter.MarkWalletRecylerAdapter;
import com.quavolix.crsdk.wallet.library.adapter.WalletRecylerAdapter;
import com.quavolix.crsdk.wallet.library.adapter.WalletRecylerAdapterTransfer;
import com.quavolix.crsdk.wallet.library.core.BaseWallet;
import com.quavolix.crsdk.wallet.library.core.Wallet;

public class RecylerAdapterHelper implements WalletRecylerAdapter {
    private WalletRecylerAdapter mWalletRecylerAdapter;
    private MarkWalletRecylerAdapter mMarkWalletRecylerAdapter;
    /**
     * View types seen for money positions; the set grows as positions are queried and is never
     * cleared.
     */
    private final Set<Integer> mMoneyViewTypes = new HashSet<>();
    @Override
    public int getItemViewType(int position) {
        // isMoneyType is false without a target, so the target is called only when it exists.
        if(isMoneyType(position)){
            int viewType = mWalletRecylerAdapter.getItemViewType(position);
            mMoneyViewTypes.add(viewType);
            return viewType;
        }else {
            // Non-money positions report 0. Because the set holds the target's own values, a money
            // type equal to 0 would also send type 0 holders to the target.
            return 0;
        }
    }

    @Override
    public int getRealPos(int targetPosition) {
        if(mWalletRecylerAdapter != null){
            return mWalletRecylerAdapter.getRealPos(targetPosition);
        }
        // Identity mapping without a target.
        return targetPosition;
    }

    @Override
    public int getOrigPos(int targetPosition) {

        if(mWalletRecylerAdapter != null){
            return mWalletRecylerAdapter.getOrigPos(targetPosition);
        }

        return targetPosition;
    }

    @Override
    public boolean isMoneyType(int position) {
        if(mWalletRecylerAdapter != null){
            return mWalletRecylerAdapter.isMoneyType(position);
        }
        // With no target, no position is a money position.
        return false;
    }

    @Override
    public boolean isOrigPos(int position) {
        if(mWalletRecylerAdapter != null){
            return mWalletRecylerAdapter.isOrigPos(position);
        }
        // Also false, so without a target a position is neither money nor original.
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A holder is created only when viewType was reported for a money item and a target exists.
        // Otherwise null is returned and the caller must build its own holder.
        if(mMoneyViewTypes.contains(viewType)){
            if(mWalletRecylerAdapter != null){
                return mWalletRecylerAdapter.onCreateViewHolder(parent,viewType);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is forwarded for every position, not only money ones; which holders arrive
        // depends on the caller.
        if(mWalletRecylerAdapter != null){
            mWalletRecylerAdapter. onBindViewHolder(holder,position);
        }
    }

    @Override
    public int getItemCount() {
        if(mWalletRecylerAdapter != null){
            return mWalletRecylerAdapter.getItemCount();
        }
        // No extra items when there is no target.
        return 0;
    }

    @Override
    public void removeItemInData(int targetPosition) {
        // Does nothing without a target.
        if(mWalletRecylerAdapter != null)
            mWalletRecylerAdapter.removeItemInData(targetPosition);
    }

    @Override
    public void removeItemInView(int targetPosition) {
        if(mWalletRecylerAdapter != null)
            mWalletRecylerAdapter.removeItemInView(targetPosition);
    }

    @Override
    public void notifyItemRangeInserted(int positionStart, int itemCount) {

    }

    @Override
    public void notifyItemChanged(int position) {

    }

    @Override
    public void notifyItemRemoved(int position) {

    }

    @Override
    public void notifyDataSetChanged() {

    }

    @Override
    public void notifyItemMoved(int fromPosition, int toPosition) {

    }

    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {

    }



    /**
     * The RecyclerView is used only to ask the wallet for its adapter.
     */
    public RecylerAdapterHelper(MarkWalletRecylerAdapter adapter, RecyclerView recyclerView) {
        mMarkWalletRecylerAdapter = adapter;
        init(recyclerView);
    }


    private void init(RecyclerView recyclerView) {
        // A null wallet target is not checked separately here; it simply fails both instanceof
        // tests below.
        if(mMarkWalletRecylerAdapter == null)
            return;
        if (!(mMarkWalletRecylerAdapter.getWalletTarget() instanceof Activity)
                && !(mMarkWalletRecylerAdapter.getWalletTarget() instanceof Fragment)) {
            return;
        }
        if (mMarkWalletRecylerAdapter.getWalletTarget() instanceof Wallet) {
            BaseWallet wallet = ((Wallet) mMarkWalletRecylerAdapter.getWalletTarget()).getWallet();
            if (wallet instanceof WalletRecylerAdapterTransfer) {
                // A null result from getWalletRecyclerAdapter leaves the helper without a target,
                // so every method takes its fallback.
                mWalletRecylerAdapter = ((WalletRecylerAdapterTransfer) wallet).getWalletRecyclerAdapter(recyclerView);
            }
        }
    }
}
