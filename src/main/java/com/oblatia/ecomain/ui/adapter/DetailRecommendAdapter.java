/*
 * Binds one recommended product per grid cell: convert fills the picture, title, price and tag,
 * then attaches a click handler that sends a tracking event and opens the product link.
 * setRecommendParams supplies the page index and the event choice that the click handler reads
 * when it fires, so it should be called before the list is shown. ItemRecommendAdapter does this
 * right after building the adapter.
 */
package com.oblatia.ecomain.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.adapter.EcoBaseQuickAdapter;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecobase.model.PriceItemDo;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoHtmlUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 详情推荐商品列表适配器
 */
public class DetailRecommendAdapter extends EcoBaseQuickAdapter<ChannelBrandItemDo, BaseViewHolder> {

    private Context context;
    /**
     * Index of the carousel page this grid sits on; it is combined with the item's own position
     * into the tracked position string.
     */
    private int positionBase;
    /**
     * Chooses the event name sent on click: "recommendgoods" when true, "rankinglist" otherwise.
     */
    private boolean isRecommend;
    private String source;

    public DetailRecommendAdapter(Context context, int layoutResId, @Nullable List<ChannelBrandItemDo> data) {
        super(layoutResId, data);
        this.context = context;
    }


    @Override
    public void convert(BaseViewHolder helper, final ChannelBrandItemDo item) {
        bindImage(helper, item);
        bindText(helper, item);
        bindClick(helper, item);
    }


    private void bindText(BaseViewHolder helper, ChannelBrandItemDo item) {
        ((TextView) helper.getView(R.id.item_recommend_title)).setText(item.name);
        // An empty vip_price clears the price text, so a recycled cell never keeps the previous
        // item's price.
        if (!TextUtils.isEmpty(item.vip_price)) {
            String price = "¥" + EcoUtil.subZeroAndDot(StringUtil.formatPrice("" + item.vip_price));
            List<PriceItemDo> priceItems = new ArrayList<>();
            // The two entries get 10 and 14 with offsets 1 (just past the leading '¥') and the
            // full string length; for "¥12.5" those offsets are 1 and 5.
            priceItems.add(new PriceItemDo(10.0F, 1));
            priceItems.add(new PriceItemDo(14.0F, price.length()));
            ((TextView) helper.getView(R.id.item_recommend_price)).setText(EcoHtmlUtils.buildPriceSpan(price, priceItems));
        } else {
            ((TextView) helper.getView(R.id.item_recommend_price)).setText("");
        }
        // The tag view is hidden, not just emptied, when price_btn is null or empty, and it is
        // made visible again for items that have one.
        if (!StringUtils.isNullOrEmpty(item.price_btn)) {
            ViewUtil.setVisible(helper.getView(R.id.item_recommend_tag), true);
            ((TextView) helper.getView(R.id.item_recommend_tag)).setText(item.price_btn);
        } else {
            ViewUtil.setVisible(helper.getView(R.id.item_recommend_tag), false);
        }
    }


    private void bindImage(BaseViewHolder helper, ChannelBrandItemDo item) {
        ImageLoadParams params = new ImageLoadParams();
        // All four holder states use the same color resource, so the cell shows one flat color
        // until the picture is displayed or when it fails.
        params.placeholder = R.color.black_f;
        params.errorHolder = R.color.black_f;
        params.retryHolder = R.color.black_f;
        params.loadingHolder = R.color.black_f;
        // The requested width and height are one square size, taken from a dimension resource and
        // truncated to whole pixels.
        int imageSize = (int) context.getResources().getDimension(R.dimen.dp_value_108);
        params.width = imageSize;
        params.height = imageSize;
        ImageLoader.getInstance().displayImage(context, (LoaderImageView) helper.getView(R.id.item_recommend_pic), item.picture, params, null);
    }

    private void bindClick(BaseViewHolder helper, final ChannelBrandItemDo item) {
        // Captured at bind time, so a click reports the position the cell had when it was bound.
        final int position = helper.getLayoutPosition();
        helper.getView(R.id.item_recommend_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item == null) {
                    return;
                }
                // Taps that ViewUtil reports as throttled for this view are dropped, so neither
                // the event nor the navigation fires for them.
                if (ViewUtil.isThrottled(v, R.id.item_click_tag)) {
                    return;
                }
                //点击埋点
                Map map = new HashMap<>();
                if (!StringUtils.isNullOrEmpty(item.item_id)) {
                    map.put("tbid", item.item_id);
                }
                // Both parts are 1-based: page 0 with item 2 gives formatPosition(1) followed by
                // formatPosition(3).
                map.put("position", NodeEvent.formatPosition((positionBase + 1)) + NodeEvent.formatPosition((position + 1)));
                if (isRecommend) {
                    NodeEvent.trackEvent("recommendgoods", map);
                } else {
                    NodeEvent.trackEvent("rankinglist", map);
                }
                // The tracking event is sent before navigation starts.
                EcoUriHelper.openUri(context, item.redirect_url);
            }
        });
    }

    /**
     * The click listener reads these fields when it fires, not copies taken at bind time, so later
     * changes also affect cells that are already bound.
     */
    public void setRecommendParams(int positionBase, boolean isRecommend, String slide) {
        this.positionBase = positionBase;
        this.isRecommend = isRecommend;
        this.source = slide;
    }

}
