/*
 * Binds one goods card of the home feed: a picture sized to the image's own aspect ratio, the
 * title, recommendation text, promotion tags, member price and original price. bindItem calls the
 * helpers in order. It then decides from measured text widths whether the original price block
 * fits, wires a click that reports and opens the redirect URL, and reports an exposure once per
 * model. Card width is fixed when the holder is built; the height is recomputed on each bind.
 */
package com.oblatia.eco_youpin.ui.home.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.HomeItemsModel;
import com.oblatia.eco_youpin_base.base.BaseYpViewHolder;
import com.oblatia.eco_youpin_base.utils.EcoYouPinPriceUtil;
import com.oblatia.eco_youpin_base.widget.YouPinTagView;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

public class GoodsItemHolder extends BaseYpViewHolder {

    private static final String TAG = GoodsItemHolder.class.getSimpleName();

    private final LoaderImageView pictureView;
    private final LinearLayout contentLayout;
    private final TextView nameView;
    private final TextView recommReasonView;
    private final YouPinTagView tagView;
    private final TextView vipPriceStrView;
    private final TextView vipPriceView;
    private final TextView originPriceView;
    private final View originPriceLayout;
    private View dividerView;
    private int imageWidth;
    private int imageHeight;
    private int itemPadding;

    public GoodsItemHolder(View convertView) {
        super(convertView);

        // Half the display width after 16dp margins on both sides. For a 1080 px display at
        // density 3 that is (1080 - 96) / 2 = 492 px.
        imageWidth = imageHeight = (DeviceUtils.getDisplayWidth(convertView.getContext()) - DeviceUtils.dpToPx(convertView.getContext(), 16 * 2)) / 2;
        itemPadding = DeviceUtils.dpToPx(convertView.getContext(), 8);

        pictureView = convertView.findViewById(R.id.liv_feeds_item_pict);
        contentLayout = convertView.findViewById(R.id.ll_goods_item_content);
        nameView = convertView.findViewById(R.id.tv_feeds_item_name);
        recommReasonView = convertView.findViewById(R.id.tv_feeds_item_recomm_reason);
        tagView = convertView.findViewById(R.id.feeds_item_tag);
        vipPriceStrView = convertView.findViewById(R.id.tv_vip_price_str);
        vipPriceView = convertView.findViewById(R.id.tv_vip_price);
        dividerView = convertView.findViewById(R.id.divider_origin_price);
        originPriceView = convertView.findViewById(R.id.tv_origin_price);
        originPriceLayout = convertView.findViewById(R.id.cl_origin_price);
    }

    @Override
    protected void initView(View convertView) {

    }

    private void bindImage(String pictUrl) {

        // 按图片原始宽高比计算高度
        int[] imageSize = UrlUtil.parseImageSize(pictUrl);

        if (imageSize != null && imageSize[0] > 0 && imageSize[1] > 0) {
            // Example: a size of 400 by 600 with width 492 gives 600 / 400 * 492 = 738 px. A
            // missing or non-positive size keeps the picture square.
            imageHeight = (int) ((1.0f * imageSize[1] / imageSize[0]) * imageWidth);
        } else {
            imageHeight = imageWidth;
        }

        ViewGroup.LayoutParams params = pictureView.getLayoutParams();

        if (params == null) {
            params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
            pictureView.setLayoutParams(params);
        } else {
            params.width = imageWidth;
            params.height = imageHeight;
        }

        if (StringUtils.isEmpty(pictUrl)) {
            pictureView.setImageResource(R.drawable.shape_home_default_img);
        } else {
            EcoImageLoaderUtils.loadImageWithDimensionsAndHolder(itemView.getContext(), pictureView, pictUrl, imageWidth, imageHeight, new int[]{8, 8, 0, 0}, R.color.black_i);
        }
    }

    private void bindTags(HomeItemsModel.ItemModel.HomePublishModel itemModel) {
        // Tags are added only when the list is non-empty, and the view is hidden otherwise, so
        // tags from an earlier binding are not shown.
        boolean tagShow = itemModel.promotion_tag != null && itemModel.promotion_tag.size() > 0;
        if (tagShow) {
            tagView.dynamicAddTagNames(itemModel.promotion_tag);
        }

        ViewUtil.setVisible(tagView, tagShow);
    }

