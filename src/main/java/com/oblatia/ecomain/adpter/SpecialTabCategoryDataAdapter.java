/*
 * Supplies rows for a brand tab's configurable list, choosing each row's layout from the tab's
 * style setting. getItemViewType gives header items TYPE_TITLE. Other items get a style string for
 * their tab from the presenter's data manager, and style 0, 1 or any other number is mapped to one
 * of three stored view types. onCreateViewHolder turns 102 and 1002 into the common list rows, 0
 * and TYPE_TITLE into title rows, and anything else into category double rows. Clicks are
 * throttled, need network, and are passed to an outside listener, so the presenter and listener
 * must be set before rows are shown for style lookup and click handling to work.
 */
package com.oblatia.ecomain.adpter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper;
import com.oblatia.ecobase.model.TaeChildItemModel;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.holder.CommonListDoubleHolder;
import com.oblatia.ecomain.holder.CommonListSingleHolder;
import com.oblatia.ecomain.holder.SpecialTabCategoryDoubleHolder;
import com.oblatia.ecomain.holder.SpecialTabCategorySingleHolder;
import com.oblatia.ecomain.holder.SpecialTabCategoryTitleHolder;
import com.oblatia.ecomain.presenter.SpecialTabCategoryPresenter;
import com.oblatia.sdk.core.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description: 提供给各个品牌tab动态配置Item的Adapter类
 */
public class SpecialTabCategoryDataAdapter extends SpecialBaseAdapter<TaeChildItemModel> {
    /**
     * Value 0 is handled like TYPE_TITLE by onCreateViewHolder, so any style mapped to 0 renders
     * as a title row.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_TITLE = 10001;

    /**
     * Remains 0 until setStyleTypes is called, and 0 maps to the title layout.
     */
    private int styleZeroViewType;

    private int styleOneViewType;

    private int styleTwoViewType;

    /**
     * Source of the data manager for style lookup and for holders. While it is null, every
     * non-header item gets type 102.
     */
    private SpecialTabCategoryPresenter presenter;

    private OnSpecialItemClickListener itemClickListener;

    private Context context;

    private CommonListHelper commonListHelper;

    public SpecialTabCategoryDataAdapter(Context context) {
        super(context);
        this.context = context;
        this.commonListHelper = new CommonListHelper(context);
    }


    /**
     * Fills a single-column common row from the item at this position. The cast holds because only
     * CommonListSingleHolder instances are routed here.
     */
    private void bindSingleHolder(BaseViewHolder baseHolder, final int position) {
        final TaeChildItemModel taeChildItemModel = getItem(position);

        CommonListSingleHolder holder = (CommonListSingleHolder) baseHolder;
        commonListHelper.setEcoTextNullable(holder.titleText, taeChildItemModel.name);
        commonListHelper.loadDefaultCardImage(holder.mainImage, taeChildItemModel.picture);
        commonListHelper.loadDoubleImage(holder.cornerImage, taeChildItemModel.corner_one_pict);
        commonListHelper.setItemTags(holder.tagGroup, taeChildItemModel.one_style_promotion_tag_arr);
        commonListHelper.setPriceParts(holder.vipPriceStrText, holder.vipPriceText, taeChildItemModel.vip_price, taeChildItemModel.vip_price_writing);
        commonListHelper.setStrikeText(holder.originalPriceText, taeChildItemModel.original_price + "", taeChildItemModel.original_price_writing);
        commonListHelper.setTextOnly(holder.saleCountText, taeChildItemModel.purchase_btn);
        commonListHelper.setTextOrHide(holder.couponText, taeChildItemModel.promotion_lab);


        bindClickListener(holder.rootLayout, taeChildItemModel, position);
    }

    /**
     * Binds the two-column common row with its own image loaders, the two-style tag list and a
     * measured price.
     */
    private void bindDoubleHolder(BaseViewHolder baseHolder, final int position) {
        final TaeChildItemModel taeChildItemModel = getItem(position);

        CommonListDoubleHolder holder = (CommonListDoubleHolder) baseHolder;
        commonListHelper.setEcoTextNullable(holder.titleText, taeChildItemModel.name);
        commonListHelper.loadTopRoundedImage(holder.mainImage, taeChildItemModel.picture);
        commonListHelper.loadCoverImage(holder.cornerImage, taeChildItemModel.corner_two_pict);
        commonListHelper.setItemTags(holder.tagGroup, taeChildItemModel.two_style_promotion_tag_arr);
        commonListHelper.setPriceMeasured(holder.priceText, taeChildItemModel.vip_price, taeChildItemModel.vip_price_writing);
        commonListHelper.setStrikePriceSymbol(holder.originalPriceText, taeChildItemModel.original_price + "");
        // The sale count helper also receives the original price view, which the single-row
        // binding does not pass.
        commonListHelper.setTextHideOverlapView(holder.saleCountText, holder.originalPriceText, taeChildItemModel.purchase_btn);

        bindClickListener(holder.rootLayout, taeChildItemModel, position);
    }

