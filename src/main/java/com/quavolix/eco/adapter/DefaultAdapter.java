/*
 * Shows each SecondClassifyItemModel as a two-column or a one-column row, depending on layoutMode.
 * createHolder picks the matching holder class. bindHolder sets the model on it and then has a
 * ClassifyDefaultController fill margins, image, text, promotion and other views. It then attaches
 * a click handler that sends statistics events and opens the item's redirect URL through the
 * global listener.
 */
package com.quavolix.eco.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.quavolix.eco.controller.ClassifyDefaultController;
import com.quavolix.eco.globallistener.EcoUcoinGlobalListener;
import com.quavolix.eco.holder.BaseViewHolder;
import com.quavolix.eco.holder.DefaultDoubleHolder;
import com.quavolix.eco.holder.DefaultSingleHolder;
import com.quavolix.eco.model.SecondClassifyModle.SecondClassifyItemModel;
import com.quavolix.eco.statistics.EcoStatisticsUtil;
import com.oblatia.ecobase.utils.EcoStringUtils;

import java.util.List;
import java.util.Map;

/**
 * 分类默认排序Adapter
 */

public class DefaultAdapter extends AbstractAdapter<SecondClassifyItemModel> {

    private ClassifyDefaultController controller;
    /**
     * A value of 2 selects the double-column holder; any other value selects the single-column
     * one.
     */
    private int layoutMode;

    public DefaultAdapter(Context context, List<SecondClassifyItemModel> items, int layoutMode) {
        super(context, items);
        controller = new ClassifyDefaultController(context);
        this.layoutMode = layoutMode;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, one for each holder class createHolder can return.
        return 2;
    }

    @Override
    protected BaseViewHolder<SecondClassifyItemModel> createHolder(Context context, int psotion) {
        // 2 为双列布局
        if (layoutMode == 2) {
            return new DefaultDoubleHolder(context);
        } else {
            return new DefaultSingleHolder(context);
        }
    }

    @Override
    public void bindHolder(BaseViewHolder<SecondClassifyItemModel> holder, SecondClassifyItemModel model, int position) {
        super.bindHolder(holder, model, position);
        if (layoutMode == 2) {
            // This cast matches the holder class createHolder picked for layoutMode 2.
            DefaultDoubleHolder defaultHolder = (DefaultDoubleHolder) holder;
            controller.applyDoubleItemMargins(defaultHolder, position);
            controller.bindDoubleImage(defaultHolder, model);
            controller.bindDoubleText(defaultHolder, model);
            controller.bindDoublePromotion(defaultHolder, model);
            // The listener is set again on every bind, because a recycled view may have shown
            // another item.
            bindClickListener(defaultHolder.itemContainer, model.redirect_url, model.id, position);
        } else {
            DefaultSingleHolder singleHolder = (DefaultSingleHolder) holder;
            controller.bindSinglePromotionTag(singleHolder, model, position);
            controller.bindSingleOriginalPrice(singleHolder, model, position);
            controller.bindSinglePromotionTexts(singleHolder, model, position);
            controller.bindSingleCountDown(singleHolder, model, position);
            controller.bindSingleShopIcon(singleHolder, model);
            bindClickListener(singleHolder.itemContainer, model.redirect_url, model.id, position);
        }
    }

    private void bindClickListener(View view, final String url, final long id, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from building or sending the statistics is caught and printed, so
                // navigation below still runs.
                try {
                    // The value getParamsString returns for item_id goes into the report map under
                    // that key.
                    String urlStr = EcoStringUtils.getParamsString("item_id", url);
                    Map<String, String> params = new ArrayMap<String, String>();
                    params.put("item_id", urlStr);
                    EcoStatisticsUtil.trackEvent("024");
                    EcoStatisticsUtil.reportEvent("024");
                    // Sends the raw item id and the row position together with the map.
                    EcoStatisticsUtil.reportItemEvent("001000", "10008", String.valueOf(id), position, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether or not reporting succeeded, with the unmodified redirect URL.
                EcoUcoinGlobalListener.getInstance().openUrl(context, url);
            }
        });
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

}
