/*
 * Runs the special-coupon tab request as a ThreadUtil task. It reports the result straight to the
 * presenter passed in, with onTabLoaded for a non-null result and onFail for a null one. The class
 * keeps no state of its own.
 */
package com.oblatia.ecomain.http;

import android.content.Context;

import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecomain.model.SpecialCouponFragmentModel;
import com.oblatia.ecomain.presenter.SpecialCouponPresenter;
import com.oblatia.ecomain.presenter.view.SpecialCouponHttpModel;
import com.oblatia.sdk.common.taskold.ThreadUtil;

public class SpecialCouponHttpModelImp implements SpecialCouponHttpModel{

    @Override
    public void loadCoupons(final Context context, final SpecialCouponFragmentModel model, final SpecialCouponPresenter presenter) {
        ThreadUtil.addTaskForTodaySaleIoMsg(context, true, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return EcolibHttpManager.fetchSpecialTabs(context, model);
            }
            @Override
            public void onFinish(Object result) {
                // A null result means the request failed, so exactly one of the two presenter
                // callbacks runs.
                if (result != null) {
                    presenter.onTabLoaded((BaseModel) result);

                } else {
                    presenter.onFail();
                }
            }
        });
    }
}
