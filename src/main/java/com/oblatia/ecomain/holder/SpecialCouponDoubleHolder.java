/*
 * Binds a two-column coupon card on top of BaseSpecialHolder's own binding. bindData runs the base
 * binding first, then sets the tag view's visibility from the length of the first promotion text,
 * and shows the promotion view when the promotion list is non-empty. applyMargins sets column
 * margins from the item position.
 */
package com.oblatia.ecomain.holder;

import android.view.View;
import android.widget.LinearLayout;

import com.oblatia.ecobase.model.TaeChildItemModel;
import com.oblatia.ecomain.adpter.SpecialBaseAdapter;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

public class SpecialCouponDoubleHolder extends BaseSpecialHolder {

    public SpecialCouponDoubleHolder(View itemView) {
        super(itemView);
    }

    /**
     * The tag view is left as the base binding set it when the list is null or empty or
     * StringUtils.isNull reports the first entry. Otherwise a trimmed length of nine or more hides
     * it; for example, "Save 10 today" (13 characters) hides it and "Save 10" (7) shows it.
     */
    private void updatePromotionText(TaeChildItemModel item) {
        if (item.promotion_text_arr != null && item.promotion_text_arr.size() != 0) {
            if (!StringUtils.isNull(item.promotion_text_arr.get(0))) {
                if (item.promotion_text_arr.get(0).trim().length() >= 9) {
                    tagView.setVisibility(View.GONE);
                } else {
                    tagView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * When position + 1 is even, both side margins are 5 dp; otherwise the left margin is 10 dp
     * and the right is 5 dp. So position 0 gets 10/5 and position 1 gets 5/5, with a 10 dp bottom
     * margin either way, applied through requestLayout.
     */
    private void applyMargins(int position) {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
        int marginLeft = 0;
        int marginRight = 0;
        if ((position + 1) % 2 == 0) {
            marginRight = DeviceUtils.dpToPx(getContext(), 5);
            marginLeft = DeviceUtils.dpToPx(getContext(), 5);

        } else {
            marginLeft = DeviceUtils.dpToPx(getContext(), 10);
            marginRight = DeviceUtils.dpToPx(getContext(), 5);

        }
        linearParams.bottomMargin = DeviceUtils.dpToPx(getContext(), 10);
        linearParams.rightMargin = marginRight;
        linearParams.leftMargin = marginLeft;
        itemLayout.requestLayout();
    }


    @Override
    public void bindData(SpecialBaseAdapter adapter, int position) {
        super.bindData(adapter, position);
        TaeChildItemModel item = (TaeChildItemModel) adapter.getItem(position);
        updatePromotionText(item);
        // With an empty list the promotion view keeps whatever state the base binding gave it.
        if (item.promotion_text_arr!=null && item.promotion_text_arr.size() >0) {
            promotionView.setVisibility(View.VISIBLE);
        }
    }

}
