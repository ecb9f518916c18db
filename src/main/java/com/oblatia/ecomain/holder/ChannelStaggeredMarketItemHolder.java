/*
 * Renders one marketing product card in a staggered channel grid and handles its tap. bindData
 * works out the card and picture sizes from the screen width. bindItem creates the extraParams
 * map. bindModel then fills the views from the first sub_list entry of a ShopWindowModel and
 * attaches the click listener. Because bindMarketItem reads the sizes stored by bindData, and
 * bindModel calls clear() on extraParams, the adapter must call bindData and bindItem before
 * bindModel. The click handler reads resourcesId and floorPosition when the tap happens, so it
 * reports the values from the latest bindModel call that reached them.
 */
package com.oblatia.ecomain.holder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper;
import com.oblatia.ecobase.entitys.CustomFontTextDo;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.model.MarketItemModel;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.GaPageManager;
import com.oblatia.ecobase.statistics.ga.HomeGaUtils;
import com.oblatia.ecobase.utils.BitmapUtils;
import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道的瀑布流item holder
 */

public class ChannelStaggeredMarketItemHolder extends ChannelStaggeredBaseHolder<BaseRecyclerAdapter> {
    public RelativeLayout rootLayout;

    private LoaderImageView itemBgImage;
    private LoaderImageView mainImage;
    private LoaderImageView titleTagImage;
    private LoaderImageView nameTagImage;

    private TextView titleText;
    private TextView nameText;

    private RelativeLayout contentRootLayout;
    private TextView priceText;
    private TextView originalPriceText;
    private TextView buttonText;
    /**
     * Card size in pixels, set in bindData: the width is half of what is left after the
     * dp_value_32 dimension is taken from the screen width, and the height starts at dp_value_294.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * The main picture is square: pictWidth is itemWidth minus the dp_value_24 dimension, and
     * pictHeight copies it.
     */
    private int pictWidth;
    private int pictHeight;
    private int titleTagSize;
    /**
     * Created lazily by getListHelper; always read it through that method, since the field starts
     * out null.
     */
    CommonListHelper listHelper;
    /**
     * Tracking values stored by bindModel and put into the click event data when the card is
     * tapped.
     */
    private String resourcesId;
    private int floorPosition;
    /**
     * Created by bindItem and refilled by each bindModel call from the params it receives.
     */
    private Map<String, Object> extraParams;

    public ChannelStaggeredMarketItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void attachContext(Context ctx) {
        super.attachContext(ctx);
    }

    @Override
    protected void initView(View itemView) {
        super.initView(itemView);
        contentRootLayout = itemView.findViewById(R.id.rootView);
        mainImage = itemView.findViewById(R.id.loader_image);
        itemBgImage = itemView.findViewById(R.id.item_loader_bg);
        titleTagImage = itemView.findViewById(R.id.market_title_tag);
        nameTagImage = itemView.findViewById(R.id.tv_item_name_tag);
        titleText = itemView.findViewById(R.id.tv_market_title);
        nameText = itemView.findViewById(R.id.tv_item_name);
        priceText = itemView.findViewById(R.id.tv_item_price);
        originalPriceText = itemView.findViewById(R.id.tv_item_origin_price);
        buttonText = itemView.findViewById(R.id.btn_item);
    }

    @Override
    public void bindData(BaseRecyclerAdapter adapter, int position) {
        setCollapsed(true);
        setAdapter(adapter);
        //设置控件长宽
        itemWidth = (int) ((DeviceUtils.getDisplayWidth(getContext()) - getContext().getResources().getDimension(R.dimen.dp_value_32)) / 2);
        // The base height fits a picture exactly dp_value_140 wide, and the next lines stretch or
        // shrink it by the picture's difference from that.
        itemHeight = (int) getContext().getResources().getDimension(R.dimen.dp_value_294);

        pictWidth = (int) (itemWidth - getContext().getResources().getDimension(R.dimen.dp_value_24));
        // Example at density 3 on a 1200px screen: itemWidth = (1200 - 96) / 2 = 552 and pictWidth
        // = 552 - 72 = 480. That is 60px over the 420px base, so itemHeight = 882 + 60 = 942. A
        // narrower screen gives a negative difference and a shorter card.
        if (pictWidth != getContext().getResources().getDimension(R.dimen.dp_value_140)) {
            itemHeight += pictWidth - (int) getContext().getResources().getDimension(R.dimen.dp_value_140);
        }
        pictHeight = pictWidth;
        titleTagSize = (int) getContext().getResources().getDimension(R.dimen.dp_value_16);
    }

