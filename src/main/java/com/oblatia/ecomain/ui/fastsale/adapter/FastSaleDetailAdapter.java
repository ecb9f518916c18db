/*
 * Feeds a RecyclerView with flash-sale rows of three view types: 1 is a goods card, 2 is a
 * shop-window block built by CommonShopWindowHolder, and 3 is a load-end footer. setNewData and
 * appendData push the rows and keep running counts of type 1 and 2 rows, and convert sends each
 * bound row to the binder for its view type. Binding a goods or shop-window row also registers
 * exposure tracking keyed by floor, which is the adapter position plus one. The channel, load-end
 * text and progressHidden flag are set from outside and read at bind time, so they only affect
 * rows bound after they change.
 */
package com.oblatia.ecomain.ui.fastsale.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavolix.wukong.ExposeMaker;
import com.oblatia.ecobase.adapter.EcoMultiItemQuickAdapter;
import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper;
import com.oblatia.ecobase.model.PromotionTag;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.HomeTagViewGroup;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.holder.CommonShopWindowHolder;
import com.oblatia.ecomain.model.FastSaleChannelListModel;
import com.oblatia.ecomain.model.FastSaleItemBean;
import com.oblatia.ecomain.ui.fastsale.widget.stripeprogressbar.StripeProgressBar;
import com.oblatia.ecomain.view.DynamicLinearLayout;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FastSaleDetailAdapter extends EcoMultiItemQuickAdapter<FastSaleItemBean, BaseViewHolder> {
    /**
     * Running counts of rows with item type 2 and type 1 across all data passed through setNewData
     * and appendData; only clearData resets them, and type 3 rows are never counted.
     */
    private int type2Count = 0;
    private int type1Count = 0;
    private String loadEndText;
    /**
     * Helper for image loading, tag groups and price text, created once in the constructor.
     */
    private CommonListHelper commonListHelper;
    /**
     * Its st_key is reported as navigation_name; the fill methods replace a null value with an
     * empty channel, while buildShopWindowParams leaves the key out when it is null.
     */
    private FastSaleChannelListModel.FastSaleChannel channel;
    /**
     * When true, goods rows remove the corner badge and the progress area, and button types 2 and
     * 3 no longer make the progress area visible.
     */
    private boolean progressHidden;

    public FastSaleDetailAdapter(Context context) {
        // Starts with no data. Types 1 and 2 register the same layout here, but
        // onCreateDefViewHolder builds type 2 holders separately.
        super(null);
        mContext = context;
        if (commonListHelper == null) {
            commonListHelper = new CommonListHelper(context);
        }
        addItemType(1, R.layout.item_fast_sale_item_one);
        addItemType(2, R.layout.item_fast_sale_item_one);
        addItemType(3, R.layout.item_home_load_end);
    }

    /**
     * Re-applies the rush-buy styling to a goods row that is already bound. model.button must be
     * non-null because updateRushBuyButton reads its type. The check after it hides the progress
     * area when the button type showed it but the row has no progress data.
     */
    public void refreshButton(BaseViewHolder helper, FastSaleItemBean model) {
        FastSaleItemBean.FastSaleButton rushBuyButton = model.button;
        updateRushBuyButton(rushBuyButton, helper);
        if (model.progress_bar == null && helper.getView(R.id.layout_progress).getVisibility() == View.VISIBLE) {
            helper.setVisible(R.id.layout_progress, false);
        }
    }

    @Override
    public void setNewData(List<FastSaleItemBean> data) {
        // Null or empty input returns early without clearing, so the current rows and counts are
        // kept.
        if (data == null || data.size() == 0) {
            return;
        }
        // The counters are reset before recounting so they reflect only the new list.
        clearData();
        for (FastSaleItemBean model : data) {
            countItemType(model);
        }
        super.setNewData(data);
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int layoutResId) {
        // For value 2, the shop-window type, the holder is a CommonShopWindowHolder on its own
        // layout. bindShopWindow casts to that class, so type 2 rows must be created through this
        // branch.
        if (2 == layoutResId) {
            View view = ViewUtil.chooseInflater(mContext).inflate(R.layout.item_shop_dynamic_margen, parent, false);
            CommonShopWindowHolder shopWindowHolder = new CommonShopWindowHolder(view);
            shopWindowHolder.setContext(mContext);
            shopWindowHolder.setLayoutWithPadding(layoutResId, true);
            return shopWindowHolder;
        }
        return super.onCreateDefViewHolder(parent, layoutResId);
    }

    @Override
    public void clearData() {
        super.clearData();
        type2Count = 0;
        type1Count = 0;
    }

    /**
     * Adds rows after the current ones and adds their types to the running counts; null or empty
     * input does nothing.
     */
    public void appendData(List<FastSaleItemBean> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        for (FastSaleItemBean model : data) {
            countItemType(model);
        }
        super.addData(data);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, FastSaleItemBean model) {
        // A view type other than 1, 2 or 3 falls through the switch and nothing is bound.
        int itemViewType = baseViewHolder.getItemViewType();
        switch (itemViewType) {
            case 1:
                bindGoodsItem(baseViewHolder, model);
                break;
            case 2:
                bindShopWindow(baseViewHolder, model);
                break;
            case 3:
                bindLoadEnd(baseViewHolder);
                break;
        }
    }

    private void bindGoodsItem(BaseViewHolder holder, FastSaleItemBean model) {
        // 图片
        commonListHelper.loadImageWithSize((LoaderImageView) holder.getView(R.id.good_pic), model.pict_url, mContext.getResources().getDimensionPixelOffset(com.oblatia.ecobase.R.dimen.dp_value_110), mContext.getResources().getDimensionPixelOffset(com.oblatia.ecobase.R.dimen.dp_value_110));
        commonListHelper.loadImageWithSize((LoaderImageView) holder.getView(R.id.good_pic_tag), model.one_style != null ? model.one_style.corner_pict_url : "", mContext.getResources().getDimensionPixelOffset(com.oblatia.ecobase.R.dimen.dp_value_110), mContext.getResources().getDimensionPixelOffset(com.oblatia.ecobase.R.dimen.dp_value_110));
        // setGone(id, false) sets GONE and setGone(id, true) sets VISIBLE. This branch removes the
        // badge and the progress area; the else branch first shows both and then narrows them down
        // for each row.
        if (progressHidden){
            holder.setGone(R.id.image_seckill_corner,false)
                    .setGone(R.id.layout_progress,false);
        }else{
            holder.setGone(R.id.image_seckill_corner,true)
                    .setGone(R.id.layout_progress,true);
            //角标
            switch (model.activity_tag_type) {
                case 1://默认
                    holder.setGone(R.id.image_seckill_corner, false);
                    break;
                case 2://品牌尖货
                    holder.setGone(R.id.image_seckill_corner, true)
                            .setImageResource(R.id.image_seckill_corner, R.drawable.ic_brand_spike);
                    break;
                case 3:
                    holder.setGone(R.id.image_seckill_corner, true)
                            .setImageResource(R.id.image_seckill_corner, R.drawable.ic_super_spike);
                    break;
                default:
                    holder.setGone(R.id.image_seckill_corner, false);
                    break;
            }

            //进度条
            if (model.progress_bar != null) {
                ((StripeProgressBar) holder.getView(R.id.pb_purchase)).setProgress(model.progress_bar.value);
                holder.setText(R.id.tv_robbed_number, model.progress_bar.des_str);
            } else {
                // setVisible(false) makes the area INVISIBLE, so it keeps its height, unlike the
                // GONE used when progressHidden is set.
                holder.setVisible(R.id.layout_progress,false);
            }
        }
        // 商品标题
        holder.setText(R.id.tv_title, model.name);

        // Tags come from one_style; a missing style or an empty list removes the tag group.
        List<PromotionTag> tags = model.one_style == null ? null : model.one_style.promotion_tag_list;
        if (tags == null || tags.size() == 0) {
            holder.setGone(R.id.tags_group, false);
        } else {
            holder.setGone(R.id.tags_group, true);
            commonListHelper.setHomeTags((HomeTagViewGroup) holder.getView(R.id.tags_group), tags);
        }
        // 划线价
        commonListHelper.setStrikeText((TextView) holder.getView(R.id.tv_original_price), model.original_price, model.original_price_str);
        // vip售价

        commonListHelper.setPriceParts((TextView) holder.getView(R.id.tv_vip_price_str), (TextView) holder.getView(R.id.tv_vip_price), model.vip_price, model.one_style != null ? model.one_style.vip_price_str : null);

        // Taps on the button container reach the adapter's child-click listener, and this
        // registration happens even when the button ends up hidden.
        holder.addOnClickListener(R.id.rlayout_rush_buy);
        // A missing button or empty button text removes the container, its text and its shadow,
        // and the progress visibility stays as set above.
        if (model.button == null || TextUtils.isEmpty(model.button.text)) {
            holder.setGone(R.id.rlayout_rush_buy, false)
                    .setGone(R.id.tv_rush_buy, false)
                    .setGone(R.id.iv_btn_shadow, false);
        } else {
            holder.setGone(R.id.rlayout_rush_buy, true)
                    .setGone(R.id.tv_rush_buy, true)
                    .setGone(R.id.iv_btn_shadow, true);
            // This runs after the progress handling above, so the button type decides the final
            // progress visibility. Types 1, 4 and unknown hide it; types 2 and 3 show it unless
            // progressHidden is set or there is no progress data.
            updateRushBuyButton(model.button, holder);
            if (model.progress_bar == null && holder.getView(R.id.layout_progress).getVisibility() == View.VISIBLE) {
                holder.setVisible(R.id.layout_progress, false);
            }
        }
        //上报数据
        reportExposure(holder, model, false);

    }

    /** Redraws a row's rush-buy button after its reminder state changed (the row stays bound). */
    public void updateButtonView(BaseViewHolder holder, FastSaleItemBean item) {
        // Does nothing when the holder, the item or its button is null.
        if (holder != null && item != null && item.button != null) {
            updateRushBuyButton(item.button, holder);
            if (item.progress_bar == null && holder.getView(R.id.layout_progress).getVisibility() == View.VISIBLE) {
                holder.setVisible(R.id.layout_progress, false);
            }
        }
    }

    /**
     * Styles the button by button.type, using a gradient with 16dp corners that runs left to
     * right. For types 1 and 4 it writes the resolved type back into the model.
     */
    private void updateRushBuyButton(FastSaleItemBean.FastSaleButton button, BaseViewHolder holder) {
        TextView rushBuy = holder.getView(R.id.tv_rush_buy);
        ImageView shadow = holder.getView(R.id.iv_btn_shadow);
        LinearLayout layout_progress = (LinearLayout) holder.getView(R.id.layout_progress);//抢购进度
        // A new drawable is made on each call, so rows never share one background instance.
        GradientDrawable drawable = new GradientDrawable();//创建drawable
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(DeviceUtils.dip2px(mContext, 16));
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        switch (button.type) {
            case 1:
            case 4:
                drawable.setColors(new int[]{ColorUtils.parseColor("#19D9FF", Color.parseColor("#19D9FF")), ColorUtils.parseColor("#4794FF", Color.parseColor("#4794FF"))});
                rushBuy.setBackground(drawable);
                // With an empty redirect_url the text is set as given and the type is kept.
                if (!TextUtils.isEmpty(button.redirect_url)) {
                    // A nonzero value stored under calendar_id switches the button to type 4 with
                    // the 取消预约 text, and zero sets it to type 1 with the server text. The change
                    // is written into the model, so later reads of button.type see the switched
                    // value.
                    long value = EcoSPHepler.getShareInstance().getLong3(button.calendar_id, 0);
                    if (value != 0) {//取消预约，样式改变
                        rushBuy.setText("取消预约");
                        button.type = 4;
                    } else {
                        button.type = 1;
                        rushBuy.setText(button.text);
                    }
                } else {
                    rushBuy.setText(button.text);
                }
                shadow.setAlpha(1f);
                rushBuy.setAlpha(1f);
                shadow.setImageResource(R.drawable.ic_blue_btn_shadow);
                layout_progress.setVisibility(View.GONE);
                break;
            case 2:
                drawable.setColors(new int[]{ColorUtils.parseColor("#FF704E", Color.parseColor("#FF704E")), ColorUtils.parseColor("#FF3388", Color.parseColor("#FF3388"))});
                rushBuy.setBackground(drawable);
                shadow.setAlpha(1f);
                rushBuy.setAlpha(1f);
                shadow.setImageResource(R.drawable.ic_red_btn_shadow);
                rushBuy.setText(button.text);
                if (!progressHidden){
                    layout_progress.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                drawable.setColors(new int[]{ColorUtils.parseColor("#FF3388", Color.parseColor("#FF3388")), ColorUtils.parseColor("#FF704E", Color.parseColor("#FF704E"))});
                rushBuy.setBackground(drawable);
                // Type 3 uses type 2's colours in reverse order, sets the text to half opacity and
                // sets the shadow to 0.76.
                shadow.setAlpha(0.76f);
                rushBuy.setAlpha(0.5f);
                shadow.setImageResource(R.drawable.ic_red_btn_shadow);
                rushBuy.setText(button.text);
                if (!progressHidden){
                    layout_progress.setVisibility(View.VISIBLE);
                }
                break;
            // Unknown types change only the text and the progress area; the view keeps the
            // background and alpha it already had.
            default:
                rushBuy.setText(button.text);
                layout_progress.setVisibility(View.GONE);
                break;
        }
    }

    private void bindLoadEnd(BaseViewHolder holder) {
        // Uses loadEndText when it is set, otherwise the default load-end string, always in a
        // fixed grey.
        holder.setText(R.id.cash_tv_load_end, !TextUtils.isEmpty(loadEndText) ? loadEndText : mContext.getString(R.string.sheep_home_load_end))
                .setTextColor(R.id.cash_tv_load_end, Color.parseColor("#FF999999"));
    }

    private void bindShopWindow(BaseViewHolder holder, FastSaleItemBean item) {
        CommonShopWindowHolder shopWindowHolder = (CommonShopWindowHolder) holder;
        // A row without shopWindowModel is hidden and gets no exposure tracking.
        if (item.shopWindowModel == null) {
            ViewUtil.setVisible(shopWindowHolder.itemView, false);
            return;
        }
        ViewUtil.setVisible(shopWindowHolder.itemView, true);
        int style = item.shopWindowModel.style;
        // The floor is the 1-based adapter position, for example 5 for the row at position 4. It
        // is passed as both index arguments and reused in the tracking params.
        int dataIndex = holder.getAdapterPosition() + 1;
        // The layout type changes only when the server style differs from the holder's current
        // one.
        if (style != shopWindowHolder.getLayoutType()) {
            shopWindowHolder.setLayoutType(style);
        }
        Map<String, Object> stringObjectMap = buildShopWindowParams(dataIndex, item.shopWindowModel);
        shopWindowHolder.setFragment(getFragment());
        shopWindowHolder.bindWindow(item.shopWindowModel, dataIndex, dataIndex, 2, stringObjectMap);
        reportExposure(holder, item, true);
    }

    /**
     * Registers exposure with both ExposeMaker and EcoGaManager. A shop-window row gets one
     * marketing_<id> event per child view of its DynamicLinearLayout, and a goods row gets a
     * single goods_<item_id> event on the whole row view.
     */
    private void reportExposure(BaseViewHolder helper, FastSaleItemBean item, boolean isShopWindow) {
        HashMap<String, Object> map = new HashMap<>();
        int floor = helper.getAdapterPosition() + 1;
        if (isShopWindow) {
            ShopWindowModel model = item.shopWindowModel;
            if (model == null) {
                return;
            }
            if (helper.itemView instanceof DynamicLinearLayout) {
                DynamicLinearLayout linearLayout = (DynamicLinearLayout) helper.itemView;
                try {
                    if (linearLayout.getChildCount() > 0) {
                        // Child i is paired with sub_list entry i, and the reported index is
                        // 1-based. For a row at position 2 with three children, the floor is 3 and
                        // the indices are 1, 2 and 3. Each iteration gets its own map because the
                        // previous one was already handed to the trackers.
                        for (int index = 0; index < linearLayout.getChildCount(); index++) {
                            map = new HashMap<>();
                            ShopWindowActivityModel shopWindowActivityModel = model.sub_list.get(index);
                            View childView = linearLayout.getChildAt(index);
                            String eventName = "marketing_" + shopWindowActivityModel.id;
                            fillMarketingParams(shopWindowActivityModel, map, floor);
                            map.put("resources_id", model.id);
                            map.put("event", "marketing");
                            map.put("index", index + 1);
                            Log.i(BaseQuickAdapter.TAG, "setItemExposure: fragment = " + getFragment() + ", eventName = " + eventName);
                            ExposeMaker.bindExposure(helper.itemView,
                                    eventName, map, floor);
                            EcoGaManager.getInstance().trackFragmentExposure(getFragment(), childView, floor, eventName, map);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, for example when sub_list has fewer entries than there are
                    // child views, is logged and ends the loop, so the remaining children are not
                    // reported.
                    LogUtils.logException("Exception", e);
                }
            }
        } else {
            String eventName = "goods_" + item.item_id;
            map.put("event", "goods");
            fillGoodsParams(item, map, floor);

            helper.itemView.getTag(R.id.trace_data);

            ExposeMaker.bindExposure(helper.itemView,
                    eventName, map, floor);
            EcoGaManager.getInstance().trackFragmentExposure(getFragment(), helper.itemView, floor, eventName, map);
        }
    }

    /**
     * bi_data is copied first, so the fixed keys written after it (navigation_name, material_id,
     * floor, action) override bi_data entries with the same name.
     */
    private void fillMarketingParams(ShopWindowActivityModel model, HashMap<String, Object> map, int floor) {
        if (model == null) {
            return;
        }
        // A null channel is replaced by an empty one and kept in the field, so navigation_name
        // holds whatever an empty channel contains until setChannel is called.
        if (channel == null) {
            channel = new FastSaleChannelListModel.FastSaleChannel();
        }
        if (model.bi_data != null) {
            map.putAll(model.bi_data);
        }
        //栏目
        map.put("navigation_name", channel.st_key);
        //物料id
        map.put("material_id", model.id);
        //楼层
        map.put("floor", floor);
        //点击
        map.put("action", 1);
    }

    private void fillGoodsParams(FastSaleItemBean item, HashMap<String, Object> map, int floor) {
        if (item == null) {
            return;
        }
        if (channel == null) {
            channel = new FastSaleChannelListModel.FastSaleChannel();
        }
        //栏目
        map.put("navigation_name", channel.st_key);
        map.put("type", item.getGoodsTypeInfo());
        //商品id
        map.put("goods_id", item.item_id);
        //标题
        map.put("goods_title", item.name);
        //楼层
        map.put("floor", floor);
        //点击
        map.put("action", 1);
        // Copied after the fixed keys, so bi_data overrides them; for example, a floor entry in
        // bi_data replaces the computed floor.
        if (item.bi_data != null) {
            map.putAll(item.bi_data);
        }
        //商品trace
        if (item.bi_item_data != null) {
            // Stored whole under goods_info rather than merged into the map.
            map.put("goods_info", item.bi_item_data);
        }
    }

    /**
     * Unlike the fill methods, this does not create a channel, so navigation_name is left out when
     * no channel has been set.
     */
    private Map<String, Object> buildShopWindowParams(int dataIndex, ShopWindowModel model) {
        Map<String, Object> params = new HashMap<>();
        if (channel != null) {
            params.put("navigation_name", channel.st_key);
        }
        params.put("resources_id", model.id);
        params.put("floor", dataIndex);
        return params;
    }

    private static boolean isLoadEndItem(FastSaleItemBean item) {
        if (item == null) {
            return false;
        }
        boolean isLoadEnd = item.getItemType() == 3;
        return isLoadEnd;
    }

    /**
     * Null rows are ignored, and types other than 1 and 2 leave both counts unchanged.
     */
    private void countItemType(FastSaleItemBean model) {
        if (model == null) {
            return;
        }
        if (model.getItemType() == 2) {
            type2Count++;
        }
        if (model.getItemType() == 1) {
            type1Count++;
        }
    }

    public int getType2Count() {
        return type2Count;
    }

    public int getType1Count() {
        return type1Count;
    }

    public boolean hasLoadEndItem() {
        // Stops at the first type 3 row it finds; any exception makes the method return false.
        try {
            List<FastSaleItemBean> data = getData();
            boolean hasLoadEnd = false;
            if (!data.isEmpty()) {
                for (FastSaleItemBean itemBean : data) {
                    if (isLoadEndItem(itemBean)) {
                        hasLoadEnd = true;
                        break;
                    }
                }
            }
            return hasLoadEnd;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void removeLoadEndItems() {
        try {
            List<FastSaleItemBean> data = getData();
            List<Integer> loadEndPositions = new ArrayList<>();
            if (!data.isEmpty()) {
                for (int i = 0; i < data.size(); i++) {
                    FastSaleItemBean item = data.get(i);
                    if (isLoadEndItem(item)) {
                        loadEndPositions.add(i);
                    }
                }

                if (!loadEndPositions.isEmpty()) {
                    // Removes from the highest index down so the positions recorded earlier still
                    // point at the same rows after each removal. For load-end rows at 3 and 7, row
                    // 7 is removed first, then row 3.
                    for (int i = loadEndPositions.size() - 1; i >= 0; i--) {
                        remove(loadEndPositions.get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setChannel(FastSaleChannelListModel.FastSaleChannel channel) {
        this.channel = channel;
    }

    public void setLoadEndText(String loadEndText) {
        this.loadEndText = loadEndText;
    }

    /**
     * Read at bind time, so rows already on screen pick up the change only when they are rebound.
     */
    public void setProgressHidden(boolean hidden) {
        this.progressHidden = hidden;
    }
}
