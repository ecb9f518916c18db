/*
 * Proxy that lets a ListView-style adapter hand some positions and views to an adapter supplied by
 * the wallet. The constructor resolves that target once. The marked adapter's wallet target must
 * be an Activity or support Fragment that also implements Wallet, and its wallet must implement
 * WalletBaseAdapterTransfer. Every method then forwards to the target, or returns a neutral value
 * when none was found, so a host adapter can call it in every case.
 */
package com.quavolix.crsdk.wallet.library.helper;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.quavolix.crsdk.wallet.library.adapter.MarkWalletBase;
import com.quavolix.crsdk.wallet.library.adapter.MarkWalletBaseAdapter;
import com.quavolix.crsdk.wallet.library.adapter.WalletBaseAdapter;
import com.quavolix.crsdk.wallet.library.adapter.WalletBaseAdapterTransfer;
import com.quavolix.crsdk.wallet.library.core.BaseWallet;
import com.quavolix.crsdk.wallet.library.core.Wallet;

/**
 * @func WalletBaseAdapter的一个帮助类，在Adapter不需要实现{@link WalletBaseAdapter}，
 * 所有的Adapter数据前操作都经由此类
 */
public class BaseAdapterHelper implements WalletBaseAdapter {
    private WalletBaseAdapter mWalletBaseAdapter;//目标钱包
    private MarkWalletBaseAdapter mMarkWalletBaseAdapter;//标接口
    private static final String TAG = BaseAdapterHelper.class.getClass().getSimpleName();

    public BaseAdapterHelper(MarkWalletBaseAdapter markWalletBaseAdapter) {
        mMarkWalletBaseAdapter = markWalletBaseAdapter;
        init();
    }

    private void init() {
        // With no marker or no target, mWalletBaseAdapter stays null and every method takes its
        // fallback.
        if (mMarkWalletBaseAdapter == null || mMarkWalletBaseAdapter.getWalletTarget() == null)
            return;
        // Other target types, such as a plain View, are ignored even if they implement Wallet.
        if (!(mMarkWalletBaseAdapter.getWalletTarget() instanceof Activity)
                && !(mMarkWalletBaseAdapter.getWalletTarget() instanceof Fragment)) {
            return;
        }
        if (mMarkWalletBaseAdapter.getWalletTarget() instanceof Wallet) {
            // The wallet is read once here; a null wallet fails the instanceof test, and a wallet
            // that appears later is not picked up.
            BaseWallet wallet = ((Wallet) mMarkWalletBaseAdapter.getWalletTarget()).getWallet();
            if (wallet instanceof WalletBaseAdapterTransfer) {
                mWalletBaseAdapter = ((WalletBaseAdapterTransfer) wallet).getWalletBaseAdapter();
            }
        }
    }

    @Override
    public int getCount() {
        if (mWalletBaseAdapter != null)
            return mWalletBaseAdapter.getCount();
        // Zero items without a target, so nothing is added to the host's count.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions holding original data belong to the host adapter, so null is returned for
        // them.
        if (mWalletBaseAdapter != null && !isOrigData(position)) {
            return mWalletBaseAdapter.getItem(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        if (mWalletBaseAdapter != null) {
            return mWalletBaseAdapter.getItemId(position);
        }
        // Without a target the position itself serves as the id.
        return position;
    }

    @Override
    public int getItemViewType(int targetPosition, int position) {
        // Type 0 is returned for original data and when no target exists.
        if (mWalletBaseAdapter != null && !isOrigData(position)) {
            return mWalletBaseAdapter.getItemViewType(targetPosition, position);
        }
        return 0;
    }

    /**
     * 原数据位置转换为广告位置
     * @param position
     * @return
     */
    @Override
    public int getRealPos(int position) {
        if (mWalletBaseAdapter != null)
            return mWalletBaseAdapter.getRealPos(position);
        // Identity mapping without a target: position 5 stays 5.
        return position;
    }

    /**
     * 广告位置转换为数据位置
     * @param targetPosition
     * @return
     */
    @Override
    public int getOrigPos(int targetPosition) {
        if (mWalletBaseAdapter != null)
            return mWalletBaseAdapter.getOrigPos(targetPosition);
        // Also the identity without a target, so both conversions agree with each other.
        return targetPosition;
    }

    @Override
    public View getView(int targetPosition, View convertView, ViewGroup parent) {
        if (mWalletBaseAdapter != null)
            return mWalletBaseAdapter.getView(targetPosition, convertView, parent);
        // null means no view was supplied for this position.
        return null;
    }

    @Override
    public int getViewTypeCount() {

        if (mWalletBaseAdapter != null) {
            return mWalletBaseAdapter.getViewTypeCount();
        }


        // Reports no view types at all when there is no target.
        return 0;
    }

    @Override
    public boolean isOrigData(int position) {
        if (mWalletBaseAdapter != null) {
            return mWalletBaseAdapter.isOrigData(position);
        }
        // Without a target no position counts as original data; getItem and getItemViewType check
        // the target first anyway.
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        // Notifies only the target adapter, not the host adapter using this helper.
        if (mWalletBaseAdapter != null) {
            mWalletBaseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 按广告位置移除
     * @param targetPosition
     */
    @Override
    public void removeItemInData(int targetPosition) {
        // Does nothing without a target.
        if (mWalletBaseAdapter != null) {
            mWalletBaseAdapter.removeItemInData(targetPosition);
        }
    }

    /**
     * 按广告位置移除
     * @param targetPosition
     */
    @Override
    public void removeItemInView(int targetPosition) {
        if (mWalletBaseAdapter != null) {
            mWalletBaseAdapter.removeItemInView(targetPosition);
        }
    }
}