    @Override
    public void bindBrand(ChannelBrandItemBean brand) {
        super.bindBrand(brand);
    }

    @Override
    public void bindItem(BaseRecyclerAdapter adapter, int position) {
        extraParams = new HashMap<>();
    }

    @Override
    public boolean hasPicture() {
        return contentRootLayout != null && contentRootLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void bindModel(ShopWindowModel shopWindowModel, Map<String, Object> params, int posi) {
        Log.i(getClass().getSimpleName(), "updateView: id = " + (shopWindowModel == null ? null : shopWindowModel.id) + ", insertPosition = " + posi);
        // With a null model or an empty sub_list, the content is hidden and the method returns
        // before any field or listener changes. Fields and the click listener from an earlier bind
        // stay in place.
        if (shopWindowModel == null || shopWindowModel.sub_list == null || shopWindowModel.sub_list.size() == 0) {
            ViewUtil.setVisible(contentRootLayout, false);
            return;
        }
        ViewUtil.setVisible(contentRootLayout, true);
        floorPosition = posi;
        resourcesId = String.valueOf(shopWindowModel.id);
        // extraParams must already exist, which bindItem ensures. Clearing it first drops the
        // previous bind's entries before the new params are copied in.
        extraParams.clear();
        if (params != null) {
            extraParams.putAll(params);
        }
        // Only the first sub_list entry is shown; any further entries are ignored by this holder.
        final ShopWindowActivityModel shopWindowActivityModel = shopWindowModel.sub_list.get(0);
        // Without item_info the content stays hidden, but bindClick still runs, so tapping the
        // item still opens the entry's redirect.
        if (shopWindowActivityModel.item_info != null) {
            ViewUtil.setVisible(contentRootLayout, true);
            bindMarketItem(shopWindowActivityModel.item_info);

        } else {
            ViewUtil.setVisible(contentRootLayout, false);
        }

        bindClick(shopWindowActivityModel);
    }

    /**
     * Shows tag_str on the button text, or an empty string if it is missing. The background is a
     * drawable with corner radius 12 in tag_color, with red_b passed to parseColor as the
     * fallback.
     */
    private void bindTag(MarketItemModel marketItemModel) {
        String name = EcoStringUtils.orEmptyString(marketItemModel.tag_str);
        buttonText.setText(name);
        int defaultColor = getContext().getResources().getColor(R.color.red_b);
        GradientDrawable drawable = BitmapUtils.createRoundCornerDrawable(ColorUtils.parseColor(marketItemModel.tag_color, defaultColor), 12);
        buttonText.setBackground(drawable);
    }

    private void bindMarketItem(MarketItemModel marketItemModel) {
        titleText.setText(EcoStringUtils.orEmptyString(marketItemModel.title));
        getListHelper().loadImageWithSize(titleTagImage, marketItemModel.title_pict_url, titleTagSize, titleTagSize);
        getListHelper().setTitleWithImage(nameText, nameTagImage, marketItemModel.name,marketItemModel.name_tag_pict_url);
        // The background view is resized to the computed card size before the image loads, so the
        // loaded picture and the view share one size.
        RelativeLayout.LayoutParams layoutparam = (RelativeLayout.LayoutParams) itemBgImage.getLayoutParams();
        layoutparam.width = itemWidth;
        layoutparam.height = itemHeight;
        itemBgImage.setLayoutParams(layoutparam);
        getListHelper().loadImageSized(itemBgImage, marketItemModel.background_pict_url, itemWidth, itemHeight,12);
        // The main picture view gets the same square size that is passed to the loader.
        RelativeLayout.LayoutParams ivLayoutparam = (RelativeLayout.LayoutParams) mainImage.getLayoutParams();
        ivLayoutparam.width = pictWidth;
        ivLayoutparam.height = pictHeight;
        mainImage.setLayoutParams(ivLayoutparam);
        getListHelper().loadImageWithSize(mainImage, marketItemModel.pict_url, pictWidth, pictHeight);
        //角标
        bindTag(marketItemModel);
        getListHelper().setStrikePriceSymbol(originalPriceText, marketItemModel.original_price);
        //售价
        Spanned spannedString = buildPriceText(marketItemModel);
        // A null result would hide the price text with setVisibleOrInvisible, which keeps its
        // space in the layout so neighbouring views do not shift.
        if (spannedString != null) {
            ViewUtil.setVisible(priceText, true);
            priceText.setText(spannedString);
        } else {
            ViewUtil.setVisibleOrInvisible(priceText, false);
        }
    }

    /**
     * 拼接会员价描述与价格
     */
    public Spanned buildPriceText(MarketItemModel model) {
        // Builds up to three segments in order: vip_price_str at size 10 when present, then a "¥"
        // at size 12 in red_b, then vip_price at size 18 in red_b when present. Example: an empty
        // description with vip_price "59" yields "¥59".
        List<CustomFontTextDo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(model.vip_price_str)) {
            list.add(new CustomFontTextDo(model.vip_price_str,10));
        }
        // The color int becomes a hex string through Integer.toHexString, so opaque red 0xFFFF0000
        // becomes "#ffff0000".
        list.add(new CustomFontTextDo("¥", 12, "#" + Integer.toHexString(getContext().getResources().getColor(com.oblatia.ecobase.R.color.red_b)), 1, false));
        if (!TextUtils.isEmpty(model.vip_price)) {
            list.add(new CustomFontTextDo(model.vip_price, 18, "#" + Integer.toHexString(getContext().getResources().getColor(com.oblatia.ecobase.R.color.red_b)), 1, false));
        }
        // The "¥" segment is always added above, so the list is never empty at this point.
        return list.size() > 0 ? SpannableUtil.buildCustomFontText(list) : null;
    }

