/*
 * Feeds the coupon header list: each bound row gets a HeaderCouponHolder and then reports an
 * exposure record for its coupon. The group id and show type from setCouponParams reach holders
 * only when they are created, so they must be set before the list first lays out its rows. Holders
 * that already exist keep the values they were built with.
 */
package com.oblatia.ecomain.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.holder.HeaderCouponHolder;
import com.oblatia.ecomain.model.CouponTabModel;

import java.util.LinkedList;

/**
 * 特惠好券adapter header
 *
 */
public class HeaderCouponAdapter extends BaseRecyclerAdapter<CouponTabModel.Coupon, HeaderCouponHolder> {

    private long couponGroupId;
    private int showType;

    public HeaderCouponAdapter(Context context, LinkedList<CouponTabModel.Coupon> items) {
        super(context, items);
    }

    @Override
    public void recordExposure(int position) {
        super.recordExposure(position);
        CouponTabModel.Coupon coupon = getItem(position);
        // Coupons that are null or have no redirect_url are skipped after the base recording, so
        // only coupons with a link produce a "special_coupons" record.
        if (coupon == null || TextUtils.isEmpty(coupon.redirect_url))
            return;
        // The recorded position is 1-based: the coupon at position 0 is reported as "1".
        ExposureRecordDo recordDo = ExposureRecordDo.getDo("special_coupons",
                String.valueOf(position + 1));
        recordDo.coupons_id = String.valueOf(coupon.coupon_id);
        // Without a recorder the built record is simply dropped.
        if (getExposureRecorder() != null)
            getExposureRecorder().exposureRecord(position, recordDo);
    }

    @Override
    public void onBindViewHolder(final HeaderCouponHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bindItem(this, position);
        // Runs on every bind, so a row that is bound again after scrolling is reported again.
        recordExposure(position);
    }

    @Override
    public HeaderCouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewUtil.chooseInflater(getContext()).inflate(
                R.layout.item_header_special_coupon, parent, false);
        HeaderCouponHolder holder =
                new HeaderCouponHolder(view, couponGroupId, showType);
        holder.attachContext(getContext());
        return holder;
    }

    public void setCouponParams(long couponGroupId, int showType){
        this.couponGroupId = couponGroupId;
        this.showType = showType;
    }

}
