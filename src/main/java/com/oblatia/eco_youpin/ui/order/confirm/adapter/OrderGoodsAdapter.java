/*
 * Binds order-confirm goods rows through BaseQuickAdapter's multi-item support, with one layout
 * for regular goods and one for given goods. convert fills the tag, title, attributes, price and
 * image, and picks the count text and colours from the item's given flag, stock and sku status.
 * imageSize is a field that each convert call overwrites, so it always holds the size of the row
 * bound last.
 */
package com.oblatia.eco_youpin.ui.order.confirm.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.OrderConfirmModel;
import com.oblatia.eco_youpin_base.utils.EcoYouPinPriceUtil;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class OrderGoodsAdapter extends BaseMultiItemQuickAdapter<OrderConfirmModel.OrderPublishItemModel, BaseViewHolder> {

    /**
     * The values each item must report as its item type; each maps to one layout in the
     * constructor.
     */
    public static final int TYPE_GOODS = 7001;
    public static final int TYPE_GIVEN_GOODS = 7002;

    private int imageSize;
    private int lastImageSize;
    /**
     * Passed as-is to the image loader for every row.
     */
    private int imageCornerRadius;

    public OrderGoodsAdapter(List<OrderConfirmModel.OrderPublishItemModel> data) {
        super(data);
        addItemType(TYPE_GOODS, R.layout.item_order_confirm_goods);
        addItemType(TYPE_GIVEN_GOODS, R.layout.item_order_confirm_given_goods);

        // Starts at 60dp, the given-goods size; convert resets it on each bind anyway.
        imageSize = DeviceUtils.dpToPx(mContext, 60);
        lastImageSize = imageSize;

        imageCornerRadius = 8;
    }


    @Override
    public void convert(BaseViewHolder holder, OrderConfirmModel.OrderPublishItemModel model) {
        if (model == null) {
            return;
        }

        int price = model.sku_price;
        String image = model.sku_image;

        if (holder != null) {
            TextView activityTag = holder.getView(R.id.tv_order_confirm_product_tag);
            LoaderImageView productImage = holder.getView(R.id.liv_order_confirm_product_image);

            String tag = model.activity_tag;
            ViewUtil.setVisible(activityTag, !StringUtils.isEmpty(tag));
            activityTag.setText(EcoStringUtils.orEmptyString(tag));

            // Given goods get the filled tag background and regular goods the stroked one.
            activityTag.setBackgroundResource(model.is_given ? R.drawable.youpin_tag_corners_2 : R.drawable.stroke_youpin_tag_corners_2);

            holder.setText(R.id.tv_order_confirm_product_title, EcoStringUtils.orEmptyString(model.publish_item_title));
            holder.setText(R.id.tv_order_confirm_product_attrs, EcoStringUtils.orEmptyString(model.sku_attrs));
            holder.setText(R.id.tv_order_confirm_product_price, EcoYouPinPriceUtil.formatPrice(price));
            // The divider shows only on regular goods, never on the first row (adapter position 0)
            // and never on given goods.
            holder.setVisible(R.id.view_order_confirm_product_line, !model.is_given && holder.getAdapterPosition() != 0);

            // Images are 60dp square for given goods and 80dp for regular goods, converted to
            // pixels on each bind.
            imageSize = model.is_given ? DeviceUtils.dpToPx(mContext, 60) : DeviceUtils.dpToPx(mContext, 80);
            lastImageSize = imageSize;


            EcoImageLoaderUtils.loadImageWithHolder(mContext, productImage, image, ImageView.ScaleType.CENTER_INSIDE, imageSize, imageSize, imageCornerRadius);

            String productNum = "";
            // Regular goods always take this branch. Given goods take it only when available_stock
            // is non-zero and sku_status is not 2. For example, a given item with available_stock
            // 0 falls to the else branch and shows string_qg in black_b.
            if ((model.available_stock != 0 && model.sku_status != 2) || !model.is_given) {
                // Because rows are recycled, both branches set all five text colours, so nothing
                // from a previous row carries over.
                productNum = String.format(mContext.getString(R.string.string_product_num), model.sku_count);
                holder.setTextColor(R.id.tv_order_confirm_product_count, mContext.getResources().getColor(R.color.black_a));
                holder.setTextColor(R.id.tv_order_confirm_product_title, mContext.getResources().getColor(R.color.black_a));
                holder.setTextColor(R.id.tv_order_confirm_product_attrs, mContext.getResources().getColor(R.color.black_a));
                holder.setTextColor(R.id.tv_order_confirm_product_price, mContext.getResources().getColor(R.color.black_a));
                holder.setTextColor(R.id.tv_order_confirm_product_price_unit, mContext.getResources().getColor(R.color.black_a));
            } else {
                productNum = EcoStringUtils.getStringFromContext(R.string.string_qg);
                holder.setTextColor(R.id.tv_order_confirm_product_count, mContext.getResources().getColor(R.color.black_b));
                holder.setTextColor(R.id.tv_order_confirm_product_title, mContext.getResources().getColor(R.color.black_b));
                holder.setTextColor(R.id.tv_order_confirm_product_attrs, mContext.getResources().getColor(R.color.black_b));
                holder.setTextColor(R.id.tv_order_confirm_product_price, mContext.getResources().getColor(R.color.black_b));
                holder.setTextColor(R.id.tv_order_confirm_product_price_unit, mContext.getResources().getColor(R.color.black_b));
            }

            // Given goods asking for more than the stock show the stock note. For example,
            // sku_count 3 with available_stock 1 shows the note formatted with 1, and otherwise
            // the note is hidden.
            if (model.is_given && model.sku_count > model.available_stock) {
                holder.setText(R.id.tv_goods_available_stock, String.format(EcoStringUtils.getStringFromContext(R.string.string_goods_available_stock), model.available_stock));
                holder.setVisible(R.id.tv_goods_available_stock, true);
            } else {
                holder.setVisible(R.id.tv_goods_available_stock, false);
            }
            // Set after the branches, so productNum holds either the formatted sku_count or the
            // string_qg text.
            holder.setText(R.id.tv_order_confirm_product_count, productNum);
        }
    }
}
