/*
 * Shows the order's coupons in a bottom dialog and passes check changes to an OrderCouponAdapter
 * listener. The data, title, listener and selected id may arrive before the layout exists, so they
 * are held in fields until bindView, which calls initLogic to create and attach the adapter. Later
 * updateData calls reach initLogic again, which then only swaps the adapter's data.
 */
package com.oblatia.eco_youpin.view.widget;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.OrderPriceModel;
import com.oblatia.eco_youpin.ui.detail.adapter.OrderCouponAdapter;
import com.oblatia.eco_youpin_base.base.EcoBaseBottomDialog;

import java.util.ArrayList;
import java.util.List;

public class YouPinOrderCouponDialog extends EcoBaseBottomDialog implements View.OnClickListener {

    private RecyclerView mCouponList;
    private OrderCouponAdapter mAdapter;
    private List<OrderPriceModel.CouponUserListDTO> mCouponDialogModels;
    private OrderCouponAdapter.OnCouponCheckChangeListener mListener;
    private TextView mTvTitle;
    private String mTitle;

    public YouPinOrderCouponDialog() {
        this.selectedId = -1;
        mCouponDialogModels = new ArrayList<>();
    }

    @Override
    public void bindView(View v) {
        mCouponList = v.findViewById(R.id.rcy_youpin_order_coupon);
        v.findViewById(R.id.fl_coupon_dialog_root).setOnClickListener(this);
        v.findViewById(R.id.iv_youpin_detail_coupon_close).setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mCouponList.setLayoutManager(layoutManager);
        mTvTitle = v.findViewById(R.id.tv_order_coupon_title);
        mTvTitle.setText(mTitle);
        initLogic();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_youpin_order_coupon;
    }

    /**
     * Selected coupon id; 0 skips preselection, and the constructor starts it at -1.
     */
    private long selectedId;

    public void initLogic() {
        BaseQuickAdapter adapter = mAdapter;
        if (adapter == null) {
            mAdapter = new OrderCouponAdapter(mCouponDialogModels);
            // The position comes from indexOf on a DTO holding only the id, so matching rests on
            // CouponUserListDTO.equals; with no match indexOf returns -1, which is passed on
            // unchanged.
            if (selectedId != 0) {
                OrderPriceModel.CouponUserListDTO dto = new OrderPriceModel.CouponUserListDTO();
                dto.setId(selectedId);
                mAdapter.setCheckedPosition(mCouponDialogModels.indexOf(dto));
            }
            mAdapter.setListener(mListener);
            mCouponList.setAdapter(mAdapter);
        } else {
            // The refresh path does not reapply selectedId to the new data.
            adapter.setNewData(mCouponDialogModels);
        }
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.iv_youpin_detail_coupon_close) {
            dismiss();
        } else if (vid == R.id.fl_coupon_dialog_root) {
            dismiss();
        }
    }

    public void setListener(OrderCouponAdapter.OnCouponCheckChangeListener mListener) {
        this.mListener = mListener;
        if (mAdapter != null) {
            mAdapter.setListener(mListener);
        }

    }

    /**
     * Keeps the id for the first initLogic; if the adapter exists the check moves at once, and id
     * 0 leaves the current check unchanged.
     */
    public void setSelectedPosition(long id){
        selectedId = id;
        if (id != 0) {
            OrderPriceModel.CouponUserListDTO dto = new OrderPriceModel.CouponUserListDTO();
            dto.setId(id);
            if (null != mAdapter) {
                mAdapter.setCheckedPosition(mCouponDialogModels.indexOf(dto));
            }
        }
    }
    @Override
    public void show(FragmentManager fragmentManager) {
        super.show(fragmentManager);
    }

    public void updateData(List<OrderPriceModel.CouponUserListDTO> dialogModels, String t) {
        mTitle = t;
        mCouponDialogModels = dialogModels;
        // Before bindView the list view is null, so the data is only stored for bindView to use.
        if (mCouponList != null) {
            initLogic();
        }
    }

    /**
     * mTvTitle is assigned in bindView, so call this only after binding.
     */
    public void updateTitle(String num){
        mTvTitle.setText(num);
    }
}
