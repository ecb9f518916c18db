/*
 * Binds a RecyclerView list of special-area shop items that mixes header-title rows with product
 * cards in two layouts. The row type comes from a tab-type code that the presenter's data manager
 * returns for each item's tab. Binding fills the card views through CommonListHelper, attaches a
 * throttled click handler and, for non-header rows, registers exposure data. Exposure and click
 * events share one trace map builder, which needs the presenter. Call setPresenter and
 * setDefaultViewType before rows are created; until then every view-type field is 0, and view type
 * 0 builds a title holder.
 */
package com.oblatia.ecomain.ui.specialnew.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quavolix.wukong.ExposeMaker;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper;
import com.oblatia.ecobase.manager.QuavolixBiAgentHelper;
import com.oblatia.ecobase.statistics.exposure.EcoExposeManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecomain.adpter.SpeciaMainlBaseAdapter;
import com.oblatia.ecomain.holder.CommonChannelOneHolder;
import com.oblatia.ecomain.holder.CommonChannelTwoHolder;
import com.oblatia.ecomain.model.SpecialShopItemModel;
import com.oblatia.ecomain.ui.specialnew.SpecialMainPresenter;
import com.oblatia.ecomain.ui.specialnew.holder.MainSpecialTabCategoryTitleHolder;
import com.oblatia.sdk.core.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class SpecialMainAdapter extends SpeciaMainlBaseAdapter<SpecialShopItemModel> {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_HEADER_TITLE = 10001;
    private CommonListHelper listHelper;
    private EcoBaseFragment fragment;
    private QuavolixBiAgentHelper agentHelper;
    private OnSpecialItemClickListener itemClickListener;
    private SpecialMainPresenter presenter;
    private Context context;
    /**
     * When true, header rows before an item are left out of its reported floor number.
     */
    private boolean excludeHeaderFromFloor = false;

    public SpecialMainAdapter(Context context, EcoBaseFragment fragment) {
        super(context);
        this.context = context;
        this.fragment = fragment;
        this.listHelper = new CommonListHelper(context);
    }

    /**
     * Binds exposure tracking to the row view and reports it to the BI helper with action 1. The
     * position is also stored in the view's trace_data_pos tag. Any exception is logged so that
     * binding goes on.
     */
    private void trackExposure(View itemView, String tag, int position) {
        try {
            HashMap<String, Object> trace = new HashMap<>();
            fillTrackMap(trace, 1, position);
            ExposeMaker.bindExposure(itemView, tag, trace, -1);
            itemView.setTag(R.id.trace_data_pos, position);
            getAgentHelper().reportExposure(itemView, position, tag, trace);
        } catch (Exception e) {
            LogUtils.printException(getClass().getSimpleName(), e);
        }
    }

    /**
     * Sends a click event with action 2 through EcoExposeManager; failures are logged and dropped.
     */
    private void trackItemClick(int position) {
        try {
            HashMap<String, Object> trace = new HashMap<>();
            fillTrackMap(trace, 2, position);
            EcoExposeManager.getInstance().sendClickGa(trace);
        } catch (Exception e) {
            LogUtils.printException(getClass().getSimpleName(), e);
        }
    }

    /**
     * Builds the trace map shared by exposure and click events. presenter is used without a null
     * check, so it must be set first; otherwise the callers' catch logs the exception and the
     * event is lost.
     */
    private void fillTrackMap(HashMap<String, Object> trace, int type, int position) {
        SpecialShopItemModel item = getItem(position);
        int allTagCount = 0;
        // subList(0, position) covers only the rows above this one. Example: position 5 with
        // headers at 0 and 3 gives allTagCount 2 and floor 5 + 1 - 2 = 4; with the flag off the
        // floor is 6.
        if (excludeHeaderFromFloor) {
            List<SpecialShopItemModel> noGetItem = getDataList().subList(0, position);
            for (int i = 0; i < noGetItem.size(); i++) {
                if (noGetItem.get(i).is_header_title) {
                    allTagCount += 1;
                }
            }
        }
        // The item's own bi_data goes in first, so the fixed keys written below override any
        // matching keys from it.
        if (item.bi_data != null) {
            trace.putAll(item.bi_data);
        }
        trace.put("action", type);
        trace.put("event", "brand_goods");
        trace.put("floor", position + 1 - allTagCount);
        trace.put("goods_id", item.item_id);
        trace.put("goods_title", item.name);
        trace.put("mall_id", presenter.getDataManager().getMallId());
        trace.put("is_main", "0");
        // The argument 2 asks the data manager for one kind of tab info; the code for 3 in
        // getItemViewType asks for another.
        trace.put("navigation", presenter.getDataManager().getTabInfo(item.brand_area_tab_id, 2));
        // type is 1 for the layout-one card, 2 for the layout-two card, and absent for every other
        // view type.
        final int itemViewType = getItemViewType(position);
        if (itemViewType == 102) {
            trace.put("type", 1);
        } else if (itemViewType == 1002) {
            trace.put("type", 2);
        }
    }

    /**
     * position is captured when the row is bound and is passed unchanged to tracking and the
     * listener.
     */
    private void bindItemClick(final View itemView, final SpecialShopItemModel commonShopItemModel, final int position) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logMessage("setOnClickListener", "onItemClick: ");
                // A click that the throttle check reports for this view returns before any
                // tracking or callback.
                if (ViewUtil.isThrottled(itemView, com.oblatia.ecomain.R.id.item_click_tag)) {
                    // 防重复点击
                    LogUtils.logMessage("setOnClickListener", "onItemClick: return");
                    return;
                }
                // With no network the click does nothing: no Umeng event, no trace and no listener
                // call.
                if (EcoNetWorkStatusUtils.isNetworkAvailable()) {
                    MobclickAgent.onEvent(getContext(), "ppzc-spxq");
                    trackItemClick(position);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(commonShopItemModel, position);
                    }
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The base bind runs first, then the exposure record; the holder-specific binding follows.
        super.onBindViewHolder(holder, position);
        recordExposure(position);
        if (holder instanceof MainSpecialTabCategoryTitleHolder) {
            ((MainSpecialTabCategoryTitleHolder) holder).bindTabTitle(this, position);
        } else if (holder instanceof CommonChannelOneHolder) {
            bindChannelOneHolder(holder, position);
        } else if (holder instanceof CommonChannelTwoHolder) {
            bindChannelTwoHolder(holder, position);
        }
        // Header rows get their title bound above but no goods exposure; each other row gets the
        // tag "brand_goods_" plus its position.
        SpecialShopItemModel commonShopItemModel = getItem(position);
        if (!commonShopItemModel.is_header_title) {
            String tag = "brand_goods_" + position;
            trackExposure(holder.itemView, tag, position);
        }
    }

    private void bindChannelOneHolder(BaseViewHolder holder, int position) {
        final SpecialShopItemModel commonShopItemModel = getItem(position);
        CommonChannelOneHolder commonChannelOneHolder = (CommonChannelOneHolder) holder;
        listHelper.setEcoTextNullable(commonChannelOneHolder.titleText, commonShopItemModel.name);
        listHelper.loadDefaultCardImage(commonChannelOneHolder.picImage, commonShopItemModel.pict_url);
        // When one_style is null, null is passed for the corner image, tags and price label.
        listHelper.loadDoubleImage(commonChannelOneHolder.cornerImage, commonShopItemModel.one_style == null ? null : commonShopItemModel.one_style.corner_pict_url);
        listHelper.setHomeTags(commonChannelOneHolder.tagGroup, commonShopItemModel.one_style == null ? null : commonShopItemModel.one_style.promotion_tag_list);
        listHelper.setPriceParts(commonChannelOneHolder.vipPriceStrText, commonChannelOneHolder.vipPriceText, commonShopItemModel.vip_price, commonShopItemModel.one_style != null ? commonShopItemModel.one_style.vip_price_str : null);
        // original_price is turned into a string by concatenation before it reaches the helper.
        listHelper.setStrikeText(commonChannelOneHolder.originalPriceText, commonShopItemModel.original_price + "", commonShopItemModel.original_price_str);
        listHelper.setTextOnly(commonChannelOneHolder.saleCountText, commonShopItemModel.purchase_str);
        listHelper.setTextOrHide(commonChannelOneHolder.couponText, commonShopItemModel.discount_lab);

        bindItemClick(commonChannelOneHolder.itemView, commonShopItemModel, position);

    }

    private void bindChannelTwoHolder(BaseViewHolder holder, int position) {
        final SpecialShopItemModel commonShopItemModel = getItem(position);
        CommonChannelTwoHolder commonChannelTwoHolder = (CommonChannelTwoHolder) holder;
        listHelper.setEcoTextNullable(commonChannelTwoHolder.titleText, commonShopItemModel.name);
        listHelper.loadTopRoundedImage(commonChannelTwoHolder.picImage, commonShopItemModel.pict_url);
        // two_style is null-checked the same way as one_style in the layout-one binding.
        listHelper.loadCoverImage(commonChannelTwoHolder.cornerImage, commonShopItemModel.two_style == null ? null : commonShopItemModel.two_style.corner_pict_url);
        listHelper.setHomeTags(commonChannelTwoHolder.tagGroup, commonShopItemModel.two_style == null ? null : commonShopItemModel.two_style.promotion_tag_list);
        listHelper.setPriceMeasured(commonChannelTwoHolder.vipPriceText, commonShopItemModel.vip_price, commonShopItemModel.two_style != null ? commonShopItemModel.two_style.vip_price_str : null);
        listHelper.setStrikePriceSymbol(commonChannelTwoHolder.originalPriceText, commonShopItemModel.original_price + "");
        // The sale-count text is set together with the original-price view, which the helper also
        // receives.
        listHelper.setTextHideOverlapView(commonChannelTwoHolder.saleCountText, commonChannelTwoHolder.originalPriceText, commonShopItemModel.purchase_str);
        bindItemClick(commonChannelTwoHolder.itemView, commonShopItemModel, position);
    }

    /**
     * 曝光
     *
     * @param index 位置
     */
    @Override
    public void recordExposure(int index) {
        super.recordExposure(index);
    }

    /**
     * Tab-type codes returned by the data manager: 1 selects viewTypeOne, and any other non-zero
     * code selects viewTypeTwo.
     */
    private final int layoutTypeOne = 1;
    private final int layoutTypeTwo = 2;
    /**
     * These three are 0 until setDefaultViewType runs, and 0 equals TYPE_DEFAULT, which builds a
     * title row.
     */
    private int viewTypeOne;
    private int viewTypeTwo;
    private int defaultViewType;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        switch (viewType) {
            // Both header and default types inflate the title layout and return early, after
            // attaching context. The data manager is given to the holder only if setPresenter ran
            // before the holder was created.
            case TYPE_HEADER_TITLE:
            case TYPE_DEFAULT: {
                View view = ViewUtil.chooseInflater(getContext()).inflate(com.oblatia.ecomain.R.layout.item_special_tab_category_title, parent, false);
                MainSpecialTabCategoryTitleHolder titleHolder = new MainSpecialTabCategoryTitleHolder(view);
                viewHolder = titleHolder;
                viewHolder.attachContext(getContext());
                if (presenter != null) {
                    titleHolder.setDataManager(presenter.getDataManager());
                }
                return viewHolder;
            }
            case 102:
                viewHolder = new CommonChannelOneHolder(ViewUtil.chooseInflater(getContext()).inflate(com.oblatia.ecomain.R.layout.common_channel_item_one, parent, false));
                break;
            // The layout-two card also gets the skin gradient background before its holder is
            // built.
            case 1002:
                View itemView = ViewUtil.chooseInflater(getContext()).inflate(com.oblatia.ecomain.R.layout.common_channel_item_two, parent, false);
                ViewUtil.setSkinGradientColor(getContext(), itemView, com.oblatia.ecomain.R.drawable.white_round_4, com.oblatia.ecomain.R.color.white_an);
                viewHolder = new CommonChannelTwoHolder(itemView);
                break;
            // Unknown view types fall back to the layout-one card.
            default: {
                viewHolder = new CommonChannelOneHolder(ViewUtil.chooseInflater(getContext()).inflate(com.oblatia.ecomain.R.layout.common_channel_item_one, parent, false));
            }
            break;
        }
        // Only card holders reach this line; title holders have already attached context and
        // returned.
        viewHolder.attachContext(getContext());
        return viewHolder;
    }

    public void setFragment(EcoBaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setPresenter(@NonNull SpecialMainPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Also fixes the two card view types at 102 and 1002, which onCreateViewHolder and
     * fillTrackMap compare against.
     */
    public void setDefaultViewType(int defaultViewType) {
        this.defaultViewType = defaultViewType;
        viewTypeOne = 102;
        viewTypeTwo = 1002;
    }

    public void setExcludeHeaderFromFloor(boolean excludeHeaderFromFloor) {
        this.excludeHeaderFromFloor = excludeHeaderFromFloor;
    }

    public void setItemClickListener(OnSpecialItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The helper is created on first use. The fragment is copied in whenever the helper still
     * lacks one, so a fragment set later is still picked up.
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

    @Override
    public int getItemViewType(int position) {
        SpecialShopItemModel shopItemModel = getItem(position);
        // Result is 102 when the item or presenter is null, or when the tab type is not a number.
        int result = 102;
        if (shopItemModel != null) {
            if (shopItemModel.is_header_title) {
                return TYPE_HEADER_TITLE;
            } else if (presenter != null) {
                // An empty tab type is treated as "0", which selects defaultViewType.
                String tabType = presenter.getDataManager().getTabInfo(shopItemModel.brand_area_tab_id, 3);
                if (TextUtils.isEmpty(tabType)) {
                    tabType = "0";
                }
                try {
                    int type = Integer.valueOf(tabType);
                    // Example: after setDefaultViewType, "1" gives 102, "2" or "7" gives 1002, and
                    // "0" gives defaultViewType.
                    result = type == TYPE_DEFAULT ? defaultViewType : type == layoutTypeOne ? viewTypeOne : viewTypeTwo;

                } catch (Exception e) {
                    // A non-numeric tab type lands here and leaves result at 102.
                    LogUtils.logException("Exception", e);
                }
            }
        }
        return result;
    }

    /**
     * Called from a card click only when the throttle check lets it through and the network is
     * available, after the click has been tracked.
     */
    public interface OnSpecialItemClickListener {
        void onItemClick(SpecialShopItemModel itemModel, int index);
    }
}
