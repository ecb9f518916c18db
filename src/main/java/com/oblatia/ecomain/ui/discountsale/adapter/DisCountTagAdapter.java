/*
 * Binds the filter tag chips of a horizontal list. The chip's background and text color are chosen
 * only from the model's isSelected flag at bind time. Its margins depend on where the chip sits in
 * the list: the first chip starts 12 dp in and the others 8 dp, and only the last chip gets a 44
 * dp end margin.
 */
package com.oblatia.ecomain.ui.discountsale.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.adapter.EcoBaseQuickAdapter;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.DiscountBaseInfoModel;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 今日特卖 筛选RecyclerView Adapter
 */
public class DisCountTagAdapter extends EcoBaseQuickAdapter<DiscountBaseInfoModel.TagListModel, BaseViewHolder> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public DisCountTagAdapter(EcoBaseFragment ecoBaseFragment) {
        super(R.layout.item_discout_filter_tag);
        setFragment(ecoBaseFragment);
    }

    @Override
    public void convert(final BaseViewHolder baseViewHolder, final DiscountBaseInfoModel.TagListModel baseInfoModel) {
        if (PatchProxy.proxy(new Object[]{baseViewHolder, baseInfoModel}, this, changeQuickRedirect, false, 8681, new Class[]{BaseViewHolder.class, DiscountBaseInfoModel.TagListModel.class}, Void.TYPE).isSupported) {
            return;
        }
        TextView textView = baseViewHolder.getView(R.id.tv_filter_name);
        textView.setText(baseInfoModel.name);
        // The selected and normal styles are both set explicitly, so a recycled chip never keeps
        // the look of the tag it showed before.
        if (baseInfoModel.isSelected) {
            textView.setBackgroundResource(R.drawable.bg_discount_filter_select);
            textView.setTextColor(getContext().getResources().getColor(R.color.red_b));
        } else {
            textView.setBackgroundResource(R.drawable.bg_discount_filter_normal);
            textView.setTextColor(getContext().getResources().getColor(R.color.black_66));
        }

        // Both margins are rewritten on every bind because recycled views keep their old layout
        // params. With five tags, position 0 gets start 12 dp and end 0, and position 4 gets start
        // 8 dp and end 44 dp. A single tag gets both 12 dp start and 44 dp end.
        int layoutPosition = baseViewHolder.getLayoutPosition();
        RelativeLayout.LayoutParams mRlParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();

        if (layoutPosition == 0) {
            mRlParams.setMarginStart(DeviceUtils.dip2px(getContext(), 12.0f));
        } else {
            mRlParams.setMarginStart(DeviceUtils.dip2px(getContext(), 8.0f));
        }

        if (layoutPosition == getData().size() - 1) {
            mRlParams.setMarginEnd(DeviceUtils.dip2px(getContext(), 44.0f));
        } else {
            mRlParams.setMarginEnd(0);
        }

        // The params are set back on the view so the changed margins are applied in the next
        // layout.
        textView.setLayoutParams(mRlParams);
    }

}
