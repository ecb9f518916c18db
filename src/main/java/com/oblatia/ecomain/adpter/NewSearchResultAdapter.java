/*
 * Binds a mixed list of search results to a RecyclerView: each row's view type picks a layout
 * registered in the constructor and a bind method in convert, covering single- and double-column
 * goods, a pinned title, empty, load-end and recommendation rows. Goods rows get an exposure
 * tracker through ExposeMaker and a click listener that logs a goods click and then opens the
 * row's redirect_url. Both draw on shared state from the setters (keyword, sortType, chooseId,
 * priceOrder) and on pinnedPosition, which is recorded when the pinned title row binds. Exposure
 * parameters are fixed when a row binds, while click parameters are read at click time.
 */
package com.oblatia.ecomain.adpter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.wukong.ExposeMaker;
import com.oblatia.ecobase.adapter.EcoMultiItemQuickAdapter;
import com.oblatia.ecobase.constants.EcoScheme;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.flowlayout.FlowLayout;
import com.oblatia.ecobase.view.flowlayout.TagAdapter;
import com.oblatia.ecobase.view.flowlayout.TagFlowLayout;
import com.oblatia.ecobase.widget.PinnedDecoration.utils.FullSpanUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.controller.CommonListHelper;
import com.oblatia.ecomain.controller.SearchResultHelper;
import com.quavolix.eco.model.SearchResultItemModel;
import com.oblatia.ecomain.view.TagViewGroup;
import com.oblatia.ecoui.brvah.BaseViewHolder;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class NewSearchResultAdapter extends EcoMultiItemQuickAdapter<SearchResultItemModel, BaseViewHolder> {

    /**
     * Adapter-defined row types; onAttachedToRecyclerView makes all five span every column of a
     * grid, so they sit on their own line beside the goods cells.
     */
    public static final int TYPE_PINNED_TITLE = 10000;
    public static final int TYPE_PINNED_SPACE = 10001;
    public static final int TYPE_LOAD_END = 10002;
    public static final int TYPE_EMPTY = 10003;
    public static final int TYPE_RECOMMEND = 10004;

    private Context context;
    private String keyword;

    private CommonListHelper commonListHelper;
    private SearchResultHelper searchResultHelper;
    private SearchRecommendInf recommendListener;

    private int sortType; // 排序类型，对应 search_tab_type 取值 0：默认 1：价格 2：销量 3：选择排序
    private String chooseId; // 选择排序中的二级id
    private int priceOrder; // 传入1时为正序，否则为逆序

    /**
     * Starts at 0, which exposeItem and the click handler treat as "no title", leaving positions
     * unchanged. With the title bound at 4, a Taobao item at position 7 reports 7 - 4 - 1 = 2.
     */
    private int pinnedPosition; // 标题的position 淘宝商品统计的position 即 其他的position - 标题的position - 1

    public NewSearchResultAdapter(Context context, SearchRecommendInf recommendListener) {
        // Starts with no data; rows arrive later through the base adapter's data methods.
        super(null);
        this.context = context;
        this.recommendListener = recommendListener;
        searchResultHelper = new SearchResultHelper(context);
        commonListHelper = new CommonListHelper(context);

        // These numeric goods types must match the case labels in convert: 100 and 1000 are bound
        // through SearchResultHelper, while 102 and 1002 use the common-list layouts bound through
        // CommonListHelper.
        addItemType(100, R.layout.item_search_single);
        addItemType(1000, R.layout.item_search_double);
        addItemType(102, R.layout.common_list_single);
        addItemType(1002, R.layout.common_list_double);
        addItemType(TYPE_PINNED_TITLE, R.layout.item_search_pinned_title);
        addItemType(TYPE_LOAD_END, R.layout.item_search_load_end);
        addItemType(TYPE_EMPTY, R.layout.item_search_empty);
        addItemType(TYPE_RECOMMEND, R.layout.item_search_recommend);
    }

    @Override
    public void convert(BaseViewHolder helper, SearchResultItemModel item) {
        switch (helper.getItemViewType()) {
            case TYPE_PINNED_TITLE:
                // Overwritten each time the title row binds, so positions reported for rows bound
                // earlier are not recalculated.
                pinnedPosition = helper.getAdapterPosition();
                break;
            case 100:
                // Only the 100 and 1000 types are also recorded with the exposure recorder; 102
                // and 1002 get the ExposeMaker tracker alone.
                exposeItemAt(helper.getAdapterPosition());
                bindSingleItemView(helper, item);
                // Set after binding but before exposeItem, because buildTrackParams copies
                // style_type into the exposure map: 1 for single-column rows, 2 for double-column
                // rows.
                item.style_type = 1;
                exposeItem(helper, item);
                break;
            case 1000:
                exposeItemAt(helper.getAdapterPosition());
                bindDoubleItemView(helper, item);
                item.style_type = 2;
                exposeItem(helper, item);
                break;
            case 102: // 商品一列全展示
                bindSingleItem(helper, item);
                item.style_type = 1;
                exposeItem(helper, item);
                break;
            case 1002: // 商品两列全展示
                bindDoubleItem(helper, item);
                item.style_type = 2;
                exposeItem(helper, item);
                break;
            case TYPE_EMPTY:
                bindEmpty(helper, item);
                break;
            case TYPE_LOAD_END:
                bindBackHomeButton(helper);
                break;
            case TYPE_RECOMMEND:
                bindRecommend(helper, item);
                break;
            default:
                // Unlisted types, including TYPE_PINNED_SPACE, fall through to the two-column
                // binding.
                bindDoubleItem(helper, item);
        }
    }

    /**
     * item曝光统计
     */
    private void exposeItem(BaseViewHolder baseViewHolder, SearchResultItemModel item) {

        // Any failure while building the tracker is logged and swallowed, so the row still shows
        // even if exposure tracking fails.
        try {
            long open_id;
            // Falls back to id when open_id is zero or negative; for example, open_id 0 and id 55
            // give the event "goods_55".
            if (item.open_id > 0)
                open_id = item.open_id;
            else
                open_id = item.id;

            String event = "goods_" + open_id;

            HashMap<String, Object> map = buildTrackParams(item);
            map.put("open_id", open_id);
            int pos = baseViewHolder.getLayoutPosition();
            // Only Taobao goods are shifted, and only once a title position is known.
            if (item.isTaoGoods && pinnedPosition != 0) {
                // 淘宝商品的位置从标题之后开始计算
                pos = pos - pinnedPosition - 1;
            }
            map.put("position", pos);

            // Attaches the event name and parameter map to the row's view, so the exposure is
            // reported with the values captured at this bind.
            ExposeMaker.bindExposure(baseViewHolder.itemView, event, map, -1);

            // Stores the raw layout position, unlike the "position" entry above, which may be
            // shifted for Taobao goods.
            baseViewHolder.itemView.setTag(R.id.trace_data_pos, baseViewHolder.getLayoutPosition());

        } catch (Exception e) {
            LogUtils.logException(TAG, e);
        }

    }

    /**
     * Builds keyword, style_type and sort fields, then merges every query parameter parsed from
     * redirect_url. Because putAll runs last, a URL parameter with the same key, such as keyword,
     * replaces the value set earlier.
     */
    public HashMap<String, Object> buildTrackParams(SearchResultItemModel item) {

        HashMap<String, Object> params = new HashMap<>();

        params.put("keyword", EcoStringUtils.toSafeString(keyword));
        params.put("style_type", item.style_type);
        putSortParams(params);
        params.putAll(EcoStringUtils.parseUrlParams(item.redirect_url));

        return params;
    }

    /**
     * 商品两列全展示
     */
    private void bindDoubleItem(BaseViewHolder holder, SearchResultItemModel item) {
        // Prices are numbers turned into text by appending "", so a price of 0 shows as "0" and is
        // not left out.
        commonListHelper.setTitle((TextView) holder.getView(R.id.common_double_title), item.name);
        commonListHelper.loadDoublePicture((LoaderImageView) holder.getView(R.id.common_double_main_pic), item.picture);
        commonListHelper.setTags((TagViewGroup) holder.getView(R.id.common_double_tags), item.promotion);
        commonListHelper.setDoubleVipPrice((TextView) holder.getView(R.id.common_double_price), item.vip_price + "", item.vip_price_writing);
        commonListHelper.setOriginalPrice((TextView) holder.getView(R.id.common_double_original_price), item.original_price + "");
        commonListHelper.setPurchaseText((TextView) holder.getView(R.id.common_double_sale_count), item.purchase_btn);

        // 绑定到的container（用于点击）
        bindItemClick(holder.getView(R.id.common_double_root),item, holder.getAdapterPosition());
    }

    /**
     * 商品一行全展示
     */
    private void bindSingleItem(BaseViewHolder helper, SearchResultItemModel item) {
        // Same steps as bindDoubleItem against the single-column view ids, plus separate
        // original-price wording and a coupon label.
        commonListHelper.setTitle((TextView) helper.getView(R.id.common_single_title), item.name);
        commonListHelper.loadSinglePicture((LoaderImageView) helper.getView(R.id.common_single_main_pic), item.picture);
        commonListHelper.setSingleOriginalPrice((TextView) helper.getView(R.id.common_single_original_price), item.original_price + "", item.original_price_writing);
        commonListHelper.setSingleVipPrice((TextView) helper.getView(R.id.common_single_vip_price_str), (TextView) helper.getView(R.id.common_single_vip_price), item.vip_price + "", item.vip_price_writing);
        commonListHelper.setPurchaseText((TextView) helper.getView(R.id.common_single_sale_count), item.purchase_btn);
        commonListHelper.setCouponText((TextView) helper.getView(R.id.common_single_tv_coupon), item.promotion_lab);

        // 绑定到的container（用于点击）
        bindItemClick(helper.getView(R.id.common_single_root), item, helper.getAdapterPosition());
    }

    /**
     * The message reads model.recommendList.get(0), so this row type expects at least one
     * recommendation.
     */
    private void bindRecommend(BaseViewHolder holder, final SearchResultItemModel model) {
        final TagFlowLayout tagFlowLayout = (TagFlowLayout) holder.getView(R.id.tfl_recommend);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagFlowLayout.getLayoutParams();
        // Reads the RecyclerView's current layout manager: a negative bottom margin for linear
        // layouts, a positive one for grids.
        if (!(getRecyclerView().getLayoutManager() instanceof GridLayoutManager)) {
            layoutParams.bottomMargin = -(int) context.getResources().getDimension(R.dimen.dp_value_5);
        } else {
            layoutParams.bottomMargin = (int) context.getResources().getDimension(R.dimen.dp_value_5);
        }

        ((TextView) holder.getView(R.id.tv_recommend_content)).setText("没有找到相关宝贝，推荐“" + model.recommendList.get(0) + "”的搜索结果，试试");

        // One tag per recommendList entry; each TextView is inflated without attaching, and the
        // flow layout adds it.
        tagFlowLayout.setAdapter(new TagAdapter(model.recommendList) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                TextView tv = (TextView) mLayoutInflater.inflate(R.layout.search_result_recommend, tagFlowLayout, false);
                tv.setText((String) model.recommendList.get(position));
                return tv;
            }
        });
        // Forwards the tapped string to recommendListener and returns true even when no listener
        // is set.
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (recommendListener != null) {
                    recommendListener.onRecommendClick(model.recommendList.get(position));
                }
                return true;
            }
        });
    }

    /**
     * 没有数据
     */
    private void bindEmpty(BaseViewHolder holder, SearchResultItemModel item) {
        // When StringUtils.isNull treats emptyMsg as null, the layout's own text stays.
        if (!StringUtils.isNull(item.emptyMsg)) {
            ((TextView) holder.getView(R.id.tv_no)).setText(item.emptyMsg);
        }
    }

    /**
     * 返回首页 按钮
     */
    private void bindBackHomeButton(BaseViewHolder holder) {
        holder.getView(R.id.btn_back_home).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The Umeng event is sent before navigating to the home scheme.
                MobclickAgent.onEvent(context, "ssspjg-fhsy");
                EcoUriHelper.handleUri(context, EcoScheme.HOME);

            }
        });
    }

    /**
     * 绑定单列view 实际绑定数据和监听等
     */
    private void bindSingleItemView(BaseViewHolder baseViewHolder, SearchResultItemModel searchResultModel) {
        // Info is bound before extras, using the same holder and model.
        searchResultHelper.bindSingleInfo(baseViewHolder, searchResultModel);
        searchResultHelper.bindSingleExtras(baseViewHolder, searchResultModel);

        // 绑定到的container（用于点击）
        bindItemClick(baseViewHolder.getView(R.id.rl_single_root), searchResultModel, baseViewHolder.getAdapterPosition());
    }


    /**
     * 绑定双列view 实际绑定数据和监听
     */
    private void bindDoubleItemView(BaseViewHolder baseViewHolder, SearchResultItemModel searchResultModel) {

        searchResultHelper.bindDoubleInfo(baseViewHolder, searchResultModel);
        searchResultHelper.bindDoubleExtras(baseViewHolder, searchResultModel);

        // 绑定到的container（用于点击）
        bindItemClick(baseViewHolder.getView(R.id.rl_double_root), searchResultModel, baseViewHolder.getAdapterPosition());
    }

    /**
     * position is captured when the row binds, not when it is clicked. The tracking step sits in
     * its own try, so navigation still runs if tracking throws.
     */
    public void bindItemClick(View container, final SearchResultItemModel model, final int position) {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String protocolStr = model.redirect_url;
                    String itemId = EcoStringUtils.getUrlParam("item_id", protocolStr);
                    EcoStatisticsManager.getInstance().setCurrentPage("058");
                    Map<String, Object> map = new ArrayMap<>();
                    map.put("item_id", itemId);
                    map.put("keyword", EcoStringUtils.toSafeString(keyword));
                    // Here style_type is the model's itemViewType as text, for example "1000", and
                    // not the 1 or 2 used for exposure.
                    map.put("style_type", String.valueOf(model.itemViewType));
                    putSortParams(map);

                    // Taobao goods are tracked under "006000" with the title-relative position;
                    // other goods use "005000" with the raw position.
                    if (model.isTaoGoods) {
                        int pos = position;
                        if (pinnedPosition == 0) {
                            pos = position;
                        } else {
                            // With the title at 3, a click at position 5 reports 5 - 3 - 1 = 1.
                            pos = pos - pinnedPosition - 1;
                        }
                        EcoStatisticsManager.getInstance().trackGoodsClick("006000", pos, String.valueOf(model.id), map);
                    } else {
                        EcoStatisticsManager.getInstance().trackGoodsClick("005000", position, String.valueOf(model.id), map);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try, so the row opens its redirect_url whether or not tracking
                // succeeded.
                EcoUriHelper.handleUri(context, model.redirect_url);
            }
        });
    }

    /**
     * A null map is ignored. For sortType 1, priceOrder 1 gives "price-rise" and any other value
     * gives "price-drop". An unknown sortType falls back to "default" without a choose_id entry.
     */
    private void putSortParams(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        switch (sortType) {
            case 0:
                map.put("search_tab_type", "default");
                map.put("choose_id", chooseId);
                break;
            case 1:
                map.put("search_tab_type", priceOrder == 1 ? "price-rise" : "price-drop");
                map.put("choose_id", chooseId);
                break;
            case 2:
                map.put("search_tab_type", "sale");
                map.put("choose_id", chooseId);
                break;
            case 3:
                // 选择排序
                map.put("search_tab_type", "choose");
                map.put("choose_id", chooseId);
                break;
            default:
                map.put("search_tab_type", "default");
                break;
        }
    }

    @Override
    public void exposeItemAt(int position) {
        super.exposeItemAt(position);
        // After the base class handles the position, the item is also recorded, but only when it
        // exists and has a non-empty item_id.
        SearchResultItemModel item = getItem(position);

        if (item == null) return;
        if (TextUtils.isEmpty(item.item_id)) return;
        ExposureRecordDo exposureRecordDo = ExposureRecordDo.get("", item.item_id);

        // Skipped when the base class has no exposure recorder.
        if (getExposureRecorder() != null) {
            getExposureRecorder().record(position, exposureRecordDo);
        }
    }

    @Override
    public LayoutInflater getInflater(Context context) {
        // Rows are inflated through ViewUtil.chooseInflater and not a plain LayoutInflater.from.
        return ViewUtil.chooseInflater(context);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Must run after super so the adapter is attached; in a grid the listed types then span
        // the full row.
        FullSpanUtil.setFullSpan(recyclerView, this,
                TYPE_PINNED_TITLE,
                TYPE_PINNED_SPACE,
                TYPE_LOAD_END,
                TYPE_EMPTY,
                TYPE_RECOMMEND);
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setChooseId(String chooseId) {
        this.chooseId = chooseId;
    }

    public void setPriceOrder(int priceOrder) {
        this.priceOrder = priceOrder;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Called from a recommendation tag tap with that tag's text.
     */
    public interface SearchRecommendInf {
        void onRecommendClick(String recommendStr);
    }
}
