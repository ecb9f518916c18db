/*
 * A list adapter for balance-deduction coupons that allows at most one selected row. Each bind
 * fills a row's description, amount and checkbox from its item. A tap on either the row or the
 * checkbox runs the same toggle. The toggle first tells the checked listener the new selection,
 * then clears every item's isChecked, sets the tapped item's flag, and redraws the whole list.
 */
package com.oblatia.ecomain.ui.detail.dialog.balance;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.ecobase.adapter.EcoBaseQuickAdapter;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.DetailBalanceDeductionModel;

import java.util.List;

/**
 * 详情余额抵扣弹窗列表适配器
 */
public class DetailBalanceChooseAdapter extends EcoBaseQuickAdapter<DetailBalanceDeductionModel.AvailableCouponList, BaseViewHolder> {

    private OnBalanceCheckedListener checkedListener;

    private String goodsId;

    public DetailBalanceChooseAdapter(EcoBaseFragment fragment) {
        super(R.layout.item_detail_balance_dedution);
        setFragment(fragment);
    }

    /**
     * Reads data.isChecked before announcePosition flips it. A checked row that is tapped reports
     * null and ends up unchecked; an unchecked row reports itself and becomes the only checked
     * row. For example, with rows A and B where B is checked, a tap on B sends null and leaves
     * both unchecked, while a tap on A sends A and checks A alone.
     */
    private void announceNewPosition(DetailBalanceDeductionModel.AvailableCouponList data, BaseViewHolder helper) {
        if (checkedListener != null) {
            if (data.isChecked) {
                checkedListener.onCouponChecked(null);
            } else {
                checkedListener.onCouponChecked(data);
            }
        }
        // 更新选中位置
        announcePosition(helper.getAdapterPosition(), !data.isChecked);
    }


    /**
     * Clearing every flag before setting one keeps at most one item checked in the adapter's data.
     */
    private void announcePosition(int position, boolean checked) {
        List<DetailBalanceDeductionModel.AvailableCouponList> data = getData();
        // 改变全部的选中状态
        for (DetailBalanceDeductionModel.AvailableCouponList couponList : data) {
            couponList.isChecked = false;
        }
        // 改变当前选中位置
        DetailBalanceDeductionModel.AvailableCouponList couponList = data.get(position);
        couponList.isChecked = checked;
        // 更新全部数据
        notifyDataSetChanged();
    }

    @Override
    public void convert(final BaseViewHolder helper, final DetailBalanceDeductionModel.AvailableCouponList data) {
        helper.setText(R.id.tv_price_des, data.desc);
        helper.setText(R.id.tv_price, data.amount_str);
        // 选中状态
        int resId = R.id.cb_balance;
        // The checkbox always mirrors the model. A click that toggles the checkbox on its own is
        // overwritten when the refresh rebinds the row.
        helper.setChecked(resId, data.isChecked);
        CheckBox checkBox = (CheckBox) helper.getView(resId);
        // 整个条目触发选中状态
        helper.itemView.setOnClickListener(v -> {
            onItemClick(data, helper, v);
        });
        // 只有复选框选中触发
        checkBox.setOnClickListener(v -> {
            onCheckBoxClick(data, helper, v);
        });

    }

    private void onItemClick(DetailBalanceDeductionModel.AvailableCouponList data, BaseViewHolder helper, View v) {
        announceNewPosition(data, helper);
    }

    private void onCheckBoxClick(DetailBalanceDeductionModel.AvailableCouponList data, BaseViewHolder helper, View v) {
        announceNewPosition(data, helper);
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setCheckedListener(OnBalanceCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }
}
