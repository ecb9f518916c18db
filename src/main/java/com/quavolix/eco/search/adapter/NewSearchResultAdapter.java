/*
 * Binds search-result rows of several view types (full goods cards, compact cards, hot-word groups
 * and footers) in a multi-type RecyclerView adapter, and wires their clicks and exposure tracking.
 * The host configures the adapter through setters (keyword, tab and sort type, search params,
 * popup mode, header count) before rows bind, and the analytics maps built later read those
 * fields. Each goods row goes through convert, which binds views, sets style_type, then records
 * exposure. A click runs handleItemClick, which sends a click event, in popup mode opens the full
 * result page first, then opens the item's redirect URL through a Handler.
 */
package com.quavolix.eco.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavolix.eco.search.R;
import com.quavolix.eco.search.bean.SearchResultItemModel;
import com.quavolix.eco.search.bean.SearchResultParams;
import com.quavolix.eco.search.helper.SearchPopUpsViewHelper;
import com.quavolix.eco.search.helper.SearchResultGaHelper;
import com.quavolix.eco.search.helper.SearchResultHelper;
import com.quavolix.eco.search.ui.searchresult.NewSearchResultActivity;
import com.quavolix.eco.search.widget.AverageViewGroup;
import com.quavolix.wukong.ExposeMaker;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.adapter.EcoMultiItemQuickAdapter;
import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper;
import com.oblatia.ecobase.constants.EcoScheme;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.interaction.EcoProtocolHelper;
import com.oblatia.ecobase.listener.OnGaExposureListener;
import com.oblatia.ecobase.manager.QuavolixBiAgentHelper;
import com.oblatia.ecobase.model.HomeHotWordModel;
import com.oblatia.ecobase.model.PromotionTag;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.EcoGaSearchManager;
import com.oblatia.ecobase.statistics.ga.GaPageManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ListUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.HomeTagViewGroup;
import com.oblatia.ecobase.widget.PinnedDecoration.utils.FullSpanUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The view-type codes registered in the constructor pick the layout, and convert dispatches on the
 * same codes. Types with no case in convert fall through to the compact binding, with no exposure
 * tracking.
 */
public class NewSearchResultAdapter extends EcoMultiItemQuickAdapter<SearchResultItemModel, BaseViewHolder> {

    /**
     * Footer type that shows the back-home button; onAttachedToRecyclerView makes it span the full
     * row.
     */
    public static final int TYPE_LOAD_END = 10002;
    /**
     * Hot-word group type; also made full-span so the word group takes a whole row in a grid.
     */
    public static final int TYPE_RECOMMEND_WORD = 10004;

    private Context context;
    /**
     * View fields filled by findViews for the holder being bound; they point at the last bound row
     * and are only meaningful during that bind call.
     */
    private LoaderImageView picImage;
    private TextView subTitleView;
    private HomeTagViewGroup tagsGroup;
    private TextView vipPriceStrView;
    private TextView vipPriceView;
    private TextView originalPriceView;
    private TextView saleCountView;
    private TextView couponView;
    private TextView titleView;
    private LoaderImageView cornerImage;
    private LoaderImageView titleTagImage;
    private RelativeLayout contentLayout;
    /**
     * First subsidy tag view found in the row at layout position 1; set once and kept, because
     * convert only sets it while it is still null.
     */
    private View firstSubsidyView;
    private CommonListHelper commonListHelper;
    private SearchResultHelper searchHelper;
    private QuavolixBiAgentHelper agentHelper;
    private SearchResultGaHelper gaHelper;
    /**
     * Stores the header count plus one (see setHeaderCount); getRowIndex divides by it, and zero
     * means no rows are subtracted.
     */
    private int headerCount;
    /**
     * Sent as position_source when a redirect URL is opened; defaults to 1 until setPositionSource
     * is called.
     */
    private int positionSource = 1;
    private boolean popupMode;
    private String barName;
    private SearchResultParams searchParams;
    private String keyword;
    private int sortType;
    private int tabType;
    private String chooseId;
    private int resultType;

    private final int pageSize = 28;

    /**
     * Created with the adapter, so it posts to the looper of the thread that builds the adapter;
     * handleItemClick uses it to delay opening the redirect.
     */
    private Handler handler = new Handler();

