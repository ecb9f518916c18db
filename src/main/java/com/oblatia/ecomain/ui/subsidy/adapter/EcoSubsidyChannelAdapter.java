/*
 * Binds a mixed RecyclerView list of subsidy rows. Goods rows (types 1 and 5) get their title,
 * image, prices, tags, status-coloured button, expiry line, optional extra-subsidy strip and click
 * handlers. Footer (2) and header (4) rows get only their text. Each goods bind and click reports
 * analytics through buildBiParams, which uses getFloor to give each goods row an index that skips
 * non-goods rows. The last header tip bound is kept and reused as the navigation name for type-5
 * rows, so a header must be bound before them.
 */
package com.oblatia.ecomain.ui.subsidy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.ecobase.adapter.EcoMultiItemQuickAdapter;
import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.PromotionTag;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.view.HomeTagViewGroup;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.SubsidyItemsListModel;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EcoSubsidyChannelAdapter extends EcoMultiItemQuickAdapter<SubsidyItemsListModel.SubsidyItemModel, BaseViewHolder> {
    /**
     * One helper, built from the constructor context, is shared by every bound row for titles,
     * images, prices, strike prices and tags.
     */
    private final CommonListHelper listHelper;
    private int channelId;
    private String navigationName;
    /**
     * Holds the text of the most recently bound type-4 row. It is null until one with a non-empty
     * tip is bound, and buildBiParams reports it as navigation_name for type-5 rows.
     */
    private String headerTip;

    public EcoSubsidyChannelAdapter(Context context) {
        super(null);
        // Kept in mContext as well as passed to the helper; the sub-subsidy click handler reads mContext.
        this.mContext = context;
        listHelper = new CommonListHelper(context);

        int item_my_subsidy = R.layout.item_my_subsidy;
        int item_my_subsidy_empty = R.layout.item_my_subsidy_empty;
        int item_my_subsidy_end = R.layout.item_my_subsidy_end;
        int item_my_subsidy_recommend_head = R.layout.item_my_subsidy_rec_head;
        int item_my_subsidy_recommend_head_full = R.layout.item_my_subsidy_empty_full;
        // Types 1 and 5 share the goods layout and bind the same way in convert. They differ only
        // in which navigation name buildBiParams reports for them.
        addItemType(1, item_my_subsidy);
        addItemType(2, item_my_subsidy_end);
        addItemType(3, item_my_subsidy_empty);
        addItemType(4, item_my_subsidy_recommend_head);
        addItemType(5, item_my_subsidy);
        addItemType(6, item_my_subsidy_recommend_head_full);
    }

    @Override
    public void convert(final BaseViewHolder holder, final SubsidyItemsListModel.SubsidyItemModel model) {
        // Types 3 and 6 have no case, so their layouts show as inflated. A footer or header with
        // an empty tip keeps whatever text the view already holds.
        switch (holder.getItemViewType()) {
            case 1:
            case 5: {
                bindGoodsItem(holder, model);
                trackExposure(holder, model);
            }
            break;
            case 2:
                if (StringUtils.isNotEmpty(model.footer_tip)) {
                    holder.setText(R.id.tv_load_end, model.footer_tip);
                }
                break;
            case 4: {
                if (StringUtils.isNotEmpty(model.top_tip_str)) {
                    holder.setText(R.id.tv_load_header, model.top_tip_str);
                    headerTip = model.top_tip_str;
                }
            }
            break;
        }
    }

    private void trackExposure(BaseViewHolder holder, SubsidyItemsListModel.SubsidyItemModel model) {
        int position = holder.getAdapterPosition();
        String posId = "subsidy_goods_" + position;
        // Index 0 makes buildBiParams leave out the index key. The posId uses the raw adapter
        // position, while the floor inside the params skips non-goods rows.
        int index = 0;
        EcoGaManager.getInstance().trackFragmentExposure(getFragment(), holder.itemView, position, posId, buildBiParams(model, 1, position, index));
    }

    private void bindGoodsItem(final BaseViewHolder holder, final SubsidyItemsListModel.SubsidyItemModel model) {
        final LoaderImageView img_main_goods = (LoaderImageView) holder.getView(R.id.img_main_goods);
        final LoaderImageView liv_title_tag = (LoaderImageView) holder.getView(R.id.liv_title_tag);
        final HomeTagViewGroup tags_group = (HomeTagViewGroup) holder.getView(R.id.tags_group);
        final ImageView img_sub_icon = (ImageView) holder.getView(R.id.img_sub_icon);
        final ImageView img_btn_pre = (ImageView) holder.getView(R.id.img_btn_pre);

        // 标题
        listHelper.setTitleWithImage((TextView) holder.getView(R.id.tv_title), liv_title_tag, model.name, model.name_tag_pict_url);
        // 图片
        listHelper.loadImageWithRadius(img_main_goods, model.pict_url, DeviceUtils.dpToPx(getContext(), 130), DeviceUtils.dpToPx(getContext(), 130), 8);
        listHelper.setPriceWithSizes((TextView) holder.getView(R.id.tv_vip_price), String.valueOf(model.vip_price), null, 12, 18, true);
        holder.setText(R.id.tv_vip_price_str, model.one_style == null ? "" : model.one_style.vip_price_str);
        // 原价
        listHelper.setStrikePrice((TextView) holder.getView(R.id.tv_original_price), String.valueOf(model.original_price), model.original_price_str);

        // A missing one_style or tag list becomes an empty list, so the tag helper always receives
        // a non-null list.
        List<PromotionTag> promotionTagList = model.one_style == null ? null : model.one_style.promotion_tag_list;
        if (promotionTagList == null) {
            promotionTagList = new ArrayList<>();
        }
        listHelper.setHomeTags(tags_group, promotionTagList);
        // 底部按钮字段
        holder.setText(R.id.tv_btn_text, model.discount_price_str);
        // Status 1 gives the red button. Every other status, including 3 and 4 that getStatusText
        // names, gives gray.
        if (model.status == 1) {
            img_btn_pre.setBackgroundResource(R.drawable.eco_subsidy_btn_red);
            holder.getView(R.id.view_btn_bg).setBackgroundResource(R.drawable.bg_subsidy_btn_red);
        } else {
            img_btn_pre.setBackgroundResource(R.drawable.eco_subsidy_btn_gray);
            holder.getView(R.id.view_btn_bg).setBackgroundResource(R.drawable.bg_subsidy_btn_gray);
        }

        // 距离过期的时间
        if (StringUtils.isNotEmpty(model.expire_time_str)) {
            // In this adapter library, setGone(id, true) makes the view visible and false hides
            // it, so the expiry row shows only for a non-empty string.
            holder.setGone(R.id.ll_expiration_content, true);
            holder.setText(R.id.tv_expiration_str, model.expire_time_str);
        } else {
            holder.setGone(R.id.ll_expiration_content, false);
        }

        // The position is read at click time, not bind time, so it matches the row's current place
        // after inserts or removals. Index 1 marks a tap on the whole card.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ga
                EcoGaManager.getInstance().sendEventWithPending(
                        "goods",
                        buildBiParams(model, 1, holder.getAdapterPosition(), 1),
                        model.redirect_url);
                EcoUriHelper.handleUri(getContext(), model.redirect_url);
            }
        });
        // 附加补贴
        if (model.discount_info != null) {
            int rl_sub_item = R.id.rl_sub_item;
            holder.setGone(rl_sub_item, true);
            holder.setText(R.id.tv_sub_pre, model.discount_info.amount_str);
            holder.setText(R.id.tv_btn, model.discount_info.btn_str);
            holder.setText(R.id.tv_amount, model.discount_info.amount);
            if (model.discount_info.is_highest) {
                img_sub_icon.setBackgroundResource(R.drawable.eco_high_sub);
            } else {
                img_sub_icon.setBackgroundResource(R.drawable.eco_current_sub);
            }

            // Index 2 separates a tap on the extra-subsidy strip from a card tap, and the strip
            // opens its own redirect_url instead of the goods one.
            holder.getView(rl_sub_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ga
                    EcoGaManager.getInstance().sendEventWithPending(
                            "goods",
                            buildBiParams(model, 1, holder.getAdapterPosition(), 2),
                            model.discount_info.redirect_url);
                    EcoUriHelper.handleUri(mContext, model.discount_info.redirect_url);
                }
            });
        } else {
            holder.setGone(R.id.rl_sub_item, false);
        }
        // Hides the divider when the next row is a header (4) or footer (2) and shows it
        // otherwise. For the last row the divider keeps its previous visibility. Any exception
        // here is logged and not rethrown.
        try {
            int position = holder.getAdapterPosition();
            List<SubsidyItemsListModel.SubsidyItemModel> data = getData();
            if (position + 1 < data.size()) {
                int newPosition = position + 1;
                int itemType = data.get(newPosition).itemViewType;

                if (itemType == 4 || itemType == 2) {
                    holder.setGone(R.id.view_item_line, false);
                } else {
                    holder.setGone(R.id.view_item_line, true);
                }
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * Turns an adapter position into a goods-only index by subtracting the rows of types 2, 3, 4
     * and 6 that come before it; type 5 counts as goods. For example, with types [4, 1, 1, 2, 5]
     * and position 4, two earlier rows are non-goods, so the result is 4 - 2 = 2 and buildBiParams
     * reports floor 3. Position 0 or below returns unchanged.
     */
    public int getFloor(int position) {
        int floorIndex = 0;
        if (position > 0) {
            for (int i = 0; i < position; i++) {
                SubsidyItemsListModel.SubsidyItemModel itemModel = getItem(i);
                if (itemModel != null && (
                        itemModel.getItemType() == 3
                                || itemModel.getItemType() == 6
                                || itemModel.getItemType() == 2
                                || itemModel.getItemType() == 4
                )) {
                    floorIndex += 1;
                }
            }
        }
        return position - floorIndex;
    }


    public void setChannelInfo(int channelId, String navigationName) {
        this.channelId = channelId;
        this.navigationName = navigationName;
    }

    /**
     * The bi_data entries go in first, so goods_title, navigation_name, type, index, floor, event
     * and action overwrite any key with the same name. A null model still yields floor, event and
     * action.
     */
    public Map<String, Object> buildBiParams(SubsidyItemsListModel.SubsidyItemModel itemModel, int action, int position, int index) {
        Map<String, Object> map = new HashMap<>();
        if (null != itemModel) {
            Map<String, Object> bi_data = itemModel.bi_data;
            if (null != bi_data) {
                map.putAll(bi_data);
            }
            Map<String, Object> bi_item_data = itemModel.bi_item_data;
            if (null != bi_item_data) {
                map.put("goods_info", bi_item_data);
            }
            map.put("goods_title", itemModel.name);
            if (itemModel.getItemType() == 5) {
                map.put("navigation_name", headerTip);
            } else {
                map.put("navigation_name", navigationName);
            }
            String typeName = getStatusText(itemModel.status);
            map.put("type", typeName);
        }
        if (index != 0) {
            map.put("index", index);
        }
        // Floor is one-based: the first goods row reports 1.
        map.put("floor", getFloor(position) + 1);
        map.put("event", "goods");
        map.put("action", action);
        return map;
    }

    /**
     * Maps status 1, 3 and 4 to the Chinese labels for unused, used and expired. Any other status
     * gives an empty string.
     */
    private String getStatusText(int status) {
        if (status == 1) {
            return "未使用";
        } else if (status == 3) {
            return "已使用";
        } else if (status == 4) {
            return "已过期";
        }
        return "";
    }
}
