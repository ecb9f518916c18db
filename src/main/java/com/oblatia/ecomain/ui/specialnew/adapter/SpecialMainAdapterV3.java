/*
 * Binds brand-sale goods into one-column or two-column card holders, chosen for the whole list by
 * itemStyle, and reports click and exposure analytics for each card. The setters fill shared
 * fields (presenter, sort type, navigation, coupon and floor-offset flags) that fillGoodsBiParams
 * reads when it builds parameters for both exposure (action 1) and click (action 2) events. On
 * each bind, the item id is resolved for the exposure record first, then the card is filled, then
 * exposure is tracked. The presenter must be set before items are bound; otherwise the analytics
 * calls throw and the exception is only logged.
 */
package com.oblatia.ecomain.ui.specialnew.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.manager.QuavolixBiAgentHelper;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.holder.CommonChannelOneHolder;
import com.oblatia.ecomain.holder.CommonChannelTwoHolder;
import com.oblatia.ecomain.model.SpecialShopItemModel;
import com.oblatia.ecomain.ui.specialnew.SpecialMainPresenterV3;
import com.oblatia.ecomain.ui.specialnew.holder.MainSpecialTabCategoryTitleHolder;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 品牌特卖商品列表
 * v3使用
 */
public class SpecialMainAdapterV3 extends BaseRecyclerAdapter<SpecialShopItemModel, BaseViewHolder> {

    /**
     * Together with VIEW_TYPE_DEFAULT, onCreateViewHolder maps this to the category title holder.
     */
    public static final int VIEW_TYPE_CATEGORY_TITLE = 10001;
    public static final int VIEW_TYPE_DEFAULT = 0x0;
    private QuavolixBiAgentHelper agentHelper;
    /**
     * When true, every reported floor is shifted by one more, so position 0 is reported as floor 2
     * instead of 1.
     */
    private boolean floorOffset = false;
    // 是否有优惠券
    private boolean couponFlag;
    private Context context;
    private EcoBaseFragment fragment;
    private OnSpecialItemClickListener itemClickListener;
    // 当前的排序方式
    private int sortType;
    // 列表样式, 1 为单列, 其它为双列
    private int itemStyle;
    // 当前的大分类名字
    private String navigationName;
    // 当前的大分类id
    private int navigationId;
    // 导航类型
    private int navigationType;
    /**
     * Supplies the mall id for the analytics parameters; there is no null check before use.
     */
    private SpecialMainPresenterV3 presenter;
    private CommonListHelper listHelper;
    /**
     * Both spacing values are converted from dp once in the constructor and feed itemWidth.
     */
    private int horizontalMargin;
    private int innerPadding;
    /**
     * Width available inside a two-column card; bindChannelTwoHolder uses it to decide whether the
     * original price fits.
     */
    private int itemWidth;
    /**
     * Created lazily on the first two-column bind and reused, so text is not measured with a fresh
     * paint on every bind.
     */
    private TextPaint textPaint;

    public SpecialMainAdapterV3(Context context, EcoBaseFragment fragment) {
        super(context);
        this.context = context;
        this.fragment = fragment;
        listHelper = new CommonListHelper(context);
        horizontalMargin = DeviceUtils.dp2px(context, 12f);
        innerPadding = DeviceUtils.dp2px(context, 8f);
        // Three margins (left, middle, right) split across two columns, minus the card's inner
        // padding on both sides. For example, a 1080px screen at density 3 gives margin 36 and
        // padding 24, so (1080 - 108) / 2 - 48 = 438px.
        itemWidth = (DeviceUtils.getScreenWidth(this.context) - horizontalMargin * 3) / 2 - innerPadding * 2;
    }

    /**
     * 获取bi统计参数
     *
     * @param params
     * @param action   事件动作 1:曝光, 2: 点击
     * @param position
     */
    private void fillGoodsBiParams(HashMap<String, Object> params, int action, int position) {
        SpecialShopItemModel item = getItem(position);
        int offset = floorOffset ? 1 : 0;

        // bi_item_data is nested under goods_info, while bi_data is merged flat. The fixed keys
        // are put after the merge, so they override any same-named keys in bi_data.
        if (item.bi_item_data != null) {
            params.put("goods_info", item.bi_item_data);
        }
        if (item.bi_data != null) {
            params.putAll(item.bi_data);
        }
        params.put("event", "goods");
        params.put("action", action);
        params.put("mall_id", presenter.getDataManager().getMallId());
        params.put("mall_styletype", 1);

        // Maps the list sort onto the reported code: 0 becomes 1, 1 or 2 become 3, and any other
        // value, such as 3, becomes 2.
        int sort = sortType == 0 ? 1 : sortType == 1 || sortType == 2 ? 3 : 2;
        params.put("sort_type", sort);
        params.put("is_coupon", couponFlag ? "1" : "0");//是否有优惠券
        // -1 means no navigation is selected, so the key is omitted. If setNavigation was never
        // called, the id is 0 and is still sent.
        if (navigationId != -1) {
            params.put("navigation_id", navigationId);//当前筛选栏id
        }
        if (StringUtils.isNotNull(navigationName)) {
            params.put("navigation_name", navigationName);//当前筛选栏分类名称
        }
        params.put("navigation_type", String.valueOf(navigationType));//导航类型
        // Floor is 1-based. For example, position 4 with floorOffset set gives 4 + 1 + 1 = 6.
        params.put("floor", position + 1 + offset);//楼层位置
        // By the time this runs from onBindViewHolder, recordExposure may have filled item_id from
        // the redirect URL.
        params.put("goods_id", item.item_id);//商品ID
        params.put("goods_title", item.name);//商品标题
        params.put("is_main", "0");//是否推荐位
        // getItemViewType returns only 102 or 1002, so exactly one of these branches applies.
        int itemViewType = getItemViewType(position);
        if (itemViewType == 102) {
            // 一列
            params.put("goods_list_show_type", 1);
        } else if (itemViewType == 1002) {
            // 两列
            params.put("goods_list_show_type", 2);
        }
    }

