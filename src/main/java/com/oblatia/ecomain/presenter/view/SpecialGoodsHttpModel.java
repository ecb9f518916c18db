package com.oblatia.ecomain.presenter.view;

import android.content.Context;

import com.oblatia.ecomain.inf.OnSpecialGoodsLoadListener;

/**
 * Requests of the special goods page; each answers through the listener.
 */
public interface SpecialGoodsHttpModel {

    void fetchTips(Context context, OnSpecialGoodsLoadListener listener);

    void loadTipsWithCache(Context context, OnSpecialGoodsLoadListener listener);

    void loadGoods(Context context, OnSpecialGoodsLoadListener listener, String tabId);
}
