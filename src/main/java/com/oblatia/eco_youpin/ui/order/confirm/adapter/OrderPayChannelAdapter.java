/*
 * Binds the pay-channel rows for order confirm, choosing one of three layouts by item type. Each
 * row mirrors the model's is_check flag on the pay-way checkbox. It also shows an optional
 * marketing-tag image loaded through ImageLoader.
 */
package com.oblatia.eco_youpin.ui.order.confirm.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.PayConfigModel;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

import java.util.List;

public class OrderPayChannelAdapter extends BaseMultiItemQuickAdapter<PayConfigModel.PayChannelModel, BaseViewHolder> {

    /**
     * Item types each channel model must report; each maps to its own layout in the constructor.
     */
    public static final int TYPE_WECHAT = 1;
    public static final int TYPE_ALIPAY = 2;
    public static final int TYPE_UNIONPAY = 3;

    public OrderPayChannelAdapter(List<PayConfigModel.PayChannelModel> data) {
        super(data);
        addItemType(TYPE_WECHAT, R.layout.item_order_confirm_payway_wechat);
        addItemType(TYPE_ALIPAY, R.layout.item_order_confirm_payway_alipay);
        addItemType(TYPE_UNIONPAY, R.layout.item_order_confirm_payway_yinlian);
    }

    /**
     * A new params object is made for every bind, using the black_f colour resource as the
     * placeholder.
     */
    private ImageLoadParams createImageParams() {
        ImageLoadParams params = new ImageLoadParams();
        params.placeholder = R.color.black_f;
        return params;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, PayConfigModel.PayChannelModel payChannelModel) {
        // The checkbox only reflects is_check; nothing here writes a click back into the model.
        baseViewHolder.setChecked(R.id.cb_pay_way, payChannelModel.is_check);
        PayConfigModel.MarkingTagModel tagModel = payChannelModel.marketing_tag;
        // With no marketing tag, the tag view is hidden.
        if (tagModel != null) {
            // Visibility follows is_show, but the image is loaded whether or not the view is
            // shown.
            baseViewHolder.setVisible(R.id.iv_pay_price_off, tagModel.is_show);
            ImageLoader.getInstance().displayImage(mContext, (LoaderImageView) baseViewHolder.getView(R.id.iv_pay_price_off), tagModel.image_url, createImageParams(), null);
        } else {
            baseViewHolder.setVisible(R.id.iv_pay_price_off, false);
        }
    }
}