    private void sendGoodsClickGa(int position) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            fillGoodsBiParams(params, 2, position);
            // The redirect URL is passed with the click event. Any failure, including a missing
            // presenter, is logged rather than thrown, so a click is never blocked by analytics.
            EcoGaManager.getInstance().sendEventWithPending("goods", params, getItem(position).redirect_url);
        } catch (Exception e) {
            LogUtils.logException(getClass().getSimpleName(), e);
        }
    }

    private void bindChannelOneHolder(BaseViewHolder holder, int position) {
        SpecialShopItemModel item = getItem(position);
        listHelper.setEcoTextNullable(((CommonChannelOneHolder) holder).titleText, item.name);
        listHelper.loadDefaultCardImage(((CommonChannelOneHolder) holder).picImage, item.pict_url);
        // one_style is optional, so its corner image, tags and price label fall back to null for
        // the helper to handle.
        listHelper.loadDoubleImage(((CommonChannelOneHolder) holder).cornerImage, null == item.one_style ? null : item.one_style.corner_pict_url);
        listHelper.setHomeTags(((CommonChannelOneHolder) holder).tagGroup, null == item.one_style ? null : item.one_style.promotion_tag_list);
        listHelper.setPriceParts(((CommonChannelOneHolder) holder).vipPriceStrText,
                ((CommonChannelOneHolder) holder).vipPriceText,
                item.vip_price,
                null == item.one_style ? null : item.one_style.vip_price_str);
        // String concatenation turns the numeric original price into text for the strike-through
        // view.
        listHelper.setStrikeText(((CommonChannelOneHolder) holder).originalPriceText, item.original_price + "", item.original_price_str);
        listHelper.setTextOnly(((CommonChannelOneHolder) holder).saleCountText, item.purchase_str);
        listHelper.setTextOrHide(((CommonChannelOneHolder) holder).couponText, item.discount_lab);
        setItemClickListener(((CommonChannelOneHolder) holder).itemView, item, position);
    }

    private void bindChannelTwoHolder(BaseViewHolder holder, int position) {
        SpecialShopItemModel item = getItem(position);
        listHelper.setEcoTextNullable(((CommonChannelTwoHolder) holder).titleText, item.name);
        listHelper.loadTopRoundedImageRadius(((CommonChannelTwoHolder) holder).picImage, item.pict_url, 12);
        listHelper.loadCoverImageRadius(((CommonChannelTwoHolder) holder).cornerImage, null == item.two_style ? null : item.two_style.corner_pict_url, 12);
        listHelper.setHomeTags(((CommonChannelTwoHolder) holder).tagGroup, null == item.two_style ? null : item.two_style.promotion_tag_list);
        // Returns the measured width of the price view, which is used in the fit check below.
        int viewWidth = listHelper.setPriceMeasured(((CommonChannelTwoHolder) holder).vipPriceText,
                item.vip_price,
                null == item.two_style ? null : item.two_style.vip_price_str);
        ((CommonChannelTwoHolder) holder).saleCountText.setText(EcoStringUtils.nullToEmpty(item.purchase_str));
        if (textPaint == null) {
            textPaint = new TextPaint();
        }
        // The size is set on every bind because the shared paint must match the 10sp sale and
        // original-price text.
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.sp_10));
        // 空间足够时才显示原价
        float totalWidth = textPaint.measureText(item.purchase_str) +
                textPaint.measureText("¥" + EcoUtil.subZeroAndDot(StringUtil.formatDouble(item.original_price))) + viewWidth;
        if (totalWidth <= itemWidth) {
            listHelper.setStrikePriceSymbol(((CommonChannelTwoHolder) holder).originalPriceText, item.original_price + "");
        } else {
            ViewUtil.setVisible(((CommonChannelTwoHolder) holder).originalPriceText, false);
        }
        setItemClickListener(((CommonChannelTwoHolder) holder).itemView, item, position);
    }

    private void trackBrandGoodsExposure(View view, String tag, int position) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            fillGoodsBiParams(map, 1, position);
            // The incoming tag is replaced, so the exposure key is always ga_brand_goods_ followed
            // by the position.
            tag = "ga_brand_goods_" + position;
            EcoGaManager.getInstance().trackFragmentExposure(getFragment(), view, position, tag, map);
        } catch (Exception e) {
            LogUtils.logException(this.getClass().getSimpleName(), e);
        }
    }

    private void setItemClickListener(final View itemView, final SpecialShopItemModel item, final int position) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logDebug("setOnClickListener", "onItemClick: ");
                // Repeated clicks on the same view within the throttle window are dropped, using
                // the item_click_tag view tag.
                if (ViewUtil.isThrottled(itemView, R.id.item_click_tag)) {
                    LogUtils.logDebug("setOnClickListener", "onItemClick: return");
                    return;
                }
                // Without a network, the click does nothing: no event is logged and the listener
                // is not called. Otherwise the analytics events are sent before navigation is
                // handed to the listener.
                if (EcoNetWorkStatusUtils.isNetworkAvailable()) {
                    MobclickAgent.onEvent(getContext(), "ppzc-spxq");
                    sendGoodsClickGa(position);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item, position);
                    }
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Order matters: recordExposure may write item_id back onto the item before the bind and
        // exposure tracking read it.
        super.onBindViewHolder(holder, position);
        recordExposure(position);
        if (holder instanceof CommonChannelOneHolder) {
            bindChannelOneHolder(holder, position);
        } else if (holder instanceof CommonChannelTwoHolder) {
            bindChannelTwoHolder(holder, position);
        }
        trackBrandGoodsExposure(holder.itemView, "brand_goods_" + position, position);
    }

    @Override
    public void recordExposure(int position) {
        super.recordExposure(position);
        SpecialShopItemModel item = getItem(position);
        if (null == item) {
            return;
        }
        LogUtils.logDebug(getClass().getSimpleName(), "recordExposure:position = " + position
                + " name" + item.name);
        if (TextUtils.isEmpty(item.item_id)) {
            item.item_id = EcoStringUtils.getUrlParam("item_id", item.redirect_url);
        }

        if (TextUtils.isEmpty(item.item_id)) {
            return;
        }
        ExposureRecordDo exposureRecordDo = ExposureRecordDo.getDo("", item.item_id);
        // The recorder is optional; without one, only the id backfill above takes effect.
        if (getExposureRecorder() != null) {
            getExposureRecorder().exposureRecord(position, exposureRecordDo);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder view;
        // 102 is the one-column card and 1002 the two-column card, which also gets a skin-aware
        // rounded background. Any unknown type falls back to the one-column card.
        switch (viewType) {
            case VIEW_TYPE_DEFAULT:
            case VIEW_TYPE_CATEGORY_TITLE:
                View titleView = ViewUtil.chooseInflater(getContext()).inflate(R.layout.item_special_tab_category_title, parent, false);
                view = new MainSpecialTabCategoryTitleHolder(titleView);
                break;
            case 102:
                View one = ViewUtil.chooseInflater(getContext()).inflate(R.layout.common_channel_item_one, parent, false);
                view = new CommonChannelOneHolder(one);
                break;
            case 1002:
                View two = ViewUtil.chooseInflater(getContext()).inflate(R.layout.common_channel_item_two, parent, false);
                ViewUtil.setSkinGradientColor(getContext(), two, R.drawable.white_round_12, R.color.white_an);
                view = new CommonChannelTwoHolder(two);
                break;
            default:
                View def = ViewUtil.chooseInflater(getContext()).inflate(R.layout.common_channel_item_one, parent, false);
                view = new CommonChannelOneHolder(def);
                break;
        }
        // Every holder, whichever branch created it, is given the adapter context before being
        // returned.
        view.attachContext(getContext());
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on itemStyle, not on position, so all rows share one layout: 1 is
        // single column and anything else is two columns.
        return itemStyle == 1 ? 102 : 1002;
    }

    public void setPresenter(@NonNull SpecialMainPresenterV3 presenter) {
        this.presenter = presenter;
    }

    public void setFloorOffset(boolean floorOffset) {
        this.floorOffset = floorOffset;
    }

    public void setCouponFlag(boolean couponFlag) {
        this.couponFlag = couponFlag;
    }

    public void setOnItemClickListener(OnSpecialItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemStyle(int itemStyle) {
        this.itemStyle = itemStyle;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setNavigationType(int navigationType) {
        this.navigationType = navigationType;
    }

    /**
     * Pass -1 as the id to leave navigation_id out of the analytics parameters.
     */
    public void setNavigation(String navigationName, int navigationId) {
        this.navigationName = navigationName;
        this.navigationId = navigationId;
    }

    public interface OnSpecialItemClickListener {
        void onItemClick(SpecialShopItemModel item, int position);
    }

    /**
     * Created lazily; the fragment is attached only if the helper does not already have one.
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

    protected EcoBaseFragment getFragment() {
        return fragment;
    }
}
