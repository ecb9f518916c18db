/*
 * Binds a list of live-stream goods into RecyclerView rows and reports exposure and click
 * statistics for them. The row layout comes from itemType together with biMode: getItemViewType
 * maps these two settings to a view type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills the name, prices, tags, status and share areas. Each bind also tags the
 * clickable views with the row position and registers exposure tracking. onClick reads that
 * position back to report the action and open the item's redirect URL. Statistics payloads are
 * built from state set by the host (extraParams, liveMarketType, liveId, the fragment), and rows
 * bound after a setter call pick up the new value.
 */
package com.oblatia.eco.tim.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.eco.tim.R;
import com.oblatia.eco.tim.entity.LiveAdvanceHolder;
import com.oblatia.eco.tim.entity.LiveAdvanceItemModel;
import com.oblatia.ecobase.adapter.EcoBaseListAdapter;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.listener.OnDismissListener;
import com.oblatia.ecobase.model.ItemTagsDo;
import com.oblatia.ecobase.model.PriceItemDo;
import com.oblatia.ecobase.statistics.exposure.EcoExposeManager;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.GaOnExpored;
import com.oblatia.ecobase.statistics.nodeevent.NodeEventManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecobase.utils.EcoHtmlUtils;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.TagViewGroup;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.utils.DensityUtil;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播商品列表的adapter
 */
public class LiveAdvanceAdapter extends EcoBaseListAdapter<LiveAdvanceItemModel> implements View.OnClickListener {

    /**
     * View-type constants. styleOne is returned for the BI style-one layout and styleTwo for the
     * default layout, and they share the numbers 1 and 2 with modeOne and modeTwo.
     */
    private final int styleOne = 1;
    private final int styleTwo = 2;
    /**
     * JSON object text; fillGoodsParams parses it and merges every key into each click and
     * exposure payload, and an empty value merges nothing.
     */
    private String extraParams = ""; // ga统计链接参数
    /**
     * Host fragment, replaceable through setFragment; it supplies the page name, the context whose
     * class decides live_status, and the scope for exposure tracking.
     */
    private EcoBaseFragment fragment3;
    private LayoutInflater layoutInflater;
    /**
     * Reported as live_id in every payload that has an item.
     */
    private final String liveId;
    private OnDismissListener dismissListener;
    private final String eventGoods = "goods";
    /**
     * Turned on only by enableBiMode and never turned off; it enables BI exposure and click
     * events, picks the goods_type source and switches layout variants.
     */
    private boolean biMode = false; // bi模式开关

    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int modeThree = 3;
    /**
     * Defaults to modeTwo; setItemType accepts only the values 1, 2 and 3.
     */
    private int itemType = modeTwo;

    //status样式参数
    private final int strokeWidth;
    /**
     * Same value as statusPaddingH, so status labels get 8dp corners to match their 8dp side
     * padding.
     */
    private final int cornerRadius;
    private final int statusPaddingH;  //文字水平左右padding
    private final int orderPaddingH;
    /**
     * 100dp in pixels, requested as both width and height when loading each goods image.
     */
    private final int imageSize;
    /**
     * Reported as live_market_type; it stays null until setLiveMarketType is called.
     */
    private String liveMarketType;

    public LiveAdvanceAdapter(Context context, EcoBaseFragment fragment, String liveId) {
        super(context);
        this.fragment3 = fragment;
        this.liveId = liveId;
        // Converted once from dp to px here, so these sizes stay fixed for the adapter's lifetime.
        this.strokeWidth = DeviceUtils.dpToPx(context, 1f);
        this.statusPaddingH = DeviceUtils.dpToPx(context, 8f);
        this.cornerRadius = statusPaddingH;
        this.orderPaddingH = DeviceUtils.dpToPx(context, 11f);
        imageSize = DeviceUtils.dpToPx(context, 100f);
    }

