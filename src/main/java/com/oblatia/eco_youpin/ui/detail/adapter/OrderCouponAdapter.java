/*
 * Binds the coupon choices offered before payment, one checkbox per row, and keeps at most one
 * coupon selected. checkedPosition holds the selected adapter position and lastCheckedPosition
 * holds the one from before the latest click. onCouponClicked updates both, refreshes the old row
 * and reports the chosen coupon's id and type to the listener. setCheckedPosition seeds both from
 * outside, for example for a preselected coupon.
 */
package com.oblatia.eco_youpin.ui.detail.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.OrderPriceModel;
import com.oblatia.eco_youpin_base.utils.EcoYouPinPriceUtil;
import com.oblatia.ecobase.adapter.EcoBaseQuickAdapter;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 支付前优惠券列表
 */
public class OrderCouponAdapter extends EcoBaseQuickAdapter<OrderPriceModel.CouponUserListDTO, BaseViewHolder> {
    /**
     * -1 means no coupon is selected.
     */
    private int checkedPosition = -1;
    /**
     * After each click this is compared with checkedPosition to find the row whose box must be
     * cleared; -1 when there is none.
     */
    private int lastCheckedPosition = -1;
    private OnCouponCheckChangeListener listener;

    public OrderCouponAdapter(List<OrderPriceModel.CouponUserListDTO> datas) {
        super(R.layout.item_coupon_dialog_order_coupon, datas);
    }

    private void bindItem(OrderPriceModel.CouponUserListDTO item, final BaseViewHolder holder) {
        if (item == null || holder == null) {
            return;
        }

        int thresholdPrice = item.getUse_min_price();
        bindPrice(item.getCoupon_price(), holder);
        holder.setText(R.id.tv_coupon_dialog_coupon_name, item.getName());

        String couponType;
        // Type 2 gets the freight coupon label. Other types fill in the threshold divided by 100
        // (3000 gives 30), or use the no-threshold label when the threshold is zero or less.
        if (item.getType() == 2) {
            couponType = mContext.getString(R.string.string_freight_coupon);
        } else {
            if (thresholdPrice > 0) {
                couponType = String.format(mContext.getString(R.string.string_coupon_type), thresholdPrice / 100);
            } else {
                couponType = mContext.getString(R.string.string_coupon_wmk);
            }
        }

        holder.setText(R.id.tv_coupon_dialog_coupon_type, couponType);
        holder.setText(R.id.tv_coupon_dialog_coupon_time, formatValidTime(item.getEffective_end_at()));   //格式化有效时间

        /**选择按钮*/
        final CheckBox checkBox = holder.getView(R.id.cb_order_coupon);
        /**是否可用*/
        checkBox.setEnabled(item.getStatus() == 1);
        // Only the row at checkedPosition is checked, so a recycled row being rebound loses any
        // stale check.
        checkBox.setChecked(checkedPosition == holder.getAdapterPosition());
        // The click handler is set again on every bind, so it reads the holder's current position
        // when clicked.
        checkBox.setOnClickListener(view -> onCouponClicked(checkBox, holder, view));

    }

    private String formatValidTime(long startTime) {
        String validTime = "";
        try {
            /**使用结束时间*/
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            // The end time is in seconds and startTime is a long, so the multiplication is done in
            // long arithmetic. On any exception the method returns an empty string.
            Date date = new Date(startTime * 1000);
            validTime = simpleDateFormat.format(date);
            validTime = String.format(mContext.getString(R.string.string_order_coupon_time), validTime);
        } catch (Exception e) {
            e.printStackTrace();
            validTime = "";
        }

        return validTime;

    }

    private void bindPrice(int price, final BaseViewHolder holder) {
        TextView rmbSign = holder.getView(R.id.tv_coupon_dialog_coupon_price_unit);
        TextView priceText = holder.getView(R.id.tv_coupon_dialog_coupon_price);

        // A formatted string of four or more characters gets the smaller sizes (10 and 19 instead
        // of 14 and 30) so long amounts fit. An empty string takes the large sizes.
        String priceStr = EcoYouPinPriceUtil.formatPrice(price);
        /**当字符串太长的时候，就修改显示大小*/
        if (StringUtils.isNotEmpty(priceStr) && priceStr.length() >= 4) {
            rmbSign.setTextSize(10);
            priceText.setTextSize(19);
        } else {
            rmbSign.setTextSize(14);
            priceText.setTextSize(30);
        }

        holder.setText(R.id.tv_coupon_dialog_coupon_price, priceStr);
    }

    private void onCouponClicked(CheckBox checkBox, BaseViewHolder holder, View clickView) {
        // When offline, the click is undone: the box returns to whether this row was the selected
        // one, and the listener is told the existing selection again. If no coupon is found, it
        // gets id 0 and type 1.
        if (!NetWorkStatusUtils.isNetworkConnected(mContext)) {
            //在没有网的状态下选择优惠券，如果有之前选中的，还是之前选中的
            checkBox.setChecked(checkedPosition == holder.getAdapterPosition());

            if (listener != null) {
                OrderPriceModel.CouponUserListDTO model = getItem(checkedPosition);
                long couponId = model == null ? 0 : model.getId();
                int type = model == null ? 1 : model.getType();

                listener.onCheckChanage(couponId, type);
            }
            return;
        }

        // The CheckBox has already toggled itself by now, so isChecked is the state the user just
        // chose.
        if (checkBox.isChecked()) {
            checkedPosition = holder.getAdapterPosition();
            // Refreshing the previous row makes convert rebind it unchecked, since checkedPosition
            // now points elsewhere.
            if (lastCheckedPosition != -1 && lastCheckedPosition != checkedPosition) {
                notifyItemChanged(lastCheckedPosition);
            }
        } else {
            // Unchecking a row that is not the selected one leaves the selection unchanged.
            if (checkedPosition == holder.getAdapterPosition()) {
                checkedPosition = -1;
            }
        }

        if (listener != null) {
            if (checkedPosition != -1) {
                OrderPriceModel.CouponUserListDTO model = getItem(checkedPosition);
                if (model != null) {
                    long couponId = model.getId();
                    int type = model.getType();
                    listener.onCheckChanage(couponId, type);
                }
            } else {
                // With nothing selected, the listener gets id -1 and the type of the coupon just
                // deselected. That coupon is read through lastCheckedPosition before it is
                // overwritten below.
                OrderPriceModel.CouponUserListDTO model = getItem(lastCheckedPosition);
                if (model != null) {
                    int type = model.getType();
                    listener.onCheckChanage(-1, type);
                }
            }
        }

        // This must stay last, because the branches above rely on the previous value.
        lastCheckedPosition = checkedPosition;
    }

    @Override
    public void convert(BaseViewHolder helper, OrderPriceModel.CouponUserListDTO item) {
        bindItem(item, helper);
    }

    public void setListener(OnCouponCheckChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Both fields get the same position so that a later click on another row can clear this one
     * through notifyItemChanged.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        this.lastCheckedPosition = checkedPosition;
    }

    public interface OnCouponCheckChangeListener {
        void onCheckChanage(long id, int type);
    }
}
