/*
 * Binds one flash-sale goods tile held as a plain object over a given root view. The constructor
 * finds the child views and reads pixel sizes. bind stores the item and floor, loads the
 * background, label and goods images, sets the title, price and button style, and registers
 * exposure tracking. onItemClick reads the item, floorIndex and redirectUrl stored by the last
 * bind to open the target and report the click. buildTrackingData produces the event map used by
 * both exposure and click tracking.
 */
package com.oblatia.ecomain.ui.brand.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolix.wukong.ExposeMaker;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.BrandFlashSaleModel;
import com.oblatia.ecomain.utils.EcoPriceUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 限时秒杀-单个商品组件
 *
 */
public class FlashSaleGoodsHolder {

    protected View rootView;
    private BrandFlashSaleModel.ItemListModel item = null;
    private int floorIndex;

    private final LoaderImageView bgImage;
    private final LoaderImageView pictImage;
    private final LoaderImageView tagImage;

    private final TextView titleView;
    private final TextView priceStrView;
    private final TextView priceUnitView;
    private final TextView priceView;

    private final TextView btnView;
    private final ImageView priceDownIcon;
    private final FrameLayout btnLayout;

    private int bgWidth;
    private int bgHeight;

    private int tagWidth;
    private int tagHeight;

    private int pictWidth;
    private int pictHeight;

    private int status;
    /**
     * These are cached from the last non-null bind. onItemClick navigates with redirectUrl.
     */
    private String redirectUrl;
    private String goodsId;