    /**
     * 上报操作GA统计
     *
     * @param position
     * @param action
     */
    private void reportOperate(int position, int action) {
        // Sends a click payload (action 2) for the row, with operate set to 1 for item or buy taps
        // and 2 for replay taps as onClick passes them. Any failure is logged and swallowed, so
        // reporting never blocks the navigation that onClick does next.
        try {
            HashMap<String, Object> params = new HashMap<>();
            fillGoodsParams(params, 2, position);
            params.put("operate", action);
            if (fragment3 != null) {
                fillPageParams(params, getItem(position));
            }
            EcoExposeManager.getInstance().sendClickGa(params);
        } catch (Exception e) {
            LogUtils.printMessage("=test= LiveAdvanceAdapter", e.getMessage());
        }
    }

    /**
     * bi模式下的商品点击/曝光统计
     *
     * @param view
     * @param item
     * @param pos
     * @param action 1 曝光 2点击
     */
    private void trackGoodsClick(View view, LiveAdvanceItemModel item, int pos, int action) {
        // Does nothing outside BI mode, so for plain adapters every call from bind and click is a
        // no-op.
        if (!biMode || item == null) {
            return;
        }
        // Declared final because the exposure callback below captures and mutates it; bi_data is
        // merged first, so the keys written after it override same-named entries.
        final HashMap<String, Object> params = new HashMap<>();
        Map<String, Object> object = item.bi_data;
        if (object != null) params.putAll(object);
        Map<String, Object> biItemData = item.bi_item_data;
        if (biItemData != null) params.put("goods_info", biItemData);
        // floor is 1-based: the row at position 0 reports floor 1.
        params.put("floor", pos + 1);
        params.put("goods_id", item.item_id);
        params.put("goods_title", item.name);
        // For exposure nothing is sent now; a callback is registered under a per-row key (position
        // 3 gives "ga_live_dialog_goods_3"), and the events go out only when the tracker calls
        // onExposed.
        if (action == 1) {
            params.put("event", eventGoods);
            final String key = "ga_live_dialog_goods_" + pos;
            EcoGaManager.getInstance().trackFragmentExposureCallback(getFragment(), view, pos, key, new GaOnExpored() {
                @Override
                public void onExposed(HashMap<String, Object> postion) {
                    // 商品曝光
                    params.putAll(postion);
                    // The tracker's position data is merged into the captured params, so a later
                    // exposure of the same row overwrites these keys rather than adding new ones.
                    params.put("action", 1);
                    GaController.getInstance(QuavolixFramework.getContext()).onEvent("bi_myyzj_bgdj", params);
                    // 曝光数据补传
                    HashMap<String, Object> offineParams = buildExposeParams(view, "", pos);
                    // 修改ga 埋点node的id
                    HashMap<String, Object> finalOfflineParams = EcoExposeManager.getInstance().buildExposeParams(view, key, pos, offineParams);
                    // A second, standard exposure event goes out with the same key, so the BI
                    // event and the whmd-bg event describe the same row.
                    GaController.getInstance(QuavolixFramework.getContext()).onEvent("whmd-bg", finalOfflineParams);
                }
            });
        } else {
            // 商品点击
            EcoGaManager.getInstance().sendEventWithPending(eventGoods, params, item.redirect_url);
        }
    }


    /**
     * 商品点击/曝光参数合并
     *
     * @param map     上报参数HashMap
     * @param action  1 曝光 2点击
     * @param postion 当前位置
     */
    private void fillGoodsParams(HashMap<String, Object> map, int action, int postion) {
        // extraParams is merged before the fixed keys, so action, position, event and the item
        // keys below override same-named keys from the JSON; a parse failure is logged and
        // skipped.
        if (!TextUtils.isEmpty(extraParams)) {
            try {
                Map<String, Object> extraParamsMap = JSONUtils.parseObject(extraParams, Map.class);
                if (extraParamsMap != null) {
                    map.putAll(extraParamsMap);
                }
            } catch (Exception e) {
                LogUtils.printException("Exception", e);
            }
        }
        map.put("action", action);
        // 1-based, like floor: position 0 is reported as 1.
        map.put("position", postion + 1);
        map.put("event", eventGoods);
        map.put("sourcepage", NodeEventManager.getInstance().getSourcePage());
        // Item-level keys are added only when the row has an item.
        LiveAdvanceItemModel item = getItem(postion);
        if (item != null) {
            map.put("live_id", liveId);
            map.put("goods_id", item.item_id);
            map.put("goods_type", item.goods_type);
            map.put("live_market_type", liveMarketType);
        }
    }


