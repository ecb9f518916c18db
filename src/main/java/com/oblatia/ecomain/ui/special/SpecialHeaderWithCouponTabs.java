/*
 * Builds a special-page header by inflating a block with a tab bar, a horizontal coupon strip and
 * a reminder line, and inserting it into the inherited content layout just before the timer
 * container. It can also add a single-product view. setSingleGoodItem must be called before
 * initViews for that product to appear. initViews must run before showCoupons gets a non-empty
 * list, because that path uses the views without null checks. setExposureRecordListener must be
 * called before showCoupons, since the listener is handed to the adapter when it is created.
 */
package com.oblatia.ecomain.ui.special;

import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.model.TaeChildItemModel;
import com.oblatia.ecobase.statistics.OnExposureRecordListener;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.CouponTabModel;
import com.oblatia.ecomain.model.SpecialGoodsModel;
import com.oblatia.ecomain.model.SpecialTabModel;
import com.oblatia.ecomain.ui.adapter.HeaderCouponAdapter;
import com.oblatia.sdk.core.StringUtils;

import java.util.LinkedList;

/**
 * 代表：有头图、滚动优惠券、tab分类bar的的样式
 *
 */
public class SpecialHeaderWithCouponTabs extends SpecialHeaderBaseView {
    /**
     * Patch hook shared by the guarded methods below; each one first asks PatchProxy whether an
     * installed patch handles the call, and returns early if it does.
     */
    public static ChangeQuickRedirect quickRedirect;
    private TabLayout tabLayout;
    private RecyclerView couponRecyclerView;
    private TextView remindTextView;
    /**
     * Read only inside initViews, so setting it after the header is built has no effect.
     */
    private TaeChildItemModel singleGoodItem;
    private OnExposureRecordListener exposureRecordListener;

    public SpecialHeaderWithCouponTabs(@NonNull EcoBaseFragment fragment, boolean enterWithData) {
        super(fragment, enterWithData);
    }

    @Override
    public void initViews() {
        // When a patch reports the call as supported, none of the inflation below happens.
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 4409, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // With no root layout nothing is inflated, and all the view fields stay null.
        if (rootLayout != null) {
            // Example: if the timer container is child 1 of three, the block is inserted at 1 and
            // the timer shifts to 2; if it is not a direct child, indexOfChild gives -1 and the
            // block is appended.
            int index = contentLayout.indexOfChild(rootLayout.findViewById(R.id.layout_special_timer_container));
            if (index < 0) {
                index = contentLayout.getChildCount();
            }
            // Inflated without a parent so it can be added at the chosen index afterwards.
            View theme = ViewUtil.chooseInflater(activity).inflate(R.layout.tablayout_special_coupons, null, false);
            tabLayout = theme.findViewById(R.id.special_goods_tablayout);
            couponRecyclerView = theme.findViewById(R.id.recycler_view_header_coupons);
            remindTextView = theme.findViewById(R.id.tv_header_coupon_remind);
            contentLayout.addView(theme, index);
            if (singleGoodItem != null) {
                SpecialHeaderSingleGoodView view = new SpecialHeaderSingleGoodView(fragment.getActivity(), rootLayout);
                view.bindItem(singleGoodItem);
            }
        }
    }

    @Override
    public void initListeners() {

    }

    /**
     * Returns the tab bar created by initViews, or null if initViews has not built it.
     */
    public TabLayout initTimer() {
        return tabLayout;
    }

    @Override
    public void onGoodsBound(SpecialGoodsModel goodsModel) {

    }

    @Override
    public void onTabBound(SpecialTabModel tabs) {
    }

    public void setSingleGoodItem(TaeChildItemModel singleGoodItem) {
        this.singleGoodItem = singleGoodItem;
    }

    public void showCoupons(CouponTabModel coupons) {
        if (PatchProxy.proxy(new Object[]{coupons}, this, quickRedirect, false, 4410, new Class[]{CouponTabModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null model or an empty coupon list hides both the strip and the reminder.
        if (coupons == null) {
            setCouponsVisible(false);
            return;
        }
        LinkedList<CouponTabModel.Coupon> list = coupons.coupon_list;
        if (list == null || list.size() <= 0) {
            setCouponsVisible(false);
        } else {
            setCouponsVisible(true);
            // The strip is shown first, then a null or empty bottom_title hides only the reminder
            // line.
            if (!StringUtils.isEmpty(coupons.bottom_title)) {
                remindTextView.setText(coupons.bottom_title);
            } else {
                remindTextView.setVisibility(View.GONE);
            }
            // Each call creates a new layout manager and adapter, replacing any earlier coupons.
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            couponRecyclerView.setLayoutManager(layoutManager);
            HeaderCouponAdapter couponHeaderAdapter = new HeaderCouponAdapter(activity, list);
            // The adapter keeps whatever listener is set at this moment; setting one later does
            // not reach this adapter.
            couponHeaderAdapter.setExposureRecordListener(getExposureRecordListener());
            int couponType = coupons.coupon_category_id;
            // Pairs the inherited brandAreaId with the coupon category from the model.
            couponHeaderAdapter.setCouponParams(brandAreaId, couponType);
            couponRecyclerView.setAdapter(couponHeaderAdapter);
        }
    }

    private void setCouponsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        // The boolean is passed to the proxy as a Byte, 1 or 0.
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 4411, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Null checks let this run before initViews has created the views.
        if (couponRecyclerView != null) {
            couponRecyclerView.setVisibility(visibility);
        }
        if (remindTextView != null) {
            remindTextView.setVisibility(visibility);
        }
    }

    public OnExposureRecordListener getExposureRecordListener() {
        return exposureRecordListener;
    }

    public void setExposureRecordListener(OnExposureRecordListener exposureRecordListener) {
        this.exposureRecordListener = exposureRecordListener;
    }
}
