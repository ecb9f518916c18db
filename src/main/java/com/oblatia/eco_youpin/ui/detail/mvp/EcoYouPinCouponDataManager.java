/*
 * Claims a coupon with a POST request whose body is a JSON string. An anonymous
 * YouPinLoadDataSource supplies the coupon endpoint and that body, and
 * YPHttpManager.requestOrderPrice delivers the typed result to the caller's callback.
 */
package com.oblatia.eco_youpin.ui.detail.mvp;

import com.oblatia.eco_youpin.http.API;
import com.oblatia.eco_youpin.model.ReceiverCouponModel;
import com.oblatia.eco_youpin_base.http.YPHttpManager;
import com.oblatia.eco_youpin_base.http.YouPinLoadDataSource;
import com.oblatia.eco_youpin_base.http.requesback.OrderPriceCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动业务接口的请求的管理者
 *
 */

public class EcoYouPinCouponDataManager {
    /**
     * Created on the first serialization and kept for the life of this manager, so every request
     * from the same instance reuses one JSONObject.
     */
    private JSONObject params;

    public void receiveCoupon(final long couponId, OrderPriceCallBack<ReceiverCouponModel> mCallback) {
        YPHttpManager yPHttpManager = new YPHttpManager();
        YouPinLoadDataSource params = new YouPinLoadDataSource() {
            @Override
            public String getMethod() {
                return API.couponUserUrl;
            }

            @Override
            public String getParamsMap() {
                if (EcoYouPinCouponDataManager.this.params == null) {
                    EcoYouPinCouponDataManager.this.params = new JSONObject();
                }
                try {
                    // put replaces an existing value, so claiming coupon 7 after coupon 3
                    // serializes as {"coupon_id":7}. A JSONException is only printed, and the body
                    // is still returned.
                    EcoYouPinCouponDataManager.this.params.put("coupon_id", couponId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return EcoYouPinCouponDataManager.this.params.toString();
            }

            @Override
            public boolean isPost() {
                return true;
            }
        };
        yPHttpManager.requestOrderPrice(params, mCallback);
    }
}
