/*
 * Shows one flash-sale block: a title and subtitle, a time-slot label with a countdown, and a row
 * of at most four product cells, each with an image and either a price or a sell-out label.
 * updateView fills the block in three steps from one ShopWindowActivityModel: titles, then timer,
 * then items. Product cells are kept as children of linear_sale_items and rebound in place on
 * later updates instead of being inflated again. The countdown widget reports ticks to this view,
 * which passes them on to whatever listener the host set. The host starts and stops the timer
 * through startTimer and stopTimer.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.oblatia.ecobase.entitys.CustomFontTextDo;
import com.oblatia.ecobase.listener.OnCountDownListener;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.model.ShopWindowFastSaleModel;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.SimpleCountDownView;
import com.oblatia.ecomain.R;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopWindowSaleOneView extends LinearLayout implements OnCountDownListener {

    public TextView tv_sale_title;
    public TextView tv_time_slot_name;
    public TextView tv_sale_sub_title;
    public SimpleCountDownView tv_count_down;
    public LinearLayout linear_sale_timer;

    public LinearLayout linear_sale_items;
    /**
     * Upper bound on product cells; any items past the fourth in item_list are ignored.
     */
    private final int maxItemCount = 4;
    /**
     * Fixed pixel width given to each product cell when it is first added, so that four cells
     * share the usable width.
     */
    private int itemWidth;
    /**
     * Horizontal padding put on the price label only while it shows a sell-out label.
     */
    private int itemPadding;
    /**
     * Used as both the width and the height of the image load request, so product images are
     * requested square.
     */
    private int itemImageHeight;
    public RelativeLayout relative_sale_one;
    private OnCountDownListener countDownListener;

    public ShopWindowSaleOneView(Context context) {
        this(context, null);
    }

    public ShopWindowSaleOneView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopWindowSaleOneView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = ViewUtil.chooseInflater(getContext());
        View view = inflater.inflate(R.layout.item_shop_fast_sale_one_view, this, true);
        tv_sale_title = view.findViewById(R.id.tv_sale_title);
        tv_time_slot_name = view.findViewById(R.id.tv_time_slot_name);
        tv_count_down = view.findViewById(R.id.tv_count_down);
        tv_sale_sub_title = view.findViewById(R.id.tv_sale_sub_title);
        linear_sale_timer = view.findViewById(R.id.linear_sale_timer);
        linear_sale_items = view.findViewById(R.id.linear_sale_items);
        relative_sale_one = view.findViewById(R.id.relative_sale_one);
        // Screen width minus a 36dp margin, split four ways; e.g. a 1080px display at density 3
        // gives (1080 - 108) / 4 = 243px per cell.
        float totalWidth = (DeviceUtils.getDisplayWidth(getContext()) - getContext().getResources().getDimension(R.dimen.dp_value_36)) / 4f;
        itemWidth = (int) totalWidth;
        itemImageHeight = (int) getContext().getResources().getDimension(R.dimen.dp_value_58);
        itemPadding = (int) getContext().getResources().getDimension(R.dimen.dp_value_6);
    }

    public void updateView(ShopWindowActivityModel activityModel) {
        updateTitles(activityModel);
        updateTimeSlot(activityModel);
        updateFlashSale(activityModel);
    }

    private void updateTitles(ShopWindowActivityModel activityModel) {
        String title = activityModel.title;
        String subTitle = activityModel.sub_title;
        tv_sale_title.setText(EcoStringUtils.orEmptyString(title));
        tv_sale_sub_title.setText(EcoStringUtils.orEmptyString(subTitle));
    }

    private void updateTimeSlot(ShopWindowActivityModel activityModel) {
        ShopWindowFastSaleModel flashSale = activityModel.flash_sale;
        // The timer row is shown only when there is a flash sale with a non-empty slot name;
        // otherwise it is hidden and the countdown is left untouched.
        if (flashSale != null && !TextUtils.isEmpty(flashSale.time_slot_name)) {
            ViewUtil.setVisible(linear_sale_timer, true);
            String slotName = flashSale.time_slot_name;
            long countDown = flashSale.count_down;
            tv_time_slot_name.setText(EcoStringUtils.orEmptyString(slotName));
            // A countdown still running from an earlier bind is stopped before the new value is
            // loaded. Nothing here calls startCountDown; that is done by startTimer.
            if (tv_count_down.isRun()) {
                tv_count_down.stopCountDown();
            }
            tv_count_down.setOnCountDownListener(this);
            tv_count_down.updateTime(countDown);
        } else {
            ViewUtil.setVisible(linear_sale_timer, false);
        }
    }

    private void updateFlashSale(ShopWindowActivityModel activityModel) {
        ShopWindowFastSaleModel flashSale = activityModel.flash_sale;
        // A missing or empty item list hides the item row, but the cells already inside it are
        // kept for a later update.
        if (flashSale != null && flashSale.item_list != null && flashSale.item_list.size() != 0) {
            ViewUtil.setVisible(linear_sale_items, true);
            List<ShopWindowFastSaleModel.FastSaleItemModel> itemList = flashSale.item_list;
            // Clamps to maxItemCount; e.g. 6 items give 4 cells and 2 items give 2.
            int childCount = itemList.size() > maxItemCount ? maxItemCount : itemList.size();
            if (childCount < maxItemCount) {
                // This removal runs only when fewer than four items arrive and the row holds more
                // children than that. It removes childViewCount - childCount views, starting at
                // index childCount - 1.
                int childViewCount = linear_sale_items.getChildCount();
                if (childViewCount > childCount) {
                    linear_sale_items.removeViews(childCount - 1, childViewCount - childCount);
                }
            }
            for (int index = 0; index < childCount; ++index) {
                ShopWindowFastSaleModel.FastSaleItemModel itemModel = itemList.get(index);
                View itemView = bindFastSaleItem(itemModel, index);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                // bindFastSaleItem returns either the existing child at this index or a freshly
                // inflated view. A view that is not yet a child is new and must be added, and only
                // new views receive the itemWidth layout params.
                if (linear_sale_items.indexOfChild(itemView) < 0) {
                    linear_sale_items.addView(itemView, params);
                }
            }
        } else {
            ViewUtil.setVisible(linear_sale_items, false);
        }
    }

    private View bindFastSaleItem(ShopWindowFastSaleModel.FastSaleItemModel itemModel, int position) {
        // Reuses the child already at this position when there is one, so rebinding avoids
        // inflation. Every visual property set below therefore has to be set on both branches.
        View itemView = linear_sale_items.getChildAt(position);
        if (itemView == null) {
            LayoutInflater inflater = ViewUtil.chooseInflater(getContext());
            itemView = inflater.inflate(R.layout.item_shop_fast_sale, null, false);
        }
        LoaderImageView imageView = itemView.findViewById(R.id.shop_item_image);
        EcoImageLoaderUtils.loadImageWithHolder(getContext(), imageView, itemModel.pict_url, ImageView.ScaleType.CENTER_CROP, itemImageHeight, itemImageHeight, 8);
        TextView priceView = itemView.findViewById(R.id.tv_fast_sale_item);
        // Made visible first because an earlier bind of the same reused view may have hidden it
        // when no price text could be built.
        ViewUtil.setVisible(priceView, true);
        // Status 2 and 3 replace the price with one of two fixed sell-out labels on a sell-out
        // background.
        if (itemModel.status == 2 || itemModel.status == 3) {
            priceView.setBackgroundResource(R.drawable.bg_shop_flash_sell_out);
            priceView.setTextColor(getContext().getResources().getColor(R.color.white_a));
            priceView.setPadding(itemPadding, 0, itemPadding, 0);
            priceView.setText(itemModel.status == 2 ? "即将售罄..." : "已售罄");
        } else {
            // Background, color and padding are all reset here because a reused view may still
            // carry sell-out styling from an earlier bind.
            priceView.setBackground(null);
            priceView.setTextColor(getContext().getResources().getColor(R.color.white_999));
            priceView.setPadding(0, 0, 0, 0);
            Spanned priceText = buildPriceSpanned(itemModel);
            if (priceText != null) {
                priceView.setText(priceText);
            } else {
                ViewUtil.setVisible(priceView, false);
            }
        }
        return itemView;
    }

    /**
     * Builds the price line from up to two pieces, both at size 10: the price description, then
     * the seckill price in the red_b color. It returns null when both strings are empty, which
     * makes the caller hide the label.
     */
    private Spanned buildPriceSpanned(ShopWindowFastSaleModel.FastSaleItemModel itemModel) {
        List<CustomFontTextDo> fontTextItemList = new ArrayList<>();
        if (!TextUtils.isEmpty(itemModel.price_desc_str)) {
            fontTextItemList.add(new CustomFontTextDo(itemModel.price_desc_str, 10));
        }
        if (!TextUtils.isEmpty(itemModel.seckill_price)) {
            int color = getContext().getResources().getColor(R.color.red_b);
            // The resource color is turned into a hex string for CustomFontTextDo; e.g. 0xFFE02020
            // becomes "#ffe02020".
            String colorString = "#" + Integer.toHexString(color);
            fontTextItemList.add(new CustomFontTextDo(itemModel.seckill_price, 10, colorString, 0, false));
        }
        if (fontTextItemList.size() > 0) {
            return SpannableUtil.buildCustomFontText(fontTextItemList);
        }
        return null;
    }

    /**
     * Relays each countdown tick from tv_count_down to the host's listener. Ticks are dropped when
     * no listener is set.
     */
    @Override
    public void updateTime(long countDown) {
        if (getOnCountDownListener() != null) {
            getOnCountDownListener().updateTime(countDown);
        }
    }

    /**
     * Relays the end of the countdown to the host's listener, if one is set.
     */
    @Override
    public void onFinish() {
        if (getOnCountDownListener() != null) {
            getOnCountDownListener().onFinish();
        }
    }

    public void setOnCountDownListener(OnCountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    public OnCountDownListener getOnCountDownListener() {
        return countDownListener;
    }

    /**
     * Paddings are applied only when showing. Passing false hides the subtitle but leaves any
     * padding set by an earlier true call in place.
     */
    public void showSubView(boolean isShow) {
        ViewUtil.setVisible(tv_sale_sub_title, isShow);
        if (relative_sale_one != null && isShow) {
            int left = (int) getContext().getResources().getDimension(R.dimen.dp_value_12);
            relative_sale_one.setPaddingRelative(left, 0, 0, 0);
        }
        if (linear_sale_items != null && isShow) {
            int horizontalPadding = (int) getContext().getResources().getDimension(R.dimen.dp_value_6);
            linear_sale_items.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        }
    }

    /**
     * Starts tv_count_down with whatever value updateTimeSlot last loaded into it.
     */
    public void startTimer() {
        if (tv_count_down != null) {
            LogUtils.i("VVVVVV", "onBindViewHolder-tv_count_down-startTimer() ");
            tv_count_down.startCountDown();
        }
    }

    public void stopTimer() {
        if (tv_count_down != null) {
            LogUtils.i("VVVVVV", "onBindViewHolder-tv_count_down-stopTimer() ");
            tv_count_down.stopCountDown();
        }
    }
}
