/*
 * Fills a reused goods card from the adapter's item at a position. It writes the text fields
 * first, shows the promotion line only when the item has promotion texts, then loads the picture
 * and sets a tap listener. Subclasses share the view fields and the data manager.
 */
package com.oblatia.ecomain.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.TaeChildItemModel;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.adpter.SpecialBaseAdapter;
import com.oblatia.ecomain.manager.SpecialTabCategoryDataManager;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * A goods card of the special-session lists: picture, name, prices, the promotion line and the
 * purchase button. A tap opens the goods' redirect url.
 */
public class BaseSpecialHolder extends BaseViewHolder {
    protected LinearLayout itemLayout;
    protected LoaderImageView goodsImage;
    protected TextView titleText;
    protected TextView priceText;
    protected TextView originalPriceText;
    protected TextView tagView;
    protected View promotionView;
    protected TextView purchaseButton;
    /**
     * Set from outside through setDataManager. bindData itself never reads it.
     */
    protected SpecialTabCategoryDataManager dataManager;

    public BaseSpecialHolder(View itemView) {
        super(itemView);
        itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_special_item);
        goodsImage = (LoaderImageView) itemView.findViewById(R.id.iv_special_goods);
        titleText = (TextView) itemView.findViewById(R.id.tv_special_goods_title);
        priceText = (TextView) itemView.findViewById(R.id.tv_special_goods_price);
        originalPriceText = (TextView) itemView.findViewById(R.id.tv_special_goods_original_price);
        tagView = (TextView) itemView.findViewById(R.id.tv_special_goods_tag);
        promotionView = itemView.findViewById(R.id.ll_special_promotion);
        purchaseButton = (TextView) itemView.findViewById(R.id.tv_special_purchase);
    }

    public void setDataManager(SpecialTabCategoryDataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void bindData(SpecialBaseAdapter adapter, int position) {
        // A null item returns before any view is touched, so the card keeps whatever a previous
        // bind put there.
        final TaeChildItemModel item = (TaeChildItemModel) adapter.getItem(position);
        if (item == null) {
            return;
        }
        titleText.setText(item.name);
        priceText.setText(item.vip_price);
        // An original price of 0 or below shows empty text rather than "0". For example, 59.9
        // shows "59.9".
        originalPriceText.setText(item.original_price > 0 ? String.valueOf(item.original_price) : "");
        // A null list and an empty list both hide the promotion view. When it is shown, only the
        // first text is written to tagView.
        boolean hasPromotion = item.promotion_text_arr != null && item.promotion_text_arr.size() > 0;
        ViewUtil.setVisibleAll(hasPromotion, promotionView);
        if (hasPromotion) {
            tagView.setText(item.promotion_text_arr.get(0));
        }
        ImageLoadParams params = new ImageLoadParams();
        // Every placeholder state uses the transparent colour, so no stock image appears while
        // loading, after a failure or on retry.
        params.defaultHolder = params.failHolder = params.retryHolder = params.loadingHolder = R.color.trans_color;
        ImageLoader.getInstance().displayImage(getContext(), goodsImage, item.picture, params, null);
        // The listener is set again on every bind, so a recycled card opens the url of the item it
        // now shows, which the listener captures through the final item.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EcoUriHelper.handleUri(getContext(), item.redirect_url);
            }
        });
    }
}
