/*
 * Turns a list of product items into rows of a recycler list, picking a layout for each item from
 * the item's own type field. getItemViewType falls back to the constructor's type when an item's
 * type is 0. onCreateViewHolder builds a single-column row for 102, a two-column row for 1002, and
 * a coupon double row for anything else. onBindViewHolder records exposure and then fills the row
 * according to its holder class. The data manager given to setDataManager reaches holders created
 * after that call, and click handlers read it to tag analytics.
 */
package com.oblatia.ecomain.adpter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.TaeChildItemModel;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.holder.BaseSpecialHolder;
import com.oblatia.ecomain.holder.CommonListDoubleHolder;
import com.oblatia.ecomain.holder.CommonListSingleHolder;
import com.oblatia.ecomain.holder.SpecialCouponDoubleHolder;
import com.oblatia.ecomain.holder.SpecialCouponSingeHolder;
import com.oblatia.ecomain.manager.SpecialTabCategoryDataManager;
import com.oblatia.sdk.core.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SpecialListWithStyleAdapter extends SpecialBaseAdapter<TaeChildItemModel> {
    /**
     * May stay null. When it is set, holders created afterwards receive it and item clicks report
     * its brand area id.
     */
    protected SpecialTabCategoryDataManager dataManager;

    /**
     * View type returned for any item whose own itemViewType is 0.
     */
    private int defaultViewType;
    private CommonListHelper commonListHelper;

    /**
     * Returned by getHandlers; it starts empty and nothing here adds to it.
     */
    private List<Handler> handlers2 = new ArrayList<>();

    public SpecialListWithStyleAdapter(Context context, int type) {
        super(context);
        this.defaultViewType = type;
        this.commonListHelper = new CommonListHelper(context);
    }

    /**
     * Fills a single-column row through the shared CommonListHelper; the cast holds because
     * onBindViewHolder only sends CommonListSingleHolder instances here.
     */
    private void bindSingleHolder(BaseViewHolder baseHolder, final int position) {
        final TaeChildItemModel taeChildItemModel = getItem(position);

        CommonListSingleHolder holder = (CommonListSingleHolder) baseHolder;
        commonListHelper.setEcoTextNullable(holder.titleText, taeChildItemModel.name);
        commonListHelper.loadDefaultCardImage(holder.mainImage, taeChildItemModel.picture);
        commonListHelper.loadDoubleImage(holder.cornerImage, taeChildItemModel.corner_one_pict);
        commonListHelper.setItemTags(holder.tagGroup, taeChildItemModel.one_style_promotion_tag_arr);
        commonListHelper.setPriceParts(holder.vipPriceStrText, holder.vipPriceText, taeChildItemModel.vip_price, taeChildItemModel.vip_price_writing);
        // Appending an empty string turns the original price into text for the helper, which also
        // gets the price's label text.
        commonListHelper.setStrikeText(holder.originalPriceText, taeChildItemModel.original_price + "", taeChildItemModel.original_price_writing);
        commonListHelper.setTextOnly(holder.saleCountText, taeChildItemModel.purchase_btn);
        commonListHelper.setTextOrHide(holder.couponText, taeChildItemModel.promotion_lab);


        bindClickListener(holder.rootLayout, taeChildItemModel, position);
    }


    /**
     * Binds the two-column variant, using different image loaders, the two-style tag list and
     * price views; margins are set before any content.
     */
    private void bindDoubleHolder(BaseViewHolder baseHolder, final int position) {
        final TaeChildItemModel taeChildItemModel = getItem(position);

        CommonListDoubleHolder holder = (CommonListDoubleHolder) baseHolder;

        applyItemMargins(holder.rootLayout, position);

        commonListHelper.setEcoTextNullable(holder.titleText, taeChildItemModel.name);
        commonListHelper.loadTopRoundedImage(holder.mainImage, taeChildItemModel.picture);
        commonListHelper.loadCoverImage(holder.cornerImage, taeChildItemModel.corner_two_pict);
        commonListHelper.setItemTags(holder.tagGroup, taeChildItemModel.two_style_promotion_tag_arr);
        commonListHelper.setPriceMeasured(holder.priceText, taeChildItemModel.vip_price, taeChildItemModel.vip_price_writing);
        commonListHelper.setStrikePriceSymbol(holder.originalPriceText, taeChildItemModel.original_price + "");
        commonListHelper.setTextOnly(holder.saleCountText, taeChildItemModel.purchase_btn);


        bindClickListener(holder.rootLayout, taeChildItemModel, position);
    }

    // Helper method for setting margins
    private void applyItemMargins(ViewGroup rootLayout, int position) {
        // A new params object replaces whatever the row had on every bind, so recycled views never
        // keep margins from an earlier position.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int endMargin = (int) getContext().getResources().getDimension(R.dimen.dp_value_7);
        layoutParams.topMargin = (int) getContext().getResources().getDimension(R.dimen.dp_value_7);

        // Even positions take the outer margin on the left and a dp_value_3 gap on the right; odd
        // positions take a dp_value_2 gap on the left and the outer margin on the right. For
        // example, position 4 gets left dp_value_7, right dp_value_3, and position 5 gets left
        // dp_value_2, right dp_value_7.
        if (position % 2 == 0) {
            layoutParams.leftMargin = endMargin;
            layoutParams.rightMargin = (int) getContext().getResources().getDimension(R.dimen.dp_value_3);
        } else {
            layoutParams.leftMargin = (int) getContext().getResources().getDimension(R.dimen.dp_value_2);
            layoutParams.rightMargin = endMargin;
        }

        rootLayout.setLayoutParams(layoutParams);
    }

    // Reports the click and opens the item's redirect url
    private void bindClickListener(final View rootLayout, final TaeChildItemModel taeChildItemModel, final int position) {
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.debug("setOnClickListener", "onItemClick: ");
                // Taps that come within the throttle window, tracked through the item_click_tag on
                // the view, return before any event is logged or any page is opened.
                if (ViewUtil.isThrottledLong(rootLayout, R.id.item_click_tag)) {
                    LogUtils.debug("setOnClickListener", "onItemClick: return");
                    return;
                }

                MobclickAgent.onEvent(getContext(), "ppzc-spxq");

                // The mall id is only attached when a data manager has been set; the item id and
                // position are always attached.
                if (null != dataManager) {
                    NodeEvent.getInstance().addParam("mallid", dataManager.getBrandAreaId());
                }
                NodeEvent.getInstance().addParam("tbid", taeChildItemModel.item_id);
                // The reported position is one-based: adapter position 0 is passed to padTo3Digits
                // as 1.
                NodeEvent.getInstance().addParam("position", NodeEvent.padTo3Digits(position + 1));
                // All params are added before sendAction so they travel with the goods event, and
                // the page opens only after the event is sent.
                NodeEvent.sendAction("goods");
                EcoUriHelper.openUri(getContext(), taeChildItemModel.redirect_url);
            }
        });
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Base binding runs first, then exposure is recorded for this position, then the
        // holder-specific content is filled.
        super.onBindViewHolder(holder, position);
        recordExposure(position);
        // Holders are matched by class in this order, and anything left over is cast to
        // SpecialCouponDoubleHolder, the class that onCreateViewHolder's default branch builds.
        if (holder instanceof SpecialCouponSingeHolder) {
            ((SpecialCouponSingeHolder) holder).bindData(this, position);
        } else if (holder instanceof CommonListSingleHolder) {
            bindSingleHolder(holder, position);
        } else if (holder instanceof CommonListDoubleHolder) {
            bindDoubleHolder(holder, position);
        } else {
            ((SpecialCouponDoubleHolder) holder).bindData(this, position);
        }
    }

    @Override
    public void recordExposure(int position) {
        super.recordExposure(position);
    }

    @Override
    public List<Handler> getHandlers() {
        return handlers2;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // The view type comes from getItemViewType: 102 and 1002 pick the common list layouts, and
        // every other value falls through to the coupon double layout.
        switch (viewType) {
            case 102:
                View shoppingView = ViewUtil.chooseInflater(getContext()).inflate(R.layout.common_list_single, parent, false);
                holder = new CommonListSingleHolder(shoppingView);
                holder.attachContext(getContext());
                break;
            case 1002:
                View shoppingView2 = ViewUtil.chooseInflater(getContext()).inflate(R.layout.common_list_double, parent, false);
                holder = new CommonListDoubleHolder(shoppingView2);
                holder.attachContext(getContext());
                break;
            default:
                View view2 = ViewUtil.chooseInflater(getContext()).inflate(R.layout.item_special_coupon_double, parent, false);
                holder = new SpecialCouponDoubleHolder(view2);
                holder.attachContext(getContext());
                break;
        }
        // The manager is passed only to BaseSpecialHolder instances and only when set, so holders
        // created before setDataManager never get it.
        if (null != dataManager && holder instanceof BaseSpecialHolder) {
            ((BaseSpecialHolder) holder).setDataManager(dataManager);
        }
        return holder;
    }

    public void setDataManager(SpecialTabCategoryDataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // An item type of 0 means the item has no explicit type. For example, with a default of
        // 102, an item of type 0 gets the single layout, while an item of type 1002 keeps the
        // double layout.
        int itemViewType = getItem(position).itemViewType;
        if (itemViewType == 0) {
            return defaultViewType;
        }
        return itemViewType;
    }

}
