package com.oblatia.youzijie.adapter;

import android.content.Context;

import com.oblatia.ecomain.ui.adapter.NewRecommendDetailAdapter;

/**
 * The "guess you like" list of the Mine tab: a title row (type 2) and double goods rows (type 4),
 * the same rows the recommendation list draws.
 */
public class NewMineGoodsAdapter extends NewRecommendDetailAdapter {
    public NewMineGoodsAdapter(Context context) {
        super(context);
    }
}