    private ShapeDrawable createStatusBackground(String color) {
        // RoundRectShape takes four (x, y) radius pairs in the order top-left, top-right,
        // bottom-right, bottom-left, so only the top-left and bottom-right corners are rounded;
        // passing no inner rect gives a solid shape.
        float[] outerR = new float[]{cornerRadius, cornerRadius, 0, 0, cornerRadius, cornerRadius, 0, 0};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable mDrawable = new ShapeDrawable(roundRectShape);
        // color_tag_shape_default is passed as the default to use when the server color is not
        // taken.
        mDrawable.getPaint().setColor(ColorUtils.parseColorOrDefault(null, color, R.color.color_tag_shape_default));// 设置背景颜色
        mDrawable.getPaint().setStyle(Paint.Style.FILL);// 设置填充样式
        return mDrawable;
    }

    private void bindTags(TagViewGroup tagViewGroup, List<ItemTagsDo> tags) {
        tagViewGroup.dynamicAddTagArrays(tags);
    }

    private boolean isShareStyle() {
        return itemType == modeThree;
    }

    /**
     * modeOne counts only in BI mode; without it, itemType 1 falls through to styleTwo in
     * getItemViewType.
     */
    private boolean isBiStyleOne() {
        return biMode && itemType == modeOne;
    }


    /**
     * 构建曝光的GA统计参数
     *
     * @param view
     * @param parentNodeId eventId 或者 eventType（补传构建需要）
     * @param position     位置
     */
    private HashMap<String, Object> buildExposeParams(View view, String parentNodeId, int position) {
        // Exposure variant of the click payload (action 1); on failure it is logged and the map is
        // returned with whatever was filled before the error.
        HashMap<String, Object> map = new HashMap<>();
        try {
            fillGoodsParams(map, 1, position);
            if (fragment3 != null) {
                fillPageParams(map, getItem(position));
            }
        } catch (Exception e) {
            LogUtils.printError(getClass().getSimpleName(), e);
        }
        return map;
    }

    /**
     * 判断当前页面是直播列表、讲解、回放   构建页面上报参数
     *
     * @param itemModel
     * @param map
     */
    private void fillPageParams(HashMap<String, Object> map, LiveAdvanceItemModel itemModel) {
        // 判断当前页面是直播列表、讲解、回放
        try {
            // The host activity's class name decides live_status; with no context the map is left
            // as fillGoodsParams built it.
            Context context = fragment3.getContext();
            if (context == null) {
                return;
            }
            String currentPage = context.getClass().getSimpleName();
            if (!TextUtils.isEmpty(currentPage) && itemModel != null) {
                // Overwrites the goods_type from fillGoodsParams. BI mode keeps the item's own
                // value; otherwise share-style rows report 2 and all others report 1.
                if (biMode) {
                    map.put("goods_type", itemModel.goods_type);
                } else {
                    map.put("goods_type", itemType == modeThree ? 2 : 1);    //1普通商品2可分享商品
                }

                String pageName = fragment3.getPageName();
                // Falls back to "live_room" when the fragment has no page name.
                map.put("page", TextUtils.isEmpty(pageName) ? "live_room" : pageName);
                //1-直播列表，2-直播内页,3-直播回看
                if (currentPage.contains("LiveListActivity")) { //直播列表
                    map.put("live_status", 1);
                } else if (currentPage.contains("LiveExplainActivity")) {//直播内页
                    map.put("live_status", 2);
                } else if (currentPage.contains("LivePlayBackActivity")) {//直播回看
                    map.put("live_status", 3);
                }
            }
        } catch (Exception e) {
            LogUtils.printMessage("=test=", e.getMessage());
        }
    }

