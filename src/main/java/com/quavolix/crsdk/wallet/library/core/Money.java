/*
 * Contract for wallet objects. It covers a Handler bridge, loading calls that report through a
 * WalletCallBack, hooks run after a ListView or RecyclerView adapter is set, a ViewPager adapter
 * factory and a flag-based generic call. BaseWallet implements every method with an empty body or
 * a null result.
 */
package com.quavolix.crsdk.wallet.library.core;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;
import android.widget.ListView;

public interface Money {
    void setBridge(Handler handler);
    boolean hasBridge();
    /**
     * Bundle key read by BaseWallet.enableLoadMoney; a missing key counts as true.
     */
    static final String REQUEST_MONEY = "request_money_";
    void loadMoney(Bundle savedInstanceState,WalletCallBack callback);
    void loadMoreMoney(Bundle savedInstanceState,WalletCallBack callback);
    void loadBesideWall(Bundle savedInstanceState,WalletCallBack callback);
    void setAdapterAfter(ListView listView, BaseAdapter baseAdapter);
    void setAdapterAfter(RecyclerView recyclerView, RecyclerView.Adapter adapter);

    void setAdapterAfter_0(ListView listView, BaseAdapter baseAdapter);
    void setAdapterAfter_0(RecyclerView recyclerView, RecyclerView.Adapter adapter);

    void loadMoney_0(Bundle savedInstanceState, WalletCallBack callback);
    void loadMoreMoney_0(Bundle savedInstanceState, WalletCallBack callback);

    PagerAdapter initPagerAdapter(ViewPager viewPager, PagerAdapter pagerAdapter);

    Object callWallet(int flag, Object object);
    void callWallet(int flag,Object object,WalletCallBack callback);


}
