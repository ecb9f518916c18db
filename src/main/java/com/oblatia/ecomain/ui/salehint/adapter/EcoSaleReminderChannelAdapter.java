/*
 * Binds sale-reminder goods rows and an empty-state placeholder into a list. It sizes images by
 * screen width, styles consecutive rows as one rounded card, sends exposure and click tracking,
 * and opens a delete dialog on long press. Row type 1 goes through bindGoodsItem and then
 * trackExposure; type 2 only resizes the placeholder image. The caller supplies the channel and
 * navigation name through setChannel and a delete listener through setDeleteListener. Binding,
 * tracking and the dialog read these values. The actual deletion is left to the listener, which
 * receives the confirmed adapter position.
 */
package com.oblatia.ecomain.ui.salehint.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.ecobase.adapter.EcoMultiItemQuickAdapter;
import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.PromotionTag;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.HomeTagViewGroup;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.SaleReminderItemsListModel;
import com.oblatia.ecomain.ui.salehint.mvp.SaleHintDeleteListener;
import com.oblatia.ecomain.view.DeleteBaseItemDialog;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EcoSaleReminderChannelAdapter extends EcoMultiItemQuickAdapter<SaleReminderItemsListModel.SaleReminderItemModel, BaseViewHolder> {
    private DeleteBaseItemDialog deleteDialog;
    private int channelType; //频道类型
    private String navigationName;
    private int itemSize ;
    private final CommonListHelper listHelper;
    private SaleHintDeleteListener deleteListener;

    public EcoSaleReminderChannelAdapter(Context context) {
        super(null);
        mContext = context;
        listHelper = new CommonListHelper(context);
        // Square edge for the goods image and its background: 110/375 of the display width,
        // multiplied first so integer division keeps precision; on a 1080 px screen, 1080*110/375
        // = 316.
        itemSize = DeviceUtils.getDisplayWidth(mContext) * 110 / 375;
        // View type 1 is a goods row and type 2 the empty placeholder; convert switches on these
        // same numbers.
        addItemType(1, R.layout.item_sale_reminder);
        addItemType(2,R.layout.item_sale_reminder_empty);
    }


    /**
     * The dialog is created once and reused, but its click listener is replaced on every call so
     * confirm reports the position of the most recent long press; cancel does nothing here.
     */
    private void showDeleteDialog(final int position) {
        if (deleteDialog == null) {
            deleteDialog = new DeleteBaseItemDialog(mContext, true);
            deleteDialog.show();
        }

        deleteDialog.show();
        deleteDialog.setClickListener(new DeleteBaseItemDialog.onDialogClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // With no listener set, confirming has no effect.
                if (deleteListener != null) {
                    deleteListener.onDeleteItem(position);
                }
            }
        });
    }


    @Override
    public void convert(BaseViewHolder holder, SaleReminderItemsListModel.SaleReminderItemModel item) {
        int type = holder.getItemViewType();
        switch (type){
            case 1:
                bindGoodsItem(holder,item);
                trackExposure(holder, item);
                break;
            case 2:
                ImageView imageView =  (ImageView)holder.getView(R.id.img_empty);
                // Channel type 1 gets its own empty image; every other value, including the
                // default 0 before setChannel is called, gets the generic one.
                if(channelType ==1){
                    imageView.setBackgroundResource(R.drawable.eco_sale_reminder_empty);
                }else{
                    imageView.setBackgroundResource(R.drawable.eco_sale_reminder_empty_all);
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                int width = DeviceUtils.getDisplayWidth(getContext()) - DeviceUtils.dpToPx(getContext(),24);
                // Keeps the placeholder at a 351:486 aspect ratio across the screen width minus 24
                // dp; at density 3 on a 1080 px screen, width = 1008 and height = 1458*1008/1053 =
                // 1395.
                int height = DeviceUtils.dpToPx(getContext(),486) * width / DeviceUtils.dpToPx(getContext(),351);
                params.width = width;
                params.height = height;
                imageView.setLayoutParams(params);

                break;

        }

    }

    private void bindGoodsItem(BaseViewHolder holder, SaleReminderItemsListModel.SaleReminderItemModel item) {
        LoaderImageView imageView = (LoaderImageView) holder.getView(R.id.img_main_goods);
        LoaderImageView tagImage = (LoaderImageView) holder.getView(R.id.liv_title_tag);
        HomeTagViewGroup tagsGroup = (HomeTagViewGroup) holder.getView(R.id.tags_group);
        View bgView = holder.getView(R.id.view_bg);

        // 标题
        listHelper.setTitleWithImage(
                (TextView) holder.getView(R.id.tv_title),
                tagImage,
                item.name,
                item.name_tag_pict_url
        );

        // 图片
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        // Image and background share the same itemSize square so the background sits exactly
        // behind the picture.
        params.width = params.height = itemSize;
        imageView.setLayoutParams(params);

        ConstraintLayout.LayoutParams bgParams = (ConstraintLayout.LayoutParams) bgView.getLayoutParams();
        bgParams.width = bgParams.height = itemSize;
        bgView.setLayoutParams(bgParams);


        // Requests the picture at the same itemSize square it is laid out in.
        listHelper.loadImageSized(
                imageView,
                item.pict_url,
                itemSize, itemSize, 8

        );

        // VIP 价格
        listHelper.setPriceWithSizes(
                (TextView) holder.getView(R.id.tv_vip_price),
                String.valueOf(item.vip_price),
                null, 12, 20, true
        );

        // one_style may be null, so the label falls back to an empty string rather than keeping
        // text from a recycled row.
        holder.setText(R.id.tv_vip_price_str, item.one_style==null? "" :  item.one_style.vip_price_str);
        holder.setText(R.id.tv_sale_count, item.purchase_str);

        // 原价
        listHelper.setStrikePrice(
                (TextView) holder.getView(R.id.tv_original_price),
                String.valueOf(item.original_price),
                item.original_price_str
        );

        // 标签
        List<PromotionTag> promotionTagList;
        // A missing one_style or tag list becomes an empty list, so setHomeTags is never handed
        // null.
        if (null == item.one_style) {
            promotionTagList = null;
        } else {
            promotionTagList = item.one_style.promotion_tag_list;
        }
        if (promotionTagList == null) {
            promotionTagList = new ArrayList<>();
        }

        listHelper.setHomeTags(tagsGroup, promotionTagList);


        // Position is read at click time, not bind time, so tracking stays correct after rows
        // above are removed; index 1 marks a tap on the whole row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
 
                EcoGaManager.getInstance().trackClick(
                        "goods",
                        buildBiParams(item, 1, holder.getAdapterPosition(), 1),
                        item.redirect_url
                );

                EcoUriHelper.openUri(getContext(), item.redirect_url);


            }
        });

        // Returning true consumes the long press, so the row's click listener does not also fire.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteDialog(holder.getAdapterPosition());
                return true;

            }
        });

        // The reduction sub-area appears only when reduction_price is non-empty; setGone with true
        // makes it visible and with false hides it, so recycled rows without a reduction lose it.
        if(StringUtils.isNotEmpty(item.reduction_price)){
            holder.setText(R.id.tv_amount,item.reduction_price);
            holder.setGone(R.id.rl_sub_item,true);
            holder.getView(R.id.rl_sub_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 2 separates a tap on the reduction sub-area from a whole-row tap in
                    // tracking.
                    EcoGaManager.getInstance().trackClick(
                            "goods",
                            buildBiParams(item, 1, holder.getAdapterPosition(), 2),
                            item.redirect_url
                    );

                        EcoUriHelper.openUri(mContext, item.redirect_url);
                }
            });

        }else{
            holder.setGone(R.id.rl_sub_item,false);
        }

        // Rows together form one card: the first gets top corners and an 8 dp top margin, the last
        // bottom corners and no divider, the rest a plain white fill. Margin and divider are reset
        // first because recycled holders keep values from their previous row. Any exception is
        // only logged, leaving the remaining styling steps undone.
        try {
            int position = holder.getAdapterPosition();

            List<SaleReminderItemsListModel.SaleReminderItemModel> list = getData();
            ConstraintLayout consItem = (ConstraintLayout) holder.getView(R.id.cons_item);
            RelativeLayout.LayoutParams paramsCons = (RelativeLayout.LayoutParams) consItem.getLayoutParams();
            paramsCons.topMargin = 0;
            View viewItemLie = holder.getView(R.id.view_item_line);
            ViewUtil.setVisible(viewItemLie, true);
            if (position == 0) {
                consItem.setBackgroundResource(R.drawable.bg_corners_white_top_12);
                paramsCons.topMargin = DeviceUtils.dpToPx(mContext, 8);
            } else if (position + 1 == list.size()) {
                consItem.setBackgroundResource(R.drawable.bg_corners_white_bottom_12);
                ViewUtil.setVisible(viewItemLie, false);
            } else {
                consItem.setBackgroundColor(Color.WHITE);
            }
            consItem.setLayoutParams(paramsCons);
            // A single-item list is both first and last, so this overrides the branch above with
            // all corners rounded and no divider, while keeping the 8 dp top margin.
            if (getData().size() == 1) {
                consItem.setBackgroundResource(R.drawable.bg_corners_white_12);
                ViewUtil.setVisible(viewItemLie, false);
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * Reports exposure under a name built from the position, e.g. saleremind_goods_3 for position
     * 3; passing index 0 keeps the index key out of the parameters.
     */
    private void trackExposure(BaseViewHolder holder, SaleReminderItemsListModel.SaleReminderItemModel item) {
        /**
        *埋点
        * */
        int adapterPosition = holder.getAdapterPosition(); // 位置

        String exposureName = "saleremind_goods_" + adapterPosition;

        EcoGaManager.getInstance().trackFragmentExposure(getFragment(), holder.itemView, adapterPosition, exposureName,
                buildBiParams(item, 1, adapterPosition, 0));
    }

    /**
     * Starts from the item's bi_data, then adds fixed keys that overwrite any same-named entries.
     * floor is one-based, so position 0 is sent as floor 1, and index appears only when non-zero.
     * With a null item only floor, event, action and any index are sent.
     */
    public Map<String, Object> buildBiParams(SaleReminderItemsListModel.SaleReminderItemModel item, int action, int floorPosition, int index) {
        Map<String, Object> params = new HashMap<>();

        if (null != item) {
            if (item.bi_data != null) {
                params.putAll(item.bi_data);
            }

            if (item.bi_item_data != null) {
                params.put("goods_info", item.bi_item_data);
            }

            params.put("goods_title", item.name);
            params.put("navigation_name", navigationName);
        }

        if (index != 0)
            params.put("index", index);

        params.put("floor", floorPosition + 1);

        params.put("event", "goods");
        params.put("action", action);
        return params;
    }


    /**
     * The channel type is read when rows bind and the navigation name when tracking parameters are
     * built, so a later call affects only rows bound or tracked afterwards.
     */
    public void setChannel(int channelType, String navigationName) {
        this.channelType = channelType;
        this.navigationName = navigationName;
    }

    public void setDeleteListener(SaleHintDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

}
