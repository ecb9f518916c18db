/*
 * Stacks one shop-window card per MarketModel in a vertical LinearLayout, choosing a holder class
 * by the model's item type. Holders are cached in holderMap by module_resource_id and reused on
 * later setData calls; before each rebuild, releaseHolders stops the timers of holders that
 * implement ShopTimerListener and removes every child view. A width that is not EXACTLY is widened
 * to the display width during measuring, and a layout pass is posted after each rebuild.
 */
package com.oblatia.eco_youpin.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.Nullable;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.MarketModel;
import com.oblatia.eco_youpin.ui.home.adapter.viewholder.GoodsShopWindowHolder;
import com.oblatia.eco_youpin.ui.home.adapter.viewholder.PictureShopWindowHolder;
import com.oblatia.eco_youpin.ui.home.adapter.viewholder.PictureTextShopWindowHolder;
import com.oblatia.eco_youpin.view.widget.shopwindow.ShopTimerListener;
import com.oblatia.eco_youpin_base.base.BaseYpViewHolder;
import com.oblatia.eco_youpin_base.listener.OnLinkRecordListener;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShopWindowLayout extends LinearLayout {

    private final Context context;
    /**
     * Never cleared, so holders persist across setData calls and a reused holder keeps the
     * listener set on it earlier.
     */
    private final Map<Long, BaseYpViewHolder> holderMap;
    private OnLinkRecordListener linkRecordListener;
    private final int verticalMargin;
    private final int horizontalMargin;

    public ShopWindowLayout(Context context) {
        this(context, null);
    }

    public ShopWindowLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopWindowLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        verticalMargin = DeviceUtils.dpToPx(context, 8.0F);
        horizontalMargin = DeviceUtils.dpToPx(context, 12.0F);
        holderMap = new HashMap<>(16);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Timers are stopped on every cached holder, including those whose module is missing from the
     * next list; the holders themselves stay cached.
     */
    private void releaseHolders() {
        if (holderMap.size() > 0) {
            Set<Long> moduleIds = holderMap.keySet();
            Iterator<Long> iterator = moduleIds.iterator();
            Long moduleId;
            while (iterator.hasNext()) {
                moduleId = iterator.next();
                BaseYpViewHolder holder = holderMap.get(moduleId);
                if (holder instanceof ShopTimerListener) {
                    ((ShopTimerListener) holder).stopTimer();
                }
            }
        }
        this.removeAllViews();
    }

    public OnLinkRecordListener getLinkRecordListener() {
        return linkRecordListener;
    }

    /**
     * For AT_MOST or UNSPECIFIED widths the size becomes the display width while the mode is kept,
     * so an AT_MOST parent then caps at the display width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (MeasureSpec.EXACTLY != widthMode) {
            int wrapWidth = DeviceUtils.getDisplayWidth(context);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(wrapWidth, widthMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * An empty or null list leaves a single 1px-high Space, so the layout keeps a nonzero height.
     */
    public void setData(List<MarketModel> marketModels) {
        releaseHolders();
        if (marketModels != null && marketModels.size() > 0) {
            BaseYpViewHolder holder;
            View itemView;
            int itemType;
            LayoutParams layoutParams;
            for (MarketModel model : marketModels) {
                itemType = model.getItemType();
                layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Types 2 and 3 inflate the same layout and get 8dp top and 12dp side margins but
                // differ in holder class; every other type uses the picture layout with no
                // margins.
                if (itemType == 2) {
                    layoutParams.topMargin = verticalMargin;
                    layoutParams.leftMargin = horizontalMargin;
                    layoutParams.rightMargin = horizontalMargin;
                    // Lookup is by module_resource_id alone, so whatever holder is cached for that
                    // id is reused and rebound.
                    holder = holderMap.get(model.module_resource_id);
                    if (holder == null) {
                        itemView = ViewUtil.chooseInflater(context).inflate(R.layout.item_picture_text_shop_window, this, false);
                        holder = new PictureTextShopWindowHolder(itemView);
                        holderMap.put(model.module_resource_id, holder);
                    } else {
                        itemView = holder.itemView;
                    }
                } else if (itemType == 3) {
                    layoutParams.topMargin = verticalMargin;
                    layoutParams.leftMargin = horizontalMargin;
                    layoutParams.rightMargin = horizontalMargin;
                    holder = holderMap.get(model.module_resource_id);
                    if (holder == null) {
                        itemView = ViewUtil.chooseInflater(context).inflate(R.layout.item_picture_text_shop_window, this, false);
                        holder = new GoodsShopWindowHolder(itemView);
                        holderMap.put(model.module_resource_id, holder);
                    } else {
                        itemView = holder.itemView;
                    }
                } else {
                    holder = holderMap.get(model.module_resource_id);
                    if (holder == null) {
                        itemView = ViewUtil.chooseInflater(context).inflate(R.layout.item_picture_shop_window, this, false);
                        holder = new PictureShopWindowHolder(itemView);
                        holderMap.put(model.module_resource_id, holder);
                    } else {
                        itemView = holder.itemView;
                    }
                }
                // The listener is attached only when present, and before holder.bindItem runs.
                if (getLinkRecordListener() != null) {
                    holder.setLinkRecordListener(getLinkRecordListener());
                }
                holder.bindItem(model);
                addView(itemView, layoutParams);
            }
        } else {
            addView(new Space(getContext()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // The relayout is posted so it runs after the current pass, once all children have been
        // added.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });

    }

    public void setLinkRecordListener(OnLinkRecordListener linkRecordListener) {
        this.linkRecordListener = linkRecordListener;
    }

}