    private void bindClick(final ShopWindowActivityModel shopWindowActivityModel) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isTagThrottled is given this view, the item_click_tag id and 2000 ms. When it
                // returns true, the tap is dropped before any tracking or navigation.
                if (ViewUtil.isTagThrottled(v, R.id.item_click_tag, 2000L)) {
                    return;
                }
                // Homepage module 10 and the channel id are written to the shared GaPageManager
                // before the event data is built.
                GaPageManager.getInstance().setHomepageModule(10);
                GaPageManager.getInstance().getMergedModules().put("yzj_channel_id", GaPageManager.getInstance().getYzjChannelId());
                Map<String, Object> data = new HashMap<>();
                data.putAll(HomeGaUtils.buildHomeParams(10));
                data.put("yzj_module_material_id", shopWindowActivityModel.id);
                data.put("yzj_homepage_resuorces_id", resourcesId);
                if (shopWindowActivityModel.bi_data != null) {
                    data.putAll(shopWindowActivityModel.bi_data);
                }
                // floor is put after the bi_data entries, so it overrides any floor key that
                // bi_data carries.
                data.put("floor", floorPosition);

                // The same floor-tagged URL is sent with the pending tracking event and then
                // opened with the application context.
                String strURL = UrlUtil.buildRedirectUrlWithFloor(shopWindowActivityModel.redirect_url, floorPosition);
                EcoGaManager.getInstance().sendEventWithPending("marketing", data, strURL);
                EcoUriHelper.handleUri(QuavolixFramework.getContext(), strURL);
            }
        });
    }

    /**
     * Creates the helper with the holder's context on first use and reuses it for later binds.
     */
    public CommonListHelper getListHelper() {
        if (listHelper == null) {
            listHelper = new CommonListHelper(getContext());
        }
        return listHelper;
    }
}
