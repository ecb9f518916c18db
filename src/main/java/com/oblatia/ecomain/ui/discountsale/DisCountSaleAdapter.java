/*
 * Binds a RecyclerView feed of discount goods rows, marketing shop-window blocks and loading rows,
 * and sends exposure and click tracking for them. getItemViewType maps each item's type field to a
 * view type, and onCreateViewHolder inflates a matching holder. onBindViewHolder then routes each
 * item to a goods, market or loading binder. Goods rows report an exposure on each bind and report
 * a click before following the item's redirect URL. Market rows get a listener that reports child
 * exposures and clicks. Every tracking map carries a one-based floor, and goods maps also carry
 * the channel id set through setChannelId.
 */
package com.oblatia.ecomain.ui.discountsale;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.GaPageManager;
import com.oblatia.ecobase.statistics.ga.HomeGaUtils;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.shopwindow.ChildViewParams;
import com.oblatia.ecobase.view.shopwindow.OnShopWindowListener;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.holder.ChannelHomeMarketHolder;
import com.oblatia.ecomain.model.DiscountGoodsFeedsModel;
import com.oblatia.ecomain.ui.discountsale.viewholder.DiscountGoodsHolder;
import com.oblatia.ecomain.ui.discountsale.viewholder.DiscountLoadingHolder;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class DisCountSaleAdapter extends BaseRecyclerAdapter<DiscountGoodsFeedsModel.GoodsListModel, BaseViewHolder> {
    private EcoBaseFragment fragment;
    private Context context;
    /**
     * Stays 0 until setChannelId is called; it is read each time a goods event is built, so a
     * later change affects only events built afterwards.
     */
    private int channelId;

    public DisCountSaleAdapter(Context context, EcoBaseFragment fragment) {
        super(context);
        this.fragment = fragment;
        this.context = context;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    @Override
    public int getItemViewType(int position) {
        // With no data set, every position is treated as a goods row.
        if (this.dataSet == null) {
            return 1000;
        }
        DiscountGoodsFeedsModel.GoodsListModel goodsListModel = this.dataSet.get(position);
        // Type 2 becomes market view 1001 and type 1 becomes goods view 1000, while 1002 and 1003
        // pass through unchanged as loading views; any other type, say 5, falls back to 1000 and
        // is drawn as a goods row.
        if (goodsListModel.type == 2) {
            return 1001;
        } else if (goodsListModel.type == 1) {
            return 1000;
        } else if (goodsListModel.type == 1002) {
            return 1002;
        } else if (goodsListModel.type == 1003) {
            return 1003;
        }
        return 1000;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        if (viewType == 1001) {
            View marketView = ViewUtil.chooseInflater(getContext()).inflate(R.layout.item_shop_dynamic, null, false);
            holder = new ChannelHomeMarketHolder(marketView);
        } else if (viewType == 1000) {
            View itemView = ViewUtil.chooseInflater(getContext()).inflate(R.layout.item_discount_goods_feeds, parent, false);
            holder = new DiscountGoodsHolder(itemView);
        } else if (viewType == 1002 || viewType == 1003) {
            // Both loading types share one layout; the holder tells them apart later through
            // setLoadingStatus.
            View itemView = ViewUtil.chooseInflater(getContext()).inflate(R.layout.item_discount_loading, parent, false);
            holder = new DiscountLoadingHolder(itemView);
        } else {
            View itemView = ViewUtil.chooseInflater(getContext()).inflate(R.layout.item_discount_goods_feeds, parent, false);
            holder = new DiscountGoodsHolder(itemView);
        }
        holder.attachContext(getContext());
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Positions past the end of the data, and null items, are skipped without binding
        // anything.
        if (this.dataSet != null && position <= this.dataSet.size() - 1) {
            final DiscountGoodsFeedsModel.GoodsListModel model = this.dataSet.get(position);
            if (model != null) {
                if (holder instanceof DiscountGoodsHolder) {
                    // The exposure (event 1) is sent before binding, on every call for a goods
                    // row; reportGoodsEvent does nothing when the item has no telegram.
                    reportGoodsEvent(1, position, model, holder.itemView);
                    bindGoodsHolder((DiscountGoodsHolder) holder, position, model);
                } else if (holder instanceof ChannelHomeMarketHolder) {
                    bindMarketHolder(holder, position, model);
                } else if (holder instanceof DiscountLoadingHolder) {
                    ((DiscountLoadingHolder) holder).setLoadingStatus(getItemViewType(position));
                }
            }
        }
    }

    private void bindGoodsHolder(final DiscountGoodsHolder holder, final int position, final DiscountGoodsFeedsModel.GoodsListModel model) {
        holder.bindData(model, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is reported as event 2 before the redirect URL is handled, using the
                // position captured when the row was bound.
                reportGoodsEvent(2, position, model, holder.itemView);
                EcoUriHelper.handleUri(getContext(), model.telegram.redirect_url);
            }
        });
    }

    private void bindMarketHolder(BaseViewHolder holder, final int position, final DiscountGoodsFeedsModel.GoodsListModel model) {
        // Only the item's market model is used here, and its style decides the layout in
        // bindMarketWindow.
        final ShopWindowModel shopWindowModel = model.market;
        bindMarketWindow((ChannelHomeMarketHolder) holder, shopWindowModel, position, shopWindowModel.style, model.type);
    }
    /**
     * 切图：商品曝光、点击,埋点
     *
     * @param eventId
     * @param position
     * @param model
     */
    private void reportGoodsEvent(int eventId, final int position, DiscountGoodsFeedsModel.GoodsListModel model, View itemView) {
        // Goods without telegram data produce no tracking at all, neither exposure nor click.
        if (model.telegram == null) {
            return;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        // Home parameters go in first, so the goods fields written by fillGoodsParams replace any
        // key the two share.
        hashMap.putAll(HomeGaUtils.buildHomeParams(2));
        fillGoodsParams(eventId, hashMap, model.telegram, position);

        // Event 1 is an exposure tied to the fragment and row view; any other id is sent as a
        // click that carries the redirect URL.
        if (eventId == 1) {
            String screenName = "ga_discount_goods_" + model.telegram.id;
            EcoGaManager.getInstance().trackFragmentExposure(fragment, itemView, position, screenName, hashMap);
        } else {
            EcoGaManager.getInstance().trackClick("goods", hashMap, model.telegram.redirect_url);
        }
    }

    private void fillGoodsParams(int eventId, HashMap<String, Object> hashMap, DiscountGoodsFeedsModel.GoodsListModel.ItemTelegramInfoModel telegram, int position) {
        Map<String, Object> biData = telegram.bi_data;
        if (biData != null) {
            // bi_data keys are merged flat before the fixed keys below, so goods_info, action,
            // event, goods_title, yzj_channel_id and floor win over bi_data entries with the same
            // name.
            hashMap.putAll(biData);
        }
        Map<String, Object> item = telegram.bi_item_data;
        if (item != null) {
            // Item data is nested whole under one key instead of being merged.
            hashMap.put("goods_info", item);
        }
        hashMap.put("action", eventId);
        hashMap.put("event", "goods");
        hashMap.put("goods_title", telegram.name);
        hashMap.put("yzj_channel_id", channelId);
        // Floor is one-based: the first row, position 0, is sent as floor 1.
        hashMap.put("floor", (position + 1));
    }

    /**
     * 切图：绑定营销数据
     *
     * @param holder
     * @param model
     * @param position    楼层位置
     * @param style       营销模块样式
     * @param type
     */
    private void bindMarketWindow(final ChannelHomeMarketHolder holder, final ShopWindowModel model, final int position, final int style, final int type) {
        try {
            // A collapsed holder skips bindData but still receives its listener, style and model
            // below.
            if (!holder.isCollapsed()) {
                holder.bindData(this, position);
            }
            holder.attachContext(getContext());
            // A new listener is set on every bind; the position it reports comes from the callback
            // arguments, not from this method's parameter.
            holder.setWindowListener(new OnShopWindowListener() {
                @Override
                public void onChildExpose(View v, int position, int itemPosition, boolean isFeeds, ShopWindowActivityModel model, ChildViewParams params) {
                    LogUtils.d("DisCountSaleAdapter","==position-->" + position + "==itemPosition-->" + itemPosition + "==isFeeds-->" + isFeeds);
                    reportMarketingEvent(1,model,params,position,v);
                }

                @Override
                public void onChildClick(View v, int position, int itemPosition, boolean isFeeds, ShopWindowActivityModel model, ChildViewParams params) {
                    LogUtils.d("DisCountSaleAdapter","v->" + v + "==position-->" + position + "==itemPosition-->" + itemPosition + "==isFeeds-->" + isFeeds +"==model-->" + model + "==params-->" + params.toString());
                    reportMarketingEvent(2,model,params,position,v);
                }
            });
            // The layout is reapplied only when the item's style differs from the holder's current
            // one, so a recycled holder already in that style skips applyLayoutStyle.
            if (style !=  holder.getLayoutType()) {
                holder.applyLayoutStyle(style);
            }
            holder.setFragment(fragment);
            holder.bindModel(model, position, 2);
        } catch (Exception e) {
            // Any exception while binding is logged and swallowed, so a failure here does not
            // propagate out of onBindViewHolder.
            LogUtils.d("Exception", e);
        }
    }
    /**
     * 切图：营销曝光、点击、bi_data
     *
     * @param eventId
     * @param model
     */
    private void reportMarketingEvent(int eventId, ShopWindowActivityModel model, ChildViewParams params, int position, View itemView) {
        Map<String, Object> hashMap = new HashMap<>();
        // Module keys go in before bi_data, so bi_data may replace them, but action and event are
        // set afterwards and cannot be replaced.
        hashMap.put("yzj_module_material_id", model.id);
        hashMap.put("yzj_homepage_resuorces_id", params.shopWindowAdId);
        hashMap.put("yzj_homepage_module", 10);
        hashMap.put("floor", (position + 1));
        Map<String, Object> biData = model.bi_data;
        if (biData != null) {
            hashMap.putAll(biData);
        }
        hashMap.put("action", eventId);
        hashMap.put("event", "marketing");
        if (eventId == 1) {
            // The screen name uses the zero-based position, so the row sent as floor 1 is named
            // with _pos0.
            String screenName = "homepage_module_" + model.id + "_pos" + position;
            EcoGaManager.getInstance().trackFragmentExposure(fragment, itemView, position, screenName, hashMap);
        } else {
            // Only clicks set the page's homepage module to 10 before sending the marketing event
            // with the material's redirect URL.
            GaPageManager.getInstance().setHomepageModule(10);
            HomeGaUtils.trackExposureInternal(null, 10, 2, "marketing", hashMap, model.redirect_url);
        }
    }

}
