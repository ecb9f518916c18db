/*
 * Reuses SpecialCouponSingeHolder for tab category cards; bindData only calls the parent, so
 * binding behaves exactly the same.
 */
package com.oblatia.ecomain.holder;

import android.view.View;

import com.oblatia.ecomain.adpter.SpecialBaseAdapter;

public class SpecialTabCategorySingleHolder extends SpecialCouponSingeHolder {

    public SpecialTabCategorySingleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(SpecialBaseAdapter adapter, int position) {
        super.bindData(adapter, position);
    }
}