    /**
     * Sizes are read once per holder. The goods picture is a 118 dp square and the label image is
     * 52 by 22 dp.
     */
    public FlashSaleGoodsHolder(@NotNull View rootView) {
        Context context = rootView.getContext();
        Log.i(FlashSaleGoodsHolder.class.getSimpleName(), "FlashSaleGoodsHolder: context = " + context);

        this.rootView = rootView;
        this.bgWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.widht_flash_sale_goods_item);
        this.bgHeight = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.height_flash_sale_goods_item);
        this.tagWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_value_52);
        this.tagHeight = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_value_22);
        this.pictWidth = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_value_118);
        this.pictHeight = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_value_118);

        this.bgImage = rootView.findViewById(R.id.liv_flash_sale_goods_bg);
        this.pictImage = rootView.findViewById(R.id.liv_flash_sale_goods_pict);
        this.tagImage = rootView.findViewById(R.id.liv_flash_sale_goods_tag_bg);

        this.titleView = rootView.findViewById(R.id.tv_flash_sale_goods_title);
        this.priceStrView = rootView.findViewById(R.id.tv_flash_sale_goods_price_str);
        this.priceUnitView = rootView.findViewById(R.id.tv_flash_sale_goods_price_unit);
        this.priceView = rootView.findViewById(R.id.tv_flash_sale_goods_price);
        this.btnView = rootView.findViewById(R.id.btn_flash_sale_goods);
        this.priceDownIcon = rootView.findViewById(R.id.iv_price_down);
        this.btnLayout = rootView.findViewById(R.id.fl_btn_layout);
    }

    public void bind(BrandFlashSaleModel.ItemListModel itemModel, int floor) {
        // The item and floor are stored before the null check. With a null item, a later
        // onItemClick does nothing.
        this.item = itemModel;
        this.floorIndex = floor;
        if (itemModel == null) {
            return;
        }

        // These fields are overwritten only for non-null items. A null bind keeps the previous
        // values, but clicks are ignored while no item is bound.
        this.redirectUrl = itemModel.getRedirect_url();
        this.status = itemModel.getStatus();
        this.goodsId = itemModel.getGoods_id();

        final String bgUrl = itemModel.getItem_background_pict_url();
        final String labelUrl = itemModel.getItem_label_pict_url();
        final String goodsPictUrl = itemModel.getPict_url();

        // An empty background URL falls back to the bundled bg_flash_sale_goods drawable.
        if (!StringUtils.isEmpty(bgUrl)) {
            EcoImageLoaderUtils.loadRoundedImage(rootView.getContext(), this.bgImage, bgUrl, EcoImageLoaderUtils.getImageType(bgUrl),
                    this.bgWidth, this.bgHeight, 8);
        } else {
            bgImage.setImageResource(R.drawable.bg_flash_sale_goods);
        }
        EcoImageLoaderUtils.loadImageFitXYDefault(rootView.getContext(), this.tagImage, labelUrl, this.tagWidth, this.tagHeight);
        EcoImageLoaderUtils.loadRoundedImage(rootView.getContext(), this.pictImage, goodsPictUrl, EcoImageLoaderUtils.getImageType(goodsPictUrl),
                this.pictWidth, this.pictHeight, 8);

        this.titleView.setText(EcoStringUtils.safeText(itemModel.getName()));

        // The final price and font sizes go to EcoPriceUtil. The separate label view holds
        // final_price_str.
        EcoPriceUtil.setPriceTextAndMeasure(priceView, itemModel.getFinal_price(), 20f, 16f);
        priceStrView.setText(EcoStringUtils.safeText(itemModel.getFinal_price_str()));
        bindButton(btnView, itemModel);

        // Exposure is registered on every non-null bind, using the floor just stored.
        trackExpose(item);
    }

    /**
     * bi_data is copied in first, then bi_item_data is nested under goods_info, and the fixed keys
     * are written last. The fixed keys therefore override same-named entries from bi_data. For
     * example, a bi_data floor of 0 with floor 3 ends as 3.
     */
    private HashMap<String, Object> buildTrackingData(BrandFlashSaleModel.ItemListModel itemModel, int floor) {
        HashMap<String, Object> map = new HashMap<>();

        Map<String, Object> bi_data = itemModel.bi_data;
        if (bi_data != null) {
            map.putAll(bi_data);
        }

        Map<String, Object> bi_item_data = itemModel.bi_item_data;
        if (bi_item_data != null) {
            map.put("goods_info", bi_item_data);
        }

        map.put("floor", floor);
        map.put("goods_id", itemModel.getGoods_id());
        map.put("goods_title", itemModel.getName());
        map.put("type", itemModel.getStatusInfo());
        map.put("event", "flashsales");
        return map;
    }

    private void trackExpose(BrandFlashSaleModel.ItemListModel itemModel) {
        // The event id combines the prefix with the goods id; goods id 123 gives flashsales_123.
        // The same id and map are sent to both exposure trackers.
        String ga_event_id = "flashsales_" + itemModel.getGoods_id();
        HashMap<String, Object> map = buildTrackingData(itemModel, floorIndex);
        // wukong
        ExposeMaker.bindExposure(rootView, ga_event_id, map, floorIndex);
        // ga
        Context context = rootView.getContext();
        // The cast requires the root view's context to be an Activity.
        EcoGaManager.getInstance().trackExposure((Activity) context, rootView, floorIndex, ga_event_id, map);
    }

    /**
     * Status 1 uses the type_2 background, fully opaque, with no price-down icon. Status 2 uses
     * type_1, opaque, with the icon shown. Status 3 uses type_1 at half alpha, with no icon. Any
     * other status leaves the background, alpha and icon from an earlier bind. The button text is
     * set in every case.
     */
    private void bindButton(TextView button, BrandFlashSaleModel.ItemListModel itemModel) {
        int status = itemModel.getStatus();
        if (status == 1) {
            btnLayout.setBackgroundResource(R.drawable.bg_btn_flash_sale_type_2);
            btnLayout.setAlpha(1.0f);
            ViewUtil.setVisible(priceDownIcon, false);
        } else if (status == 2) {
            btnLayout.setBackgroundResource(R.drawable.bg_btn_flash_sale_type_1);
            btnLayout.setAlpha(1.0f);
            ViewUtil.setVisible(priceDownIcon, true);
        } else if (status == 3) {
            btnLayout.setBackgroundResource(R.drawable.bg_btn_flash_sale_type_1);
            btnLayout.setAlpha(0.5f);
            ViewUtil.setVisible(priceDownIcon, false);
        }
        button.setText(EcoStringUtils.safeText(itemModel.getBtn_str()));
    }

    /**
     * Without a bound item this does nothing. Otherwise it opens redirectUrl, then rebuilds the
     * tracking map from the stored item and floor and sends it as a flashsales click.
     */
    public void onItemClick() {
        if (item == null) {
            return;
        }
        EcoUriHelper.handleUri(rootView.getContext(), redirectUrl);

        HashMap<String, Object> map = buildTrackingData(item, floorIndex);
        EcoGaManager.getInstance().trackClick("flashsales", map, redirectUrl);
    }
}