    /**
     * Hides the view for null or empty text so it takes no space; otherwise shows the view and
     * sets the text.
     */
    private void bindText(TextView view, String text) {
        if (StringUtils.isEmpty(text)) {
            ViewUtil.setVisible(view, false);
        } else {
            ViewUtil.setVisible(view, true);
            view.setText(text);
        }
    }

    /**
     * 上报曝光BI
     */
    private void reportExposure(View view, final HomeItemsModel.ItemModel.HomePublishModel itemModel) {

        if (getLinkRecordListener() != null) {
            // floor_id 从1开始
            int floorId = getAdapterPosition() + 1;

            String key = "floor_" + itemModel.pub_item_id;

            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("floor_id", floorId);
            hashMap.put("goods_id", itemModel.pub_item_id);
            hashMap.put("event_backup", "floor");

            getLinkRecordListener().setQuavolixBiAgent(view, floorId, key, hashMap);
        }
    }

    @Override
    public void bindItem(MutiItemModel itemModel) {
        if (itemModel instanceof HomeItemsModel.ItemModel) {
            HomeItemsModel.ItemModel model = (HomeItemsModel.ItemModel) itemModel;
            final HomeItemsModel.ItemModel.HomePublishModel publishModel = model.item;

            // Returns before touching any view when the model carries no goods data.
            if (publishModel == null) {
                return;
            }

            bindImage(publishModel.pict_url);

            bindText(nameView, publishModel.title);

            bindText(recommReasonView, publishModel.recomm_reason);

            bindTags(publishModel);


            bindText(vipPriceStrView, publishModel.final_price_str);
            // Sets the member price text and returns its drawn width, which the fit check below
            // uses.
            float vipPriceWidth = EcoYouPinPriceUtil.setPriceTextAndMeasure(vipPriceView, publishModel.final_price, 17f, 11f);


            // showPrice decides whether the original price view is visible, and the divider then
            // follows that visibility.
            EcoYouPinPriceUtil.showPrice(originPriceView, publishModel.reserve_price, publishModel.final_price);

            if (originPriceView.getVisibility() == View.VISIBLE) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }

            // Stays empty when the view has no text. The same string is re-set for multi-unit
            // prices and measured for the fit check.
            String originPriceStr = "";

            if (originPriceView.getText() != null) {
                originPriceStr = originPriceView.getText().toString();
            }

            // 多单位价格时以纯文本重新设置原价
            if (publishModel.more_unit_prices) {
                originPriceView.setText(originPriceStr);
            }

            // An empty label counts as width 0. Example: with imageWidth 492 and itemPadding 24,
            // widths of 60, 50 and 40 sum to 150, which is under 444, so the original price stays
            // shown.
            float vipPriceStrWidth = StringUtils.isEmpty(publishModel.final_price_str) ? 0 : vipPriceStrView.getPaint().measureText(publishModel.final_price_str);
            float originPriceWidth = originPriceView.getPaint().measureText(originPriceStr);

            // When the label, member price and original price together exceed the card width less
            // 8dp padding on each side, the original price block is hidden, and it is shown otherwise.
            if ((vipPriceWidth + originPriceWidth + vipPriceStrWidth) > (imageWidth - itemPadding * 2)) {
                ViewUtil.setVisible(originPriceLayout, false);
            } else {
                ViewUtil.setVisible(originPriceLayout, true);
            }

            // A new listener is set on every bind so it captures this item. The click report uses
            // the adapter position plus one, matching the exposure floor_id.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.log("home", publishModel.redirect_url);
                    if (getLinkRecordListener() != null) {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("floor_id", getAdapterPosition() + 1);
                        hashMap.put("goods_id", publishModel.pub_item_id);
                        getLinkRecordListener().sendYpClickEvent("floor", hashMap);
                    }

                    if (getLinkRecordListener() != null) {
                        getLinkRecordListener().parserUri(publishModel.redirect_url, null);
                    }
                }
            });


            // Applies the picture size that bindImage changed in place, together with the new text
            // and visibility.
            itemView.requestLayout();

            // The flag lives on the model, so scrolling the same item back into view does not
            // report it again. It is set even when no listener is present.
            if (!model.showBiData) {
                // 组装曝光BI
                this.reportExposure(itemView, publishModel);

                model.showBiData = true;
            }
        }
    }
}