    private void setPriceText(TextView textView, String price) {
        // An empty price leaves the view's previous text, which a recycled row may still show.
        if (!TextUtils.isEmpty(price)) {
            price = EcoUtil.subZeroAndDot(StringUtil.formatNumberString(price));
            List<PriceItemDo> priceList = new ArrayList<>();
            String[] s = price.split("\\.");
            // Only a price with exactly one dot gets two sizes. For "99.9", the first entry ends
            // at 4 - (1 + 1) = 2 with 18f, covering "99", and the second ends at 4 with 14f,
            // covering ".9". Prices with no dot or several dots are set as plain text.
            if (s.length == 2) {
                priceList.add(new PriceItemDo(18f, price.length() - (s[1].length() + 1)));
                priceList.add(new PriceItemDo(14f, price.length()));
                textView.setText(EcoHtmlUtils.applyPriceSizesSafely(price, priceList));
            } else textView.setText(price);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Read once per bind; "foreshow_page" switches the name, original price and divider to
        // skin colors.
        String type = getFragment().getPageName();
        if (holder instanceof LiveAdvanceHolder && getItem(position) != null) {
            LiveAdvanceItemModel itemModel = getItem(position);
            if (itemModel == null) {
                return;
            }
            EcoImageLoaderUtils.loadImageWithHolder(context, ((LiveAdvanceHolder) holder).ivGoodsPic, itemModel.picture, ImageView.ScaleType.CENTER_CROP, imageSize, imageSize, 8);
            //商品名称
            ((LiveAdvanceHolder) holder).tvGoodsName.setText(EcoStringUtils.orEmptyString(itemModel.name));
            if (type.equals("foreshow_page")) {
                ViewUtil.setSkinTextColor(context, ((LiveAdvanceHolder) holder).tvGoodsName, R.color.black_a);
            }
            //原价
            bindOriginalPrice(((LiveAdvanceHolder) holder).tvOriginalPrice, itemModel.original_price, itemModel.original_price_writing);
            if (type.equals("foreshow_page")) {
                ViewUtil.setSkinTextColor(context, ((LiveAdvanceHolder) holder).tvOriginalPrice, R.color.black_c);
            }
            //VIP价
            bindVipPrice(((LiveAdvanceHolder) holder).tvVipPriceTip, ((LiveAdvanceHolder) holder).tvVipPrice, itemModel.vip_price, itemModel.vip_price_writing);
            //标签部分
            bindPromotionTags(((LiveAdvanceHolder) holder).promotionTags, ((LiveAdvanceHolder) holder).tvSingleTag, itemModel.promotion_list);
            // 促销赞助部分
            bindPromotionLab(((LiveAdvanceHolder) holder).tvPromotionLab, itemModel.promotion_lab);
            //订单数
            if (itemModel.status == 1) {
                // Status 1 shows status_str on a background colored from status_bg_color with 8dp
                // side padding. Every branch sets visibility explicitly, because recycled rows
                // keep whatever the last bind set.
                if (TextUtils.isEmpty(itemModel.status_str)) {
                    //隐藏状态标签
                    ViewUtil.setVisible(((LiveAdvanceHolder) holder).tvStatus, false);
                } else {
                    ViewUtil.setVisible(((LiveAdvanceHolder) holder).tvStatus, true);
                    ((LiveAdvanceHolder) holder).tvStatus.setBackground(createStatusBackground(itemModel.status_bg_color));
                    ((LiveAdvanceHolder) holder).tvStatus.setText(itemModel.status_str);
                    ((LiveAdvanceHolder) holder).tvStatus.setPadding(statusPaddingH, strokeWidth, statusPaddingH, strokeWidth);
                }

            } else {
                // Any other status shows order_number on a fixed drawable with 11dp side padding,
                // and hides the label when the order number is empty.
                if (TextUtils.isEmpty(itemModel.order_number)) {
                    ViewUtil.setVisible(((LiveAdvanceHolder) holder).tvStatus, false);
                } else {
                    ViewUtil.setVisible(((LiveAdvanceHolder) holder).tvStatus, true);
                    ((LiveAdvanceHolder) holder).tvStatus.setBackgroundResource(R.drawable.bg_advance_goods_status_normal);
                    ((LiveAdvanceHolder) holder).tvStatus.setText(itemModel.order_number);
                    ((LiveAdvanceHolder) holder).tvStatus.setPadding(orderPaddingH, strokeWidth, orderPaddingH, strokeWidth);
                }
            }
            // 商品点击
            ((LiveAdvanceHolder) holder).layoutItem.setTag(R.id.item_tag, position);
            ((LiveAdvanceHolder) holder).layoutItem.setOnClickListener(this);
            // 有回看时（回看商品）
            ViewUtil.setVisible(((LiveAdvanceHolder) holder).ivBackPlay, itemModel.review);
            // The replay icon's visibility follows review; its tag and listener are set only when
            // it is shown.
            if (itemModel.review) {
                ((LiveAdvanceHolder) holder).ivBackPlay.setTag(R.id.item_tag, position);
                ((LiveAdvanceHolder) holder).ivBackPlay.setOnClickListener(this);
            }

            // 新样式
            if (isBiStyleOne()) {
                //点击购买
                if (((LiveAdvanceHolder) holder).ivToBuy != null) {
                    ((LiveAdvanceHolder) holder).ivToBuy.setTag(R.id.item_tag, position);
                    ((LiveAdvanceHolder) holder).ivToBuy.setOnClickListener(this);
                }
                // 分割线设置
                if (((LiveAdvanceHolder) holder).divider != null) {
                    // The first row has no divider, so the list does not start with a line.
                    ViewUtil.setVisible(((LiveAdvanceHolder) holder).divider, position != 0);
                }
            }

            // itemType = 3(商品列表)
            if (isShareStyle()) {
                //分割线的控制
                if (((LiveAdvanceHolder) holder).divider != null) {
                    // Same first-row rule for the share layout, with the divider recolored on the
                    // foreshow page.
                    ViewUtil.setVisible(((LiveAdvanceHolder) holder).divider, position != 0);
                    if (type.equals("foreshow_page")) {
                        ViewUtil.setSkinBackgroundId(((LiveAdvanceHolder) holder).divider, R.color.black_e);
                    }
                }
                LiveAdvanceItemModel.ShareInfo shareInfo = itemModel.share_info;
                // The BI share style shows layoutShare with separate prefix and amount views and
                // hides the combined tvShareEarn text.
                if (biMode) { // 新版直播商品样式
                    ViewUtil.setVisible(((LiveAdvanceHolder) holder).layoutShare, true);
                    ViewUtil.setVisible(((LiveAdvanceHolder) holder).tvShareEarn, false);
                    TextView shareTitle = ((LiveAdvanceHolder) holder).tvSharePrefix;
                    TextView textAmount = ((LiveAdvanceHolder) holder).tvShareAmount;
                    LinearLayout shareLy = ((LiveAdvanceHolder) holder).llShareEarn;
                    // A missing share_info is shown as empty text rather than skipping the setText
                    // calls, so a recycled row never keeps another item's amount.
                    shareTitle.setText(EcoStringUtils.orEmptyString(shareInfo == null ? "" : shareInfo.share_amount_prefix_str));
                    textAmount.setText(EcoStringUtils.orEmptyString(shareInfo == null ? "" : shareInfo.share_amount_str));
                    shareLy.setOnClickListener(this);
                    shareLy.setTag(R.id.item_tag, position);
                    // The share block is hidden when both strings are empty, even if share_info
                    // exists.
                    if (shareInfo == null || (TextUtils.isEmpty(shareInfo.share_amount_prefix_str) && TextUtils.isEmpty(shareInfo.share_amount_str))) {
                        ViewUtil.setVisible(shareLy, false);
                    } else {
                        ViewUtil.setVisible(shareLy, true);
                    }
                } else { //旧版直播商品样式
                    // The older style hides layoutShare and shows prefix plus amount in one view;
                    // it is hidden when the amount is blank, but the listener is attached either
                    // way.
                    TextView tvShare = ((LiveAdvanceHolder) holder).tvShareEarn;
                    ViewUtil.setVisible(((LiveAdvanceHolder) holder).layoutShare, false);
                    if (shareInfo == null || StringUtils.isBlankText(shareInfo.share_amount_str)) {
                        //隐藏状态标签
                        ViewUtil.setVisible(tvShare, false);
                    } else {
                        ViewUtil.setVisible(tvShare, true);
                        tvShare.setText(EcoStringUtils.orEmptyString(shareInfo.share_amount_prefix_str) + EcoStringUtils.orEmptyString(shareInfo.share_amount_str));
                    }
                    tvShare.setOnClickListener(this);
                    tvShare.setTag(R.id.item_tag, position);
                }
            }
            // Registers exposure on every bind with action 1; this takes effect only in BI mode.
            trackGoodsClick(holder.itemView, itemModel, position, 1);
        }
    }

    /**
     * 曝光补传
     *
     * @param fP 开始补传位置
     * @param lP 结束补传位置
     */
    @Override
    public void onVisibleRangeChanged(int fP, int lP, LinearLayoutManager linearLayoutManager) {
        try {
            // Both ends are inclusive, and positions outside the data list are skipped.
            for (int i = fP; i <= lP; i++) {
                if (i < 0 || i >= getDataList().size()) {
                    continue;
                }
                // findViewByPosition gives null for a position that is not laid out, and that null
                // view is passed on to both param builders.
                ViewGroup itemView = (ViewGroup) linearLayoutManager.findViewByPosition(i);
                // Each row gets its own key, for example "reupload_ga_live_advance_5" for position
                // 5, and one whmd-bg event is sent per position.
                String uniqueId = "reupload_ga_live_advance_" + i;
                HashMap<String, Object> params = EcoExposeManager.getInstance().buildExposeParams(itemView, uniqueId, i, buildExposeParams(itemView, uniqueId, i));
                GaController.getInstance(QuavolixFramework.getContext()).onEvent("whmd-bg", params);
            }
        } catch (Exception e) {
            // One try wraps the whole loop, so an exception skips the remaining positions after it
            // is logged.
            LogUtils.printMessage("=test=", "liveAdvance  " + e.getMessage());
        }
    }

    @Override
    public void setFragment(EcoBaseFragment frag) {
        // getFragment returns this value, so the page-name checks and exposure tracking follow the
        // new host.
        this.fragment3 = frag;
    }

    public OnDismissListener getDismissListener() {
        return dismissListener;
    }

    public void bindPromotionLab(TextView tvPromotionLab, String promotionLab) {

        // A null view is ignored; an empty label hides it.
        if (tvPromotionLab != null) {
            if (StringUtils.isEmptyText(promotionLab)) {
                ViewUtil.setVisible(tvPromotionLab, false);
            } else {
                ViewUtil.setVisible(tvPromotionLab, true);
                tvPromotionLab.setText(promotionLab);
            }
        }
    }

    public void bindOriginalPrice(TextView originPrice, String itemOriginalPrice, String itemOriginalPriceWriting) {
        if (originPrice == null) {
            return;
        }
        if (StringUtils.isEmptyText(itemOriginalPrice)) {
            ViewUtil.setVisible(originPrice, false);
        } else {
            ViewUtil.setVisible(originPrice, true);
            // The strike-through starts after "¥", so only the number is struck. With the writing
            // "was", the text is "was¥59", priceIndex is 3 + 1 = 4, and the span covers "59".
            int priceIndex = 1;
            String preOriginPriceStr;
            String originPrice_ = "";
            if (!StringUtils.isEmptyText(itemOriginalPriceWriting)) {
                preOriginPriceStr = itemOriginalPriceWriting + "¥";
                priceIndex = itemOriginalPriceWriting.length() + 1;
                originPrice_ = EcoUtil.subZeroAndDot(StringUtil.formatNumberString("" + itemOriginalPrice));
            } else {
                originPrice_ = EcoUtil.subZeroAndDot(StringUtil.formatNumberString("" + itemOriginalPrice));
                preOriginPriceStr = "¥";
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(preOriginPriceStr + originPrice_);
            builder.setSpan(new StrikethroughSpan(), priceIndex, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            originPrice.setText(builder);
            // Anti-aliasing is turned on because the strike line is drawn by the view's paint.
            originPrice.getPaint().setAntiAlias(true);
        }
    }

    public void bindVipPrice(TextView vipPriceTip, TextView itemPrice, String vipPrice, String vipPriceWriting) {
        if (itemPrice == null) {
            return;
        }
        // An empty VIP price hides only the price view, and the tip keeps its previous text and
        // visibility.
        if (StringUtils.isEmptyText(vipPrice)) {
            itemPrice.setVisibility(View.GONE);
        } else {
            if (!StringUtils.isEmptyText(vipPriceWriting)) {
                vipPriceTip.setText(vipPriceWriting + "¥");
            } else {
                vipPriceTip.setText("¥");
            }
            if (!StringUtils.isEmptyText(vipPrice)) {
                ViewUtil.setVisible(vipPriceTip, true);
                ViewUtil.setVisible(itemPrice, true);
                // Splits the number into a large integer part and smaller decimals through
                // setPriceText.
                setPriceText(itemPrice, vipPrice);
            } else {
                ViewUtil.setVisible(vipPriceTip, false);
                ViewUtil.setVisible(itemPrice, false);
            }
        }
    }

    public void bindPromotionTags(TagViewGroup promotionTags, TextView bvr, List<ItemTagsDo> promotion_list) {
        if (promotion_list != null && promotion_list.size() > 0) {//标签部分
            // A single type-11 tag in BI style one is shown as plain text in the single-tag view
            // instead of the tag group; in every other case all tags go to the group.
            if (promotion_list.size() == 1 && promotion_list.get(0).type == 11 && isBiStyleOne()) {
                ViewUtil.setVisible(promotionTags, false);
                ViewUtil.setVisible(bvr, true);
                bvr.setText(promotion_list.get(0).text);
            } else {
                ViewUtil.setVisible(promotionTags, true);
                ViewUtil.setVisible(bvr, false);
                bindTags(promotionTags, promotion_list);
            }
        } else {
            // With no tags, both views are hidden so a recycled row shows none of the previous
            // item's tags.
            ViewUtil.setVisible(promotionTags, false);
            ViewUtil.setVisible(bvr, false);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created lazily on the first call and reused afterwards.
        if (layoutInflater == null) {
            layoutInflater = ViewUtil.chooseInflater(context);
        }
        View view;
        // viewType comes from getItemViewType: 1 gives style_a, 3 gives style_c, and anything else
        // gives the default layout. Views are inflated with no parent.
        if (viewType == styleOne) {
            view = layoutInflater.inflate(R.layout.item_live_goods_style_a, null, false);
        } else if (viewType == modeThree) {
            view = layoutInflater.inflate(R.layout.item_live_goods_style_c, null, false);
            // The non-BI share layout gets 12dp/8dp padding and hides ll_live_dialog; the BI
            // version hides the separate earn view, whose content bind then shows in layoutShare.
            if (!biMode) {
                int px12 = DensityUtil.dp2px(12f);
                int px8 = DensityUtil.dp2px(8f);
                view.setPadding(px12, px8, px12, px8);
                view.findViewById(R.id.ll_live_dialog).setVisibility(View.GONE);
            } else {
                View viewEarn = view.findViewById(R.id.tv_advance_earn);
                viewEarn.setVisibility(View.GONE);//隐藏“赚”
            }
        } else {
            view = layoutInflater.inflate(R.layout.item_live_goods, null, false);
        }
        // Foreshow-page rows get the skin's white background at creation, so every bind reuses it.
        if (getFragment().getPageName().equals("foreshow_page")) {
            ViewUtil.setSkinBackgroundId(view, R.color.white_an);
        }
        return new LiveAdvanceHolder(view);
    }

    /**
     * 设置统计额外参数
     *
     * @param extraParams
     */
    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * 设置item样式  样式1、样式2 和 样式3
     *
     * @param itemType
     */
    public void setItemType(int itemType) {
        // Any other value is ignored and the previous type is kept.
        if (itemType == styleOne || itemType == styleTwo || itemType == modeThree) {
            this.itemType = itemType;
        }
    }

    /**
     * bi统计
     */
    public void enableBiMode() {
        // There is no way to turn BI mode off again.
        biMode = true;
    }

    public void setLiveMarketType(String liveMarketType) {
        this.liveMarketType = liveMarketType;
    }

    @Override
    protected EcoBaseFragment getFragment() {
        return fragment3;
    }

    @Override
    public int getItemViewType(int position) {
        // BI style one is checked first, then share style. So itemType 3 gives the share layout in
        // both modes, and itemType 1 without BI mode gives the default layout.
        if (isBiStyleOne()) {
            return styleOne;
        } else if (isShareStyle()) {
            return modeThree;
        } else {
            return styleTwo;
        }
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        try {
            // The position comes from the tag set during bind; a view with no tag fails when it is
            // unboxed, and the catch below logs it.
            Integer position = (Integer) view.getTag(R.id.item_tag);
            LiveAdvanceItemModel itemModel = getItem(position);
            if (id == R.id.layout_item_advance) { // 商品列表
                // Each button returns early when ViewUtil.isThrottledLong reports it throttled,
                // using a separate tag id per button so they throttle independently.
                if (ViewUtil.isThrottledLong(view, R.id.item_click_tag)) {
                    return;
                }
                // An item tap sends the BI click (with no view), then the standard click with
                // operate 1, then opens redirect_url.
                trackGoodsClick(null, itemModel, position, 2);
                reportOperate(position, 1);
                if (itemModel != null) EcoUriHelper.handleUri(context, itemModel.redirect_url);
            } else if (id == R.id.iv_back_play) {
                if (ViewUtil.isThrottledLong(view, R.id.btn_click_tag)) {
                    return;
                }
                // The replay tap reports operate 2 and opens the replay URL instead of the item
                // page.
                reportOperate(position, 2);
                if (itemModel != null) EcoUriHelper.handleUri(context, itemModel.review_redirect_url);
            } else if (id == R.id.iv_to_buy) { // 直接购买
                if (ViewUtil.isThrottledLong(view, R.id.buy_click_tag)) {
                    return;
                }
                // The buy tap reports operate 1 like an item tap but sends no BI click event.
                reportOperate(position, 1);
                if (itemModel != null) EcoUriHelper.handleUri(context, itemModel.redirect_url);
            } else if (id == R.id.ll_share_earn || id == R.id.tv_advance_earn) { // 分享赚
                // The share tap sends no statistics and opens share_info's own URL only when
                // share_info exists.
                if (itemModel != null && itemModel.share_info != null) {
                    EcoUriHelper.handleUri(context, itemModel.share_info.redirect_url);
                }
            }
        } catch (Exception e) {
            LogUtils.printMessage("=test=", e.getMessage());
        }
    }
}
