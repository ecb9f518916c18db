/*
 * Declares the requests of the secondary classify page: one page of a sorted classify goods list,
 * answered through a ReLoadCallBack, and its tips, either cached or fetched, answered through a
 * listener.
 */
package com.oblatia.ecomain.presenter.view;

import android.content.Context;

import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecomain.inf.OnSecondaryClsListener;
import com.oblatia.ecomain.model.SecondClassifyModle;

/**
 * 二级分类页的请求
 */
public interface SecondaryClsHttpModel {

    void loadSecondaryClassify(long categoryId, int pageIndex, int pageSize, int sortType, boolean isCoupon, ReLoadCallBack<SecondClassifyModle> loadListener);

    void loadTipsWithCache(Context context, OnSecondaryClsListener listener);

    void fetchTips(Context context, OnSecondaryClsListener listener);
}
