/*
 * A bottom dialog, 420dp high, listing coupons in a vertical RecyclerView with a close button.
 * setData and setFragment must be called before the view is bound, because bindView builds
 * DetailCouponAdapter from both values, and setFragment before show, which sends a "coupon" event
 * through the fragment's link-record manager.
 */
package com.oblatia.eco_youpin.view.widget;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.CouponDialogModel;
import com.oblatia.eco_youpin.ui.detail.adapter.DetailCouponAdapter;
import com.oblatia.eco_youpin_base.base.EcoBaseBottomDialog;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseFragment;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.HashMap;
import java.util.List;

public class YouPinDetailCouponDialog extends EcoBaseBottomDialog {
    private RecyclerView mCouponList;
    private List<CouponDialogModel> mCouponDialogModels;
    private DetailCouponAdapter mAdapter;
    private EcoYouPinBaseFragment fragment;

    @Override
    public void bindView(View v) {
        mCouponList = (RecyclerView) v.findViewById(R.id.rcy_youpin_detail_coupon);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        mCouponList.setLayoutManager(manager);
        // The list reference is passed as held now; later setData calls do not reach this adapter.
        mAdapter = new DetailCouponAdapter(mCouponDialogModels, fragment);
        mCouponList.setAdapter(mAdapter);

        v.findViewById(R.id.iv_youpin_detail_coupon_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setFragment(EcoYouPinBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getHeight() {
        return DeviceUtils.dpToPx(getContext(), 420.0f);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_youpin_detail_coupon;
    }

    public void setData(List<CouponDialogModel> mCouponDialogModels) {
        this.mCouponDialogModels = mCouponDialogModels;
    }

    /**
     * Shows the dialog first, then records the event with an empty parameter map.
     */
    @Override
    public void show(FragmentManager manager) {
        super.show(manager);
        HashMap<String, Object> params = new HashMap<>();
        fragment.getEcoLinkRecordManager().sendEventWithParams("coupon", params);
    }
}
