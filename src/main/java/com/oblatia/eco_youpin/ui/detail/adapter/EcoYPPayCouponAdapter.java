/*
 * Binds the coupon list shown after a successful payment. For each item, convert fills a threshold
 * label, a styled price, the name and a days-until-expiry line, and picks a background by how many
 * coupons the whole list holds. Amounts arrive in hundredths and are shown as whole numbers by
 * integer division.
 */
package com.oblatia.eco_youpin.ui.detail.adapter;

import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;

import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.PaySuccessCouponItemModel;
import com.oblatia.ecobase.adapter.EcoBaseQuickAdapter;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.util.DateUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 支付成功之后弹出优惠券列表
 */
public class EcoYPPayCouponAdapter extends EcoBaseQuickAdapter<PaySuccessCouponItemModel, BaseViewHolder> {

    /**
     * 构造方法，传入数据data
     */
    public EcoYPPayCouponAdapter(@Nullable List<PaySuccessCouponItemModel> data) {
        super(R.layout.item_coupon_dialog_afterpay, data);
    }

    /**
     * 构造优惠券 数值处理的富文本
     */
    private SpannableStringBuilder priceSpan(int price) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("¥");
        // The span is set before the digits are appended, so the text appearance covers only the
        // "¥" sign.
        ssb.setSpan(new TextAppearanceSpan(mContext, R.style.span_style_text_size), 0, ssb.length(), 0);
        // Integer division drops the remainder: 1050 shows as "10", and 99 shows as "0".
        ssb.append(String.valueOf(price / 100));
        return ssb;
    }

    private String thresholdText(int thresholdPrice) {
        // A zero threshold means no minimum spend is needed; otherwise, for example, 5000 gives
        // "消费50可用".
        if (thresholdPrice == 0) {
            return "无门槛";
        }
        return "消费" + thresholdPrice / 100 + "可用";
    }

    /**
     * 绑定有效时间
     */
    private void bindExpireDate(BaseViewHolder helper, long endTime) {
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(endTime);
        // Whole days from now to the end time. Zero picks the due-today text, and any other count
        // is shown as "还有N天到期"; both use the same color.
        int count = DateUtils.getDayDiff(Calendar.getInstance(), endCalendar);

        if (count == 0) {
            helper.setText(R.id.tv_coupon_date, "今日到期");
            helper.setTextColor(R.id.tv_coupon_date, SkinManager.getInstance().getColor(R.color.yp_pay_success_price));

        } else {
            helper.setText(R.id.tv_coupon_date, "还有" + count + "天到期");
            helper.setTextColor(R.id.tv_coupon_date, SkinManager.getInstance().getColor(R.color.yp_pay_success_price));
        }
    }


    @Override
    public void convert(BaseViewHolder helper, PaySuccessCouponItemModel item) {
        if (helper == null || item == null) {
            return;
        }

        helper.setText(R.id.tv_coupon_type, thresholdText(item.use_min_price));
        helper.setText(R.id.tv_price, priceSpan(item.coupon_price));
        helper.setText(R.id.tv_coupon_title, item.name);
        // effective_end_at is in seconds; multiplying by 1000L gives milliseconds in long
        // arithmetic.
        bindExpireDate(helper, item.effective_end_at * 1000L);

        int size = getData().size();
        // A single coupon gets its own background image; two or more share the other one.
        if (size == 1) {
            helper.setImageResource(R.id.iv_container, R.drawable.yytc_img_youhuiquan_1);
        } else {
            helper.setImageResource(R.id.iv_container, R.drawable.yytc_img_youhuiquan);
        }
    }
}