    public NewSearchResultAdapter(Context cxt) {
        // Starts with no data; rows are supplied later through the base adapter.
        super(null);
        this.context = cxt;
        this.searchHelper = new SearchResultHelper(cxt);
        this.commonListHelper = new CommonListHelper(cxt);

        addItemType(102, R.layout.common_channel_item_one);
        addItemType(1002, R.layout.common_channel_item_two);
        addItemType(10113, R.layout.common_channel_item_one);
        addItemType(10114, R.layout.common_channel_item_one);
        addItemType(TYPE_RECOMMEND_WORD, R.layout.item_recommend_word);
        addItemType(TYPE_LOAD_END, R.layout.item_search_load_end);
        addItemType(10111, R.layout.item_search_stay_load_end);
        addItemType(10112, R.layout.item_search_stay_more_end);
    }

    /**
     * Uses the adapter's context when it is an Activity, otherwise falls back to the current top
     * activity; isSearchPopupPage reads its class name.
     */
    private Activity getActivity() {
        return getContext() instanceof Activity ? (Activity) getContext() : EcoProtocolHelper.getTopEcoActivity();
    }

    @Override
    protected LayoutInflater getLayoutInflate(Context cxt) {
        return ViewUtil.chooseInflater(cxt);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only the load-end and hot-word types get a full span; goods cards keep one cell each in
        // a grid.
        FullSpanUtil.setFullSpan(recyclerView, this, TYPE_LOAD_END, TYPE_RECOMMEND_WORD);
    }

    @Override
    public void convert(BaseViewHolder helper, SearchResultItemModel item) {
        final SearchResultItemModel model = item;
        // Goods types bind first, then set style_type, then call exposeGoods: the order matters
        // because buildBaseParams reads style_type into the exposure params. Types 102, 10113 and
        // 10114 get the full card with style 1; 1002 gets the compact card with style 2.
        switch (helper.getItemViewType()) {
            case 1002:
                bindSimpleItem(helper, model);
                model.style_type = 2;
                exposeGoods(helper, model);
                trackGaExposure(helper.itemView, helper.getAdapterPosition(), model);
                break;
            case 102:
                bindGoodsItem(helper, model);
                model.style_type = 1;
                exposeGoods(helper, model);
                trackGaExposure(helper.itemView, helper.getAdapterPosition(), model);
                break;
            case 10113:
                bindGoodsItem(helper, model);
                model.style_type = 1;
                exposeGoods(helper, model);
                trackGaExposure(helper.itemView, helper.getAdapterPosition(), model);
                break;
            case TYPE_LOAD_END:
                bindBackHome(helper);
                break;
            case TYPE_RECOMMEND_WORD:
                bindHotWords(helper, model);
                break;
            case 10112:
                bindSearchMore(helper, model);
                break;
            case 10111:
                bindMoreFooter(helper, model);
                break;
            case 10114:
                bindGoodsItem(helper, model);
                model.style_type = 1;
                exposeGoods(helper, model);
                trackGaExposure(helper.itemView, helper.getAdapterPosition(), model);
                break;
            default:
                bindSimpleItem(helper, model);
                break;
        }

        // 记录position=1商品的首个补贴标签
        int position = helper.getLayoutPosition();
        // Only a type 10113 row at layout position 1 whose model has has_tlj == 1 qualifies, and
        // only while no view has been recorded yet, so later rebinds do not replace it.
        if (getFirstSubsidyView() == null && position == 1 && helper.getItemViewType() == 10113 && model.has_tlj == 1) {
            HomeTagViewGroup tagsGroup = helper.getView(R.id.tags_group);
            if (tagsGroup != null) {
                setFirstSubsidyView(tagsGroup.firstSubsidyTagView());
            }
        }
    }

    /**
     * Created lazily with whatever fragment is set at the first call; later fragment changes do
     * not reach an existing helper.
     */
    public SearchResultGaHelper getGaHelper() {
        if (gaHelper == null) {
            gaHelper = new SearchResultGaHelper(getFragment());
        }
        return gaHelper;
    }

    /**
     * Maps the numeric entryType to a words type: 1 gives 4, 2 gives 3, 3, 4 and 6 give 2, 7 gives
     * 1, 8 gives 8, and any other number gives 0. A value that does not parse as an integer is
     * logged and also gives 0. It dereferences searchParams, so setSearchParams must have been
     * called.
     */
    public int getWordsType() {
        int wordsType = 0;
        try {
            switch (Integer.parseInt(searchParams.entryType)) {
                case 1:
                    wordsType = 4;
                    break;
                case 2:
                    wordsType = 3;
                    break;
                case 3:
                case 4:
                case 6:
                    wordsType = 2;
                    break;
                case 7:
                    wordsType = 1;
                    break;
                case 8:
                    wordsType = 8;
                    break;
            }
        } catch (NumberFormatException e){
            LogUtils.error("Exception", e);
        }

        return wordsType;
    }

