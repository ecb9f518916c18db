/*
 * Fills one coupon row from a CouponTipsModel. The coupon amount is formatted as a price, and a
 * type line is chosen from three cases: freight coupon, minimum-spend threshold or no threshold. A
 * validity line is built from the end timestamp, and models of other types leave the row
 * unchanged.
 */
package com.oblatia.eco_youpin.ui.order.confirm.adapter.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.OrderCreateTipsModel;
import com.oblatia.eco_youpin_base.base.BaseYpViewHolder;
import com.oblatia.eco_youpin_base.utils.EcoYouPinPriceUtil;
import com.oblatia.ecobase.utils.EcoStringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CouponViewHolder extends BaseYpViewHolder {

    private final TextView priceView;
    private final TextView nameView;
    private final TextView typeView;
    private final TextView timeView;

    public CouponViewHolder(@NonNull View itemView) {
        super(itemView);
        priceView = itemView.findViewById(R.id.tv_coupon_dialog_coupon_price);
        nameView = itemView.findViewById(R.id.tv_coupon_dialog_coupon_name);
        typeView = itemView.findViewById(R.id.tv_coupon_dialog_coupon_type);
        timeView = itemView.findViewById(R.id.tv_coupon_dialog_coupon_time);
    }


    @Override
    public void bindItem(MutiItemModel mutiItemModel) {
        if (mutiItemModel instanceof OrderCreateTipsModel.CouponTipsModel) {
            OrderCreateTipsModel.CouponTipsModel mCouponTipsModel = (OrderCreateTipsModel.CouponTipsModel) mutiItemModel;

            int use_min_price = mCouponTipsModel.use_min_price;
            int coupon_price = mCouponTipsModel.coupon_price;
            String coupon_name = mCouponTipsModel.coupon_name;
            long effective_start_at = mCouponTipsModel.effective_start_at;
            long effective_end_at = mCouponTipsModel.effective_end_at;

            priceView.setText(EcoYouPinPriceUtil.formatPrice(coupon_price));
            nameView.setText(coupon_name);
            // Freight coupons take priority over any threshold. Otherwise a positive use_min_price
            // goes through integer division by 100 into the type template, e.g. 1999 becomes 19,
            // and a value of 0 or less picks the no-threshold text.
            String typeText = mCouponTipsModel.isFreightCoupon
                    ? EcoStringUtils.getStringFromContext(R.string.string_freight_coupon)
                    : (use_min_price > 0)
                    ? String.format(EcoStringUtils.getStringFromContext(R.string.string_coupon_type), (
                    use_min_price / 100))
                    : EcoStringUtils.getStringFromContext(R.string.string_coupon_wmk);
            typeView.setText(typeText);
            timeView.setText(formatTime(effective_start_at, effective_end_at));

        }

    }

    /**
     * Treats end as seconds since the epoch and multiplies by 1000 for Date, e.g. 1700000000
     * becomes 1700000000000 ms. It formats in the device's default time zone and locale, then
     * inserts the result into the coupon-time template. Any exception is printed and turns into an
     * empty string, so the row shows a blank time instead of failing the bind.
     */
    private String formatTime(long start, long end) {
        try {
            String time = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(end * 1000));
            return String.format(EcoStringUtils.getStringFromContext(R.string.string_order_coupon_time),
                    time);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void initView(View view) {

    }

}