    private void bindClickListener(final View rootLayout, final TaeChildItemModel taeChildItemModel, final int position) {
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.debug("setOnClickListener", "onItemClick: ");
                if (ViewUtil.isThrottledLong(rootLayout, R.id.item_click_tag)) {
                    LogUtils.debug("setOnClickListener", "onItemClick: return");
                    return;
                }
                // When the network check fails, the tap does nothing: no analytics event is logged
                // and no listener is called.
                if (EcoNetWorkStatusUtils.checkNetworkWithoutView()) {
                    MobclickAgent.onEvent(getContext(), "ppzc-spxq");
                    // The listener is optional. Without one, a tap only logs the analytics event.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(taeChildItemModel, position);
                    }
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Base binding and exposure recording happen before the holder-specific content is filled.
        super.onBindViewHolder(holder, position);
        recordExposure(position);
        // Branches are tested in order, and any unmatched holder is cast to
        // SpecialTabCategoryDoubleHolder, the class built by the default branch of
        // onCreateViewHolder.
        if (holder instanceof SpecialTabCategorySingleHolder) {//单图
            ((SpecialTabCategorySingleHolder) holder).bindData(this, position);
        } else if (holder instanceof SpecialTabCategoryTitleHolder) {//大标题
            ((SpecialTabCategoryTitleHolder) holder).bindData(this, position);
        } else if (holder instanceof CommonListSingleHolder) {//旧单图
            bindSingleHolder(holder, position);
        } else if (holder instanceof CommonListDoubleHolder) {//旧双图
            bindDoubleHolder(holder, position);
        } else {//双图
            ((SpecialTabCategoryDoubleHolder) holder).bindData(this, position);
        }
    }

    @Override
    public void recordExposure(int position) {
        super.recordExposure(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case 102:
                View shoppingView = ViewUtil.chooseInflater(getContext()).inflate(R.layout.common_list_single, parent, false);
                holder = new CommonListSingleHolder(shoppingView);
                holder.attachContext(getContext());
                break;
            case 1002:
                View shoppingView2 = ViewUtil.chooseInflater(getContext()).inflate(R.layout.common_list_double, parent, false);
                // A skin-dependent gradient background is applied only to the double common row at
                // creation time.
                ViewUtil.setSkinGradientColor(getContext(), shoppingView2, R.drawable.white_round_4, R.color.white_an);
                holder = new CommonListDoubleHolder(shoppingView2);
                holder.attachContext(getContext());
                break;
            // A view type of 0 reaches this branch, so a style-zero item before setStyleTypes is
            // called, or with a zero type set, shows as a title.
            case TYPE_DEFAULT:
            case TYPE_TITLE:
                View titleView = ViewUtil.chooseInflater(getContext()).inflate(R.layout.item_special_tab_category_title, parent, false);
                SpecialTabCategoryTitleHolder titleHolder = new SpecialTabCategoryTitleHolder(titleView);
                holder = titleHolder;
                holder.attachContext(getContext());
                // If no presenter is set yet, the title holder is created without a data manager
                // and never receives one later from this adapter.
                if (null != presenter) {
                    titleHolder.setDataManager(presenter.getDataManager());
                }
                break;
            default:
                View shoppingView3 = ViewUtil.chooseInflater(getContext()).inflate(R.layout.item_special_tab_category_double, parent, false);
                SpecialTabCategoryDoubleHolder doubleHolder = new SpecialTabCategoryDoubleHolder(shoppingView3);
                holder = doubleHolder;
                holder.attachContext(getContext());
                // The double holder gets the presenter's data manager under the same rule as the
                // title holder.
                if (null != presenter) {
                    doubleHolder.setDataManager(presenter.getDataManager());
                }
                break;
        }
        return holder;
    }

    /**
     * 设置presenter
     */
    public void setPresenter(@NonNull SpecialTabCategoryPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The zero style takes the caller's value. Styles one and two are set to 102 and 1002, the
     * single and double common layouts.
     */
    public void setStyleTypes(int styleZeroViewType, int styleOneViewType, int styleTwoViewType) {
        this.styleZeroViewType = styleZeroViewType;
        // Until this method runs, all three style fields are 0, so every non-header item resolves
        // to the title layout.
        this.styleOneViewType = 102;
        this.styleTwoViewType = 1002;
    }

    public void setOnItemClickListener(OnSpecialItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface OnSpecialItemClickListener {
        void onItemClick(TaeChildItemModel item, int position);
    }

    @Override
    public int getItemViewType(int position) {
        TaeChildItemModel specialBrandModel = getItem(position);
        // A null item skips every check and falls through to 102.
        if (null != specialBrandModel) {
            if (specialBrandModel.is_header_title) {
                return TYPE_TITLE;
            } else if (null != presenter) {
                int brandAreaId = specialBrandModel.brand_area_tab_id;
                // The style string is looked up by the item's tab id, and an empty or null result
                // counts as style 0.
                String styleType = presenter.getDataManager().getTabField(brandAreaId, 3);
                if (TextUtils.isEmpty(styleType)) {
                    styleType = "0";
                }
                try {
                    // For example, "1" gives styleOneViewType; "2" or "-1" gives styleTwoViewType;
                    // a non-numeric string such as "abc" throws, is logged, and ends at the 102
                    // fallback.
                    int type = Integer.valueOf(styleType);
                    if (type == 0) {
                        return styleZeroViewType;
                    } else if (type == 1) {
                        return styleOneViewType;
                    } else {
                        return styleTwoViewType;
                    }
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }
            }
        }
        // Reached for null items, a missing presenter, or a style string that fails to parse; all
        // of these give the single common layout.
        return 102;
    }
}
