/*
 * Binds each recommended live-room goods row: its title, a price label, a price whose integer part
 * and fraction get separate text sizes, a 100dp cover image and an optional corner icon sized from
 * its URL. Every bind also sets a click listener and registers exposure tracking. Both paths fill
 * one event map through putGoodsData from the model at the row's adapter position, with action 1
 * for an exposure or 2 for a click. A click sends a pending event with the redirect URL and then
 * opens that URL. The fragment passed in is the one exposures are reported against, and the lazily
 * created BI helper is attached to it.
 */
package com.oblatia.ecomain.ui.adapter;

import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quavolix.wukong.ExposeMaker;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.adapter.EcoBaseQuickAdapter;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.QuavolixBiAgentHelper;
import com.oblatia.ecobase.model.PriceItemDo;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoHtmlUtils;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.ChannelItemLiveDetailModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewLiveRecommendAdapter extends EcoBaseQuickAdapter<ChannelItemLiveDetailModel, BaseViewHolder> {
    private QuavolixBiAgentHelper agentHelper;
    /**
     * These action codes are written into the event map under "action", and putGoodsData receives
     * one of them.
     */
    private final int exposeAction = 1;
    private final int clickAction = 2;
    private EcoBaseFragment fragment;

    public NewLiveRecommendAdapter(EcoBaseFragment fragment) {
        super(R.layout.item_detail_live_recommend);
        setFragment(fragment);
    }

    /**
     * Builds the click event from the row at index and hands it to the GA manager as a pending
     * event together with the target URL. Any exception is logged rather than thrown, so
     * onGoodsClick still opens the URL afterwards.
     */
    private void trackGoodsClick(int index, String taobaoUrl) {
        try {
            HashMap<String, Object> ecoGaData = new HashMap<>();
            putGoodsData(ecoGaData, clickAction, index);
            EcoGaManager.getInstance().sendEventWithPending("recommend",
                    ecoGaData, taobaoUrl);
        } catch (Exception e) {
            LogUtils.logError(getClass().getSimpleName(), e);
        }
    }

    /**
     * Fills the map in a fixed order: the item's bi_data entries first, then bi_item_data as one
     * nested goods_info value, then the fixed keys. So action, event, index, goods_id and
     * goods_title overwrite any bi_data entries with the same names. index is stored 1-based, so
     * position 0 is sent as 1. A null item adds nothing and leaves the map as it was given.
     */
    private void putGoodsData(HashMap<String, Object> ecoGaData, int action, int index) {
        ChannelItemLiveDetailModel itemModel = getData().get(index);
        if (null != itemModel) {
            Map<String, Object> mariaDbMap = itemModel.bi_data;
            if (null != mariaDbMap) {
                ecoGaData.putAll(mariaDbMap);
            }
            Map<String, Object> clickChannelMap = itemModel.bi_item_data;
            if (null != clickChannelMap) {
                ecoGaData.put("goods_info", clickChannelMap);
            }
            ecoGaData.put("action", action);
            ecoGaData.put("event", "recommend");
            ecoGaData.put("index", index + 1);
            ecoGaData.put("goods_id", itemModel.item_id);
            ecoGaData.put("goods_title", itemModel.title);

        }
    }

    /**
     * The adapter position is read when the click happens, not captured at bind, so tracking uses
     * the row's current place. Tracking runs before navigation.
     */
    private void onGoodsClick(BaseViewHolder helper, ChannelItemLiveDetailModel data, View view) {
        trackGoodsClick(helper.getAdapterPosition(), data.redirect_url);
        EcoUriHelper.openUri(mContext, data.redirect_url);
    }

    /**
     * Registers the row view with the exposure maker under the given name and event map. It then
     * stores the position in the view's trace_data_pos tag and reports the same data to the
     * fragment's exposure tracking. Failures are logged so that binding continues.
     */
    private void trackGoodsExpose(View convertView, String name, int index) {
        try {
            HashMap<String, Object> ecoGaData = new HashMap<>();
            putGoodsData(ecoGaData, exposeAction, index);
            ExposeMaker.bindExposure(convertView, name, ecoGaData, -1);
            convertView.setTag(com.oblatia.ecobase.R.id.trace_data_pos, index);
            EcoGaManager.getInstance().trackFragmentExposure(getFragment(), convertView, index, name,
                    ecoGaData);
        } catch (Exception e) {
            LogUtils.logError(getClass().getSimpleName(), e);
        }
    }

    /**
     * When price is empty, both price views are hidden with INVISIBLE, which keeps their space.
     * Otherwise the formatted string is styled only if splitting on dots yields exactly two parts.
     * For example, "12.5" splits into "12" and "5", giving a size-15 entry with boundary 4 - (1 +
     * 1) = 2 and a size-12 entry with boundary 4. A string without a dot is set as plain text.
     */
    private void bindPrice(TextView vip_price, TextView vip_price_str, String price) {
        if (!TextUtils.isEmpty(price)) {
            vip_price.setVisibility(View.VISIBLE);
            vip_price_str.setVisibility(View.VISIBLE);
            String strPrice = StringUtil.formatNumberString(price);
            strPrice = EcoUtil.subZeroAndDot(strPrice);
            List<PriceItemDo> priceItems = new ArrayList<>();
            String[] priceLeft = strPrice.split("\\.");
            if (priceLeft.length == 2) { // 含小数点
                priceItems.add(new PriceItemDo(15.0f, strPrice.length() - (priceLeft[1].length() + 1)));
                priceItems.add(new PriceItemDo(12.0f, strPrice.length()));
                vip_price.setText(EcoHtmlUtils.applyPriceSizesSafely(strPrice, priceItems));
            } else {
                vip_price.setText(strPrice);
            }
        } else {
            vip_price.setVisibility(View.INVISIBLE);
            vip_price_str.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs for every bound row, including recycled ones, so each branch resets what an earlier
     * item may have set. The cover drawable is cleared when there is no URL, and the icon is
     * hidden when its URL is empty or its size reads as zero.
     */
    @Override
    public void convert(BaseViewHolder helper, ChannelItemLiveDetailModel item) {
        TextView vip_price = helper.getView(R.id.tv_vip_price);
        TextView vip_price_str = helper.getView(R.id.tv_vip_price_str);
        LoaderImageView goods_cover_iv = helper.getView(R.id.img_cover);
        LoaderImageView img_tag = helper.getView(R.id.img_tag);
        helper.setText(R.id.tv_live_title, item.title)
                .setText(R.id.tv_price_str, item.vip_price_str);
        bindPrice(vip_price, vip_price_str, item.vip_price);
        if (!StringUtils.isEmpty(item.img_url)) {
            EcoImageLoaderUtils.loadImageWithHolder(mContext, goods_cover_iv, item.img_url,
                    EcoImageLoaderUtils.getScaleTypeForUrl(item.img_url),
                    DeviceUtils.dpToPx(mContext, 100f), DeviceUtils.dpToPx(mContext, 100f), 2);
        } else {
            goods_cover_iv.setImageDrawable(null);
        }
        // 显示小图标
        if (!TextUtils.isEmpty(item.tip_icon_pict_url)) {
            // The icon's width and height come from its URL. If either is 0, the icon is hidden
            // rather than shown at zero size. Otherwise both the view's layout params and the load
            // params take that size, and GIF URLs load animated.
            int[] leads = UrlUtil.getImageSize(item.tip_icon_pict_url);
            if (leads[0] != 0 && leads[1] != 0) {
                img_tag.setVisibility(View.VISIBLE);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) img_tag.getLayoutParams();
                layoutParams.width = leads[0];
                layoutParams.height = leads[1];
                img_tag.setLayoutParams(layoutParams);
                ImageLoadParams params = new ImageLoadParams();
                params.placeholder = params.errorholder = com.oblatia.ecobase.R.color.black_f;
                params.width = leads[0];
                params.height = leads[1];
                if (GifUtil.isGif(item.tip_icon_pict_url)) {
                    params.animate = true;
                }
                ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), img_tag,
                        item.tip_icon_pict_url, params, null);
            } else {
                img_tag.setVisibility(View.GONE);
            }
        } else {
            img_tag.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind. The exposure name embeds the position, so
        // position 3 gives details_live_goods_3.
        helper.itemView.setOnClickListener(view -> onGoodsClick(helper, item, view));
        trackGoodsExpose(helper.itemView, "details_live_goods_" + helper.getAdapterPosition(), helper.getAdapterPosition());
    }

    /**
     * Creates the helper on first use and attaches the adapter's fragment whenever the helper has
     * none, so a fragment set later is still picked up.
     */
    public QuavolixBiAgentHelper getAgentHelper() {
        if (agentHelper == null) {
            agentHelper = new QuavolixBiAgentHelper();
        }
        if (agentHelper.getFragment() == null) {
            agentHelper.setFragment(getFragment());
        }
        return agentHelper;
    }

}