    public boolean isPopupMode() {
        return popupMode;
    }

    public void setBarName(String barName) {
        this.barName = barName;
    }

    /**
     * Adds one to the given count, so setHeaderCount(3) stores 4, and getRowIndex(9) then returns
     * 9 / 4 = 2.
     */
    public void setHeaderCount(int headerItemCount) {
        this.headerCount = headerItemCount +1;
    }

    public void setSearchParams(SearchResultParams params) {
        this.searchParams = params;
    }

    /**
     * Keyword and style_type go in first, then the tab fields, and last every query parameter
     * parsed from the model's redirect URL, so a URL parameter with the same name overrides the
     * earlier values.
     */
    public HashMap<String, Object> buildBaseParams(SearchResultItemModel model) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("keyword", EcoStringUtils.nullToEmpty(keyword));
        params.put("style_type", model.style_type);

        putSearchTabType(params);

        Map<String, Object> urlMap = EcoStringUtils.getUrlParams(model.redirect_url);
        params.putAll(urlMap);
        return params;
    }

    /**
     * Tab 1 reports price-rise only when sortType is 1 and price-drop for any other sort. Tabs 0
     * to 3 also add choose_id, while an unknown tab gets only the default label.
     */
    private void putSearchTabType(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        switch (tabType) {
            case 0:
                map.put("search_tab_type", "default");
                map.put("choose_id", chooseId);
                break;
            case 1:
                map.put("search_tab_type", sortType == 1 ? "price-rise" : "price-drop");
                map.put("choose_id", chooseId);
                break;
            case 2:
                map.put("search_tab_type", "sale");
                map.put("choose_id", chooseId);
                break;
            case 3:
                map.put("search_tab_type", "choose");
                map.put("choose_id", chooseId);
                break;
            default:
                map.put("search_tab_type", "default");
                break;
        }
    }

    /**
     * Throttles repeated taps through a tag on the clicked view, and drops the click while no
     * network is available.
     */
    public void bindClickListener(final BaseViewHolder helper, final SearchResultItemModel model, View itemView, final int position, final boolean fromStay) {
        if (itemView != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(ViewUtil.isThrottled(view,R.id.item_click_tag)){
                        return;
                    }
                    if (EcoNetWorkStatusUtils.isNetworkAvailable()) {
                        handleItemClick(model, helper, fromStay);
                    }
                }
            });
        }
    }

    public void setPositionSource(int positionSource) {
        this.positionSource = positionSource;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public void setPopupMode(boolean popupMode) {
        this.popupMode = popupMode;
    }

    public void setChooseId(String chooseId) {
        this.chooseId = chooseId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public View getFirstSubsidyView() {
        return firstSubsidyView;
    }

    private void setFirstSubsidyView(View firstSubsidyView) {
        this.firstSubsidyView = firstSubsidyView;
    }

    /**
     * Returns how many header slots lie before a position: with headerCount 4, position 9 gives 2.
     * trackGaExposure subtracts it to get the goods index.
     */
    public int getRowIndex(int position) {
        if(headerCount == 0){
            return 0;
        }else {
            return position / headerCount;
        }
    }

    @Override
    public void setFragment2(EcoBaseFragment mFragment) {
        super.setFragment2(mFragment);
    }

    /**
     * Looks views up by id on the given holder; ids missing from a layout leave the matching field
     * null, and the compact layout may lack some of them.
     */
    private void findViews(BaseViewHolder helper) {
        picImage = helper.getView(R.id.liv_pic);
        cornerImage = helper.getView(R.id.liv_corner);
        titleView = helper.getView(R.id.tv_title);
        subTitleView = helper.getView(R.id.tv_sub_title);
        tagsGroup = helper.getView(R.id.tags_group);
        vipPriceStrView = helper.getView(R.id.tv_vip_price_str);
        vipPriceView = helper.getView(R.id.tv_vip_price);
        originalPriceView = helper.getView(R.id.tv_original_price);
        saleCountView = helper.getView(R.id.tv_sale_count);
        couponView = helper.getView(R.id.tv_coupon);
        titleTagImage = helper.getView(R.id.liv_title_tag);
        contentLayout = helper.getView(R.id.rl_content_layout);

    }

    /**
     * Creates the helper once, but re-attaches the current fragment on any call where the helper
     * has none.
     */
    public QuavolixBiAgentHelper getAgentHelper() {
        if(agentHelper == null) {
            agentHelper = new QuavolixBiAgentHelper();
        }
        if(agentHelper.getFragment() == null) {
            agentHelper.setFragment(getFragment());
        }
        return agentHelper;
    }

    /**
     * Loads the cover and corner images, shows promotion tags only when the list is non-empty,
     * fills price, original price, sales and coupon text, shows the shop title and picture tag
     * only when present, and attaches the click listener last.
     */
    private void bindGoodsItem(BaseViewHolder helper, SearchResultItemModel model) {
        findViews(helper);
        LinearLayout pictTagLayout = helper.getView(R.id.ll_price_tag);
        TextView pictTagStr = helper.getView(R.id.tv_price_tag_str);
        this.commonListHelper.setTitleWithImage(titleView, titleTagImage, model.name ,model.name_tag_pict_url);

        boolean isMilli = isPopupMode();
        // In popup mode both images are loaded at a fixed square size taken from the helper's
        // default image height, with corner radius 12; otherwise the cover loader with the same
        // radius is used.
        if (isMilli) {
            this.commonListHelper.loadImageSized(picImage, model.pict_url, this.commonListHelper.defaultImageHeight, this.commonListHelper.defaultImageHeight, 12);
            this.commonListHelper.loadImageSized(cornerImage, model.one_style == null ? "" : model.one_style.corner_pict_url, this.commonListHelper.defaultImageHeight, this.commonListHelper.defaultImageHeight, 12);
        } else {
            this.commonListHelper.loadCoverImageRadius(picImage, model.pict_url, 12);
            this.commonListHelper.loadCoverImageRadius(cornerImage, model.one_style == null ? "" : model.one_style.corner_pict_url, 12);
        }

        // A missing one_style is treated the same as an empty tag list, so the tag group is
        // hidden.
        List<PromotionTag> tempTagList = (model.one_style == null ? null : model.one_style.promotion_tag_list);
        if(tempTagList == null || tempTagList.size() == 0){
            ViewUtil.setVisible(tagsGroup, false);
        }else{
            ViewUtil.setVisible(tagsGroup, true);
            this.commonListHelper.setHomeTags(tagsGroup, tempTagList);
        }

        this.commonListHelper.setPriceParts(vipPriceStrView, vipPriceView, String.valueOf(model.vip_price), model.one_style !=null ?model.one_style.vip_price_str:null);
        this.commonListHelper.setStrikeText(originalPriceView, String.valueOf(model.original_price), model.original_price_str);
        this.commonListHelper.setTextOnly(saleCountView, model.purchase_str);
        this.commonListHelper.setTextOrHide(couponView, model.discount_lab);

        if (!TextUtils.isEmpty(model.shop_title)) {
            ViewUtil.setVisible(subTitleView, true);
            this.commonListHelper.setEcoTextNullable(subTitleView, model.shop_title);
        } else {
            ViewUtil.setVisible(subTitleView, false);
        }

        if (StringUtils.isNotEmpty(model.pict_tag_name)) {
            ViewUtil.setVisible(pictTagLayout, true);
            pictTagStr.setText(model.pict_tag_name);
        }else{
            ViewUtil.setVisible(pictTagLayout, false);
        }
        bindClickListener(helper, model, helper.itemView, helper.getAdapterPosition(), false);
    }

    /**
     * All setters run inside one try block, so if one throws, the remaining fields keep whatever
     * the recycled view showed, but the click listener below is still attached.
     */
    private void bindSimpleItem(BaseViewHolder helper, SearchResultItemModel model) {
        findViews(helper);
        try {

            this.commonListHelper.setEcoTextNullable(titleView,model.name);
            this.commonListHelper.loadCoverImage(picImage, model.pict_url);
            this.commonListHelper.loadCoverImage(cornerImage, model.one_style ==null? null : model.one_style.corner_pict_url);
            this.commonListHelper.setHomeTags(tagsGroup, model.one_style ==null? null : model.one_style.promotion_tag_list);
            this.commonListHelper.setPriceMeasured(vipPriceView, String.valueOf(model.vip_price), model.one_style==null?null : model.one_style.vip_price_str);
            this.commonListHelper.setStrikePriceSymbol(originalPriceView, String.valueOf(model.original_price));
            this.commonListHelper.setTextHideOverlapView(saleCountView, originalPriceView, model.purchase_str);

        }catch (Exception e)
        {
            LogUtils.error("Exception", e);
        }
        bindClickListener(helper, model, helper.itemView, helper.getAdapterPosition(), false);
    }

    /**
     * Only changes the text in popup mode, using the model's footer slogan or a default text when
     * the slogan is empty.
     */
    private void bindMoreFooter(BaseViewHolder helper, SearchResultItemModel model) {
        if (isPopupMode()) {
            TextView textView = helper.itemView.findViewById(R.id.tv_more);
            if (textView != null) {
                textView.setText(TextUtils.isEmpty(model.footer_slogan) ? "没有更多咯~" : model.footer_slogan);
            }
        }
    }

    /**
     * In popup mode with a slogan, the row's own listener is cleared so only the text view reacts,
     * and a tap is forwarded to the adapter's item click listener with the row's current position.
     * Without popup mode or a slogan no listener is set here.
     */
    private void bindSearchMore(BaseViewHolder helper, SearchResultItemModel model) {
        if (isPopupMode()) {
            TextView textView = helper.itemView.findViewById(R.id.tv_search_more);
            if (textView != null) {
                if (!TextUtils.isEmpty(model.footer_slogan)) {
                    textView.setText(model.footer_slogan);
                    helper.itemView.setOnClickListener(null);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ViewUtil.isThrottled(v, R.id.item_click_tag)) {
                                return;
                            }
                            if (EcoNetWorkStatusUtils.isNetworkAvailable()) {
                                if (getOnItemClickListener() != null) {
                                    getOnItemClickListener().onItemClick(NewSearchResultAdapter.this, helper.itemView, helper.getAdapterPosition());
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Skipped when no fragment is attached. The index subtracts the header rows before this
     * position: with headerCount 4 and adapter position 9, itemPosition is 10, the row index is 2,
     * and the event is named with index 8.
     */
    private void trackGaExposure(final View itemView, final int position, final SearchResultItemModel model) {
        if (getFragment() == null) {
            return;
        }
        try {
            int itemPosition = position + 1;//itemview是从1开始累计的
            int index = itemPosition - getRowIndex(position);

            final HashMap<String, Object> map = new HashMap<>();
            fillGoodsParams(21, map, model, itemPosition);
            final String gaEventName = "ga_goods_result_" + model.item_id + "_" + index;
            LogUtils.debug("GAAA", "gaEventName--->" + gaEventName + "-->" + getFragment().hashCode());
            EcoGaSearchManager.getInstance().trackSearchExposure(getFragment(), itemView, index, gaEventName, map);
        } catch (Exception e) {
            LogUtils.exception(getClass().getSimpleName(), e);
        }
    }

    /**
     * Action "1" gives func "21" and any other action gives "4"; source_type 3 is reported as "2"
     * and any other source type as "1". Requires searchParams to be set.
     */
    private void sendGoodsGa(String action, final HashMap<String, Object> goodsParams, final SearchResultItemModel model) {
        goodsParams.put("action", action);
        goodsParams.put("event", "result_goods");
        goodsParams.put("bar_name", barName);
        goodsParams.put("page", "result");
        final String func = "1".equals(action) ? "21" : "4";
        getGaHelper().buildParams(goodsParams, func, keyword, null, null, model.gaGoodsPosition, String.valueOf(model.item_id), "3".equals(String.valueOf(model.source_type)) ? "2" : "1", searchParams.entryType);
    }

    private void sendHotWordGa(final SearchResultItemModel model, final HomeHotWordModel.HotWordList item, AverageViewGroup viewGroup, final List<HomeHotWordModel.HotWordList> hotWordList, final HashMap<String, Object> map) {
        final String word = item != null ? item.keyword : null;
        // Null entries or null keywords become empty strings, so the words a, null and b are
        // joined as "a,,b".
        List<String> s = ListUtils.transform(hotWordList, new ListUtils.Converter<HomeHotWordModel.HotWordList, String>() {
            @Override
            public String convert(HomeHotWordModel.HotWordList hotWordLists) {
                return hotWordLists != null && hotWordLists.keyword != null ? hotWordLists.keyword : "";
            }
        });
        String wordsList = StringUtils.join(s, ",");
        if (wordsList == null) {
            wordsList = "";
        }
        final String words = wordsList;
        getGaHelper().buildParams(map, "4", keyword, words, word, model.gaHotGroupPosition2, String.valueOf(model.item_id), "3", searchParams.entryType);
    }

    /**
     * Sets the group title from prompt_top or the default string, wires each word's click to
     * analytics and navigation, sets the per-row word count, and registers the group's exposure.
     */
    private void bindHotWords(BaseViewHolder helper, SearchResultItemModel model) {
        final List<HomeHotWordModel.HotWordList> hotWords = model.hotWordList;

        if (!StringUtils.isEmpty(model.prompt_top)) {
            ((TextView) helper.getView(R.id.item_recommend_title)).setText(model.prompt_top);
        } else {
            ((TextView) helper.getView(R.id.item_recommend_title)).setText(context.getString(R.string.all_search));
        }

        // Only an AverageViewGroup gets data and listeners; any other view here leaves the group
        // unbound.
        View itemView = helper.getView(R.id.item_recommend_viewgroup_new);
        if (itemView instanceof AverageViewGroup) {
            final AverageViewGroup viewGroup = (AverageViewGroup) itemView;
            viewGroup.setOnItemClickListener(new AverageViewGroup.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Map<String, Object> eventMap = new HashMap<String, Object>();
                    HomeHotWordModel.HotWordList item = hotWords.get(position);
                    if (item != null) {
                        eventMap.put("keyword", item.keyword);
                    }
                    if (searchParams != null) {
                        eventMap.put("type", searchParams.mallType);
                    }
                    eventMap.put("position", NodeEvent.padTo3Digits(model.listPosition+1) + NodeEvent.padTo3Digits(position + 1));
                    NodeEvent.sendActionWithParams("hotword", eventMap);
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // Mall defaults to 3 and position_source to 1 when no search params are set.
                    params.put("mall", searchParams == null ? 3 : searchParams.mallType);
                    params.put("position_source", searchParams != null ? searchParams.positionSource : 1);
                    // The rewrite changes the URL stored in the shared hot-word list, so the
                    // words_type value stays in the model for later clicks.
                    if (!StringUtil.isEmpty(hotWords.get(position).redirect_url) && hotWords.get(position).redirect_url.startsWith("oblatia:///sale/searchResults")) {
                        hotWords.get(position).redirect_url = EcoStringUtils.replaceUrlParam(hotWords.get(position).redirect_url, "words_type", "3"); //点击热词的words_type 都为3
                    }
                    EcoUriHelper.handleUriWithParams(context, hotWords.get(position).redirect_url, params);

                    //ga点击事件
                    if (getFragment() == null) {
                        return;
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("func", 23);
                    map.put("nav_id", getNavId(searchParams.mallType));
                    map.put("pos_id", EcoGaSearchManager.getInstance().getPosId());
                    String location = ((TextView) helper.getView(R.id.item_recommend_title)).getText().toString();
                    map.put("location", location);
                    if (item != null) {//热词
                        map.put("key", item.keyword);
                    }
                    map.put("location_index", position + 1);
                    map.put("words_type", 2);
                    EcoGaSearchManager.getInstance().setLocation(location);
                    EcoGaSearchManager.getInstance().reportSearchStatic(map);
                }
            });
            viewGroup.setOnGaExposureListener(new OnGaExposureListener() {
                @Override
                public void onExposure(View itemView, int index, HashMap<String, Object> map) {
                }
            });
            int line_count = model.line_count;
            if (line_count <= 0) {
                line_count = 4;//本地兜底值
            }
            viewGroup.setAverageCount(line_count);
            viewGroup.setData(hotWords);

            //该模块内多个词ga曝光
            List<String> hotwordLists = ListUtils.transform(hotWords, new ListUtils.Converter<HomeHotWordModel.HotWordList, String>() {
                @Override
                public String convert(HomeHotWordModel.HotWordList hotWord) {
                    return hotWord != null && hotWord.keyword != null ? hotWord.keyword : "";
                }

            });
            // The exposure event name uses this adapter position, so the same group at another
            // position is tracked under another name.
            int position = helper.getAdapterPosition();
            if (getFragment() == null) {
                return;
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("func", 22);
            // Like the click path, this dereferences searchParams and so needs it set once a
            // fragment is attached.
            map.put("nav_id", getNavId(searchParams.mallType));
            map.put("pos_id", EcoGaSearchManager.getInstance().getPosId());
            String location = ((TextView) helper.getView(R.id.item_recommend_title)).getText().toString();
            map.put("location", location);
            map.put("key", searchParams.keyword);
            map.put("words_type", 2);
            map.put("words", hotwordLists);
            String gaEventName = "ga_hotword_group_" + position;
            EcoGaSearchManager.getInstance().trackSearchExposure(getFragment(), viewGroup, position, gaEventName, map);
        }
    }

    /**
     * Returns a one-based position: a match at index 4 returns 5. It returns 0 when nothing
     * matches, and also as soon as a null item is reached, without searching further.
     */
    public int findPositionById(long numiid) {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            SearchResultItemModel model = getItem(i);
            if (model == null) {
                return 0;
            }

            if (model.item_id == numiid) {
                LogUtils.verbose(BaseQuickAdapter.TAG, "getNumiidPosition: smoothMoveToPosition (i+1) = " + (i + 1) + ", open_id = " +
                        model.item_id + ", searchStayNumiid = " + numiid);
                return i + 1;
            }
        }

        return 0;
    }

    /**
     * The click is reported first with func 4 and a one-based position. In popup mode the full
     * result page is opened with the stored clipboard text before the redirect; the redirect
     * itself waits 200 ms in popup mode and 1 ms otherwise, and the outer item click listener is
     * called right away.
     */
    private void handleItemClick(final SearchResultItemModel model, final BaseViewHolder helper, boolean fromStay) {
        HashMap<String, Object> goodsParams = new HashMap<>();
        fillGoodsParams(4, goodsParams, model, helper.getAdapterPosition() + 1);
        // 点击统计
        EcoGaManager.getInstance().sendEventWithParams(goodsParams, model.redirect_url, "search-static");

        // 如果是弹窗模式则先跳转Search出来
        if (isPopupMode()) {
            // The homepage module and channel id are set only when the top activity's simple class
            // name is one of the three checked in isSearchPopupPage.
            if (isSearchPopupPage()) {
                GaPageManager.getInstance().setHomepageModule(21);
                GaPageManager.getInstance().getMergedModules().put("yzj_channel_id", GaPageManager.getInstance().getYzjChannelId());
            }
            NodeEvent.sendActionWithParams("searchpopup", buildNodeEventMap(model, helper));
            // The position id is 70 for clicks coming from the stay footer and 50 otherwise.
            EcoGaSearchManager.getInstance().setPosId(fromStay ? 70 : 50);

            NewSearchResultActivity.enterActivity(QuavolixFramework.getContext(), getClipboardData(), true, false, model.item_id, positionSource, model.platform);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("position_source", positionSource);
                EcoUriHelper.handleUriWithParams(context, model.redirect_url, params);
            }
        }, isPopupMode() ? 200 : 1);
        if (getOnItemClickListener() != null) {
            getOnItemClickListener().onItemClick(this, helper.itemView, helper.getAdapterPosition());
        }
    }

    @NotNull
    private Map<String, Object> buildNodeEventMap(SearchResultItemModel model, BaseViewHolder helper) {
        Map<String, Object> map = NodeEvent.getInstance().newParams();
        try {
            Map<String, Object> biMap = model.bi_data;
            if (biMap != null) {
                map.putAll(biMap);
            }
            map.put("tbid", model.item_id);
            map.put("position", helper.getAdapterPosition());
            map.put("keyword", EcoStringUtils.nullToEmpty(keyword));
            map.put("from_type", model.from_type);
            if (searchParams != null) {
                map.put("type", searchParams.mallType);
            }
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
        return map;
    }

    /**
     * When fromStay is true it returns after from_type, so price, coupon and sales volume are left
     * out. A null searchParams throws inside the try, which is logged and leaves the map partly
     * filled.
     */
    private void fillTraceParams(SearchResultItemModel model, HashMap<String, Object> params, boolean fromStay) {
        try {
            if (model != null) {
                Map<String, Object> biMap = model.bi_data;
                if (biMap != null) {
                    params.putAll(biMap);
                }
                params.put("nav_id", getSortName());
                params.put("is_coupon", searchParams.isCoupon ? 1 : 0);
                params.put("bar_name", barName);
                params.put("from_type", model.from_type);
                if (fromStay) {
                    return;
                }
                params.put("vip_price", model.vip_price);
                params.put("coupon", EcoStringUtils.nullToEmpty(model.discount_lab));
                params.put("sales_vol", model.purchase_str);
            }
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
    }

    /**
     * Here bi_data is merged after the fixed keys, so it can override action, func or key, while
     * tbid, result_type and from_type are written after it and win.
     */
    private void fillBiParams(String action, HashMap<String, Object> goodsParams, final SearchResultItemModel model, int goodsPosition, final String resultType) {
        goodsParams.put("action", action);
        goodsParams.put("event", "result_goods");
        goodsParams.put("page", "result");
        final String func = "1".equals(action) ? "21" : "4";
        goodsParams.put("func", func);
        goodsParams.put("key", keyword);
        goodsParams.put("search_key", SearchPopUpsViewHelper.searchKey);
        goodsParams.put("words_type", 6);
        goodsParams.put("goods_position", goodsPosition);
        if (model != null) {
            try {
                Map<String, Object> biMap = model.bi_data;
                if (biMap != null) {
                    goodsParams.putAll(biMap);
                }
                goodsParams.put("tbid", model.item_id);
                goodsParams.put("result_type", resultType);
                goodsParams.put("from_type", model.from_type);
            } catch (Exception e) {
                LogUtils.error("Exception", e);
            }
        }
    }

    private boolean isSearchPopupPage() {
        Activity topActivity = getActivity();
        LogUtils.info(TAG, "搜索弹窗所在页面-->" + topActivity.getClass().getSimpleName());
        String activityName = topActivity.getClass().getSimpleName();
        return "SeeyouActivity".equals(activityName) || "MainActivity".equals(activityName) || "SaleSignActivity".equals(activityName);
    }

    /**
     * Sort type 0 and 3 each have their own label; every other sort type, including unknown ones,
     * returns the price label.
     */
    private String getSortName() {
        switch (searchParams.sortType) {
            case 0:
                return "综合";
            case 3:
                return "销量";
            default:
                return "价格";
        }
    }

    /**
     * Mall type 3 gives 111, 1 gives 112, 2 gives 113, and any other type gives 0.
     */
    private int getNavId(int type) {
        if (type == 3) {
            return 111;
        } else if (type == 1) {
            return 112;
        } else if (type == 2) {
            return 113;
        }
        return 0;
    }

    /**
     * Sort type 0 gives 1, 1 gives 3, 2 gives 4, 3 gives 2, and any other gives 0.
     */
    private int getRankLogic() {
        switch (searchParams.sortType) {
            case 0:
                return 1;
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * bi_data goes in first, then the fixed keys overwrite it. Outside popup mode the index is the
     * model's own goods position; in popup mode it is the passed position and the key is the
     * stored clipboard text. When searchParams is set, key and words_type are overwritten with its
     * keyword and getWordsType, and the stored location is added only for words type 2. If
     * searchParams is null outside popup mode, the coupon lookup throws, is logged, and the map
     * keeps only what was put before.
     */
    private void fillGoodsParams(int func, HashMap<String, Object> map, SearchResultItemModel model, int position) {
        try {
            Map<String, Object> biMap = model.bi_data;
            if (biMap != null) {
                map.putAll(biMap);
            }
            map.put("func", func);
            if (!popupMode) {
                map.put("pos_id", EcoGaSearchManager.getInstance().getPosId());
                map.put("search_key", SearchResultGaHelper.searchKey);
                map.put("if_coupon", this.searchParams.isCoupon ? 1 : 0);
                map.put("rank_logic", getRankLogic());
                map.put("index", model.gaGoodsPosition);
            } else {
                map.put("index", position);
                map.put("pos_id", 49);
                map.put("search_key", SearchPopUpsViewHelper.searchKey);
                map.put("words_type", 8);
                map.put("key", EcoSPHepler.getInstance().getString("clipboard_data"));
            }
            if (searchParams != null) {
                map.put("nav_id", getNavId(searchParams.mallType));
                map.put("key", searchParams.keyword);
                map.put("words_type", getWordsType());
                if (getWordsType() == 2) {//是sug词
                    String location = EcoGaSearchManager.getInstance().getLocation();
                    map.put("location", location);
                }
            }
            map.put("result_id", model.item_id);
            // Result type 1 is reported as 57 and every other value as 56.
            map.put("result_type", resultType == 1 ? 57 : 56);

            Map<String, Object> biItemMap = model.bi_item_data;
            if (biItemMap != null) {
                map.put("result_info", biItemMap);
            }
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
    }

    public String getClipboardData() {
        return EcoSPHepler.getInstance().getString("clipboard_data");
    }

    /**
     * The exposure id is "goods_" plus the item id, and the params carry the base fields plus
     * open_id and the layout position. The same layout position is stored as a tag on the row
     * view. Any exception is logged as a warning so binding continues.
     */
    private void exposeGoods(BaseViewHolder helper, SearchResultItemModel model) {
        try {
            long item_id = model.item_id;
            String id = "goods_" + item_id;
            HashMap<String, Object> params = buildBaseParams(model);
            params.put("open_id", item_id);
            params.put("position", helper.getLayoutPosition());

            ExposeMaker.bindExposure(helper.itemView, id, params, -1);
            helper.itemView.setTag(R.id.trace_data_pos, helper.getLayoutPosition());
        } catch (Exception e) {
            LogUtils.warn(BaseQuickAdapter.TAG, e);
        }
    }

    /**
     * The button sends an analytics event and then opens the home scheme through the URI helper.
     */
    private void bindBackHome(final BaseViewHolder helper) {

        helper.getView(R.id.btn_back_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //友盟
                MobclickAgent.onEvent(context, "ssspjg-fhsy");
                EcoUriHelper.openUri(context, EcoScheme.HOME);
            }
        });
    }

    /**
     * Callback that hands a recommended words string back to its implementer.
     */
    public interface SearchRecommendInf {
        void onRecommend(String words);
    }

}
