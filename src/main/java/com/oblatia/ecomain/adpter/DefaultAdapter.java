/*
 * Shows second-level category products as either two-column or single-column rows, handing all
 * visual binding to ClassifyDefaultController. Clicking an item sends a statistics event tagged
 * with the category id and the current sort tab, then opens the item's redirect URL. While rows
 * are bound, it also counts how often each position is shown, in a SparseArray keyed by position.
 * takeExposureRecords drains those counts into ExposureRecordDo objects and clears the array, so
 * each count is reported once per drain.
 */
package com.oblatia.ecomain.adpter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.SparseArray;
import android.view.View;

import com.oblatia.ecobase.adapter.AbstractAdapter;
import com.oblatia.ecobase.entitys.ExposureItemDo;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.globallistener.EcoUcoinGlobalListener;
import com.oblatia.ecobase.holder.BaseViewHolder;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecomain.controller.ClassifyDefaultController;
import com.oblatia.ecomain.holder.DefaultDoubleHolder;
import com.oblatia.ecomain.holder.DefaultSingleHolder;
import com.quavolix.eco.model.SecondClassifyModle.SecondClassifyItemModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 二级分类商品列表适配器
 */
public class DefaultAdapter extends AbstractAdapter<SecondClassifyItemModel> {
    private ClassifyDefaultController controller;
    private int columnCount;
    /**
     * Keyed by adapter position, not by item id; an entry is created only the first time a
     * position holding an item with a positive id is bound.
     */
    private SparseArray<ExposureItemDo> exposureItems = new SparseArray<>();
    private String categoryId;
    private int tabType;// 0是默认,1是新品,2是热卖,3是价格
    /**
     * Only read when tabType is 3, where it chooses between "price-drop" and "price-rise".
     */
    private boolean descending;

    public int getTabType() {
        return tabType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public boolean isDescending() {
        return descending;
    }

    public void setDescending(boolean descending) {
        this.descending = descending;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public DefaultAdapter(Context context, List<SecondClassifyItemModel> list, int columnCount) {
        super(context, list);
        this.controller = new ClassifyDefaultController(context);
        this.columnCount = columnCount;
    }

    @Override
    public BaseViewHolder<SecondClassifyItemModel> createViewHolder(Context context, int viewType) {
        // Exactly 2 gives the double holder; any other value, including the default 0, gives the
        // single one. bindViewHolder casts by the same test, so holders and binding must agree on
        // columnCount.
        if (columnCount == 2) {
            return new DefaultDoubleHolder(context);
        } else {
            return new DefaultSingleHolder(context);
        }
    }

    @Override
    public void bindViewHolder(BaseViewHolder<SecondClassifyItemModel> p, SecondClassifyItemModel t, int position) {
        super.bindViewHolder(p, t, position);

        // Items with an id of zero or less are never counted as shown.
        if (t.id > 0) {
            recordExposure(position);
        }
        if (columnCount == 2) {
            DefaultDoubleHolder holder = (DefaultDoubleHolder) p;
            this.controller.setItemMargins(holder, position);
            this.controller.bindPicture(holder, t);
            this.controller.bindPrices(holder, t);
            this.controller.bindPromotion(holder, t);
            // The listener is set again on every bind because holders are reused, so each click
            // sees the url, id and position of the item currently shown.
            this.bindItemClick(holder.itemLayout, t.redirect_url, t.id, position);
        } else {
            DefaultSingleHolder holder = (DefaultSingleHolder) p;
            this.controller.bindPurchaseButton(holder, t, position);
            this.controller.bindOriginalPrice(holder, t, position);
            this.controller.bindPromotionText(holder, t, position);
            this.controller.bindCountDown(holder, t, position);
            this.controller.bindTitle(holder, t);
            this.bindItemClick(holder.itemLayout, t.redirect_url, t.id, position);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Declares two view types, although createViewHolder picks the holder from columnCount
        // rather than from viewType.
        return 2;
    }

    private void bindItemClick(View view, final String url, final long id, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics call is wrapped so that any failure in it still lets openUrl
                // below run.
                try {
                    // The reported item id is read from the item_id query parameter of the
                    // redirect URL, not from the model.
                    String itemId = EcoStringUtils.getUrlParam("item_id", url);
                    Map<String, String> ext = new ArrayMap<>();
                    ext.put("item_id", itemId);
                    ext.put("category_id", getCategoryId());
                    appendTabType(ext);
                    // The page id is set on the shared statistics singleton right before each
                    // event.
                    EcoStatisticsManager.getInstance().setPageId("024");
                    EcoStatisticsManager.getInstance().doStatisticWithLink("001000", "10008", String.valueOf(id), position, ext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EcoUcoinGlobalListener.getInstance().openUrl(context, url);
            }
        });
    }

    private void appendTabType(Map<String, String> ext) {
        if (ext != null) {
            switch (getTabType()) {
                case 0:
                // Default shares case 0, so any unknown tab value is reported as "default".
                default:
                    ext.put("category_tab_type", "default");
                    break;
                case 1:
                    ext.put("category_tab_type", "new");
                    break;
                case 2:
                    ext.put("category_tab_type", "hot");
                    break;
                case 3:
                    ext.put("category_tab_type", isDescending() ? "price-drop" : "price-rise");
                    break;
            }
        }
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getColumnCount() {
        return this.columnCount;
    }

    /**
     * For a position already recorded: if the list has 3 or fewer items, times is pinned to 1.
     * Position 0 increments only when position 1 is also recorded, and the last position
     * increments only when its predecessor is recorded; otherwise each is reset to 1. Middle
     * positions always increment. For example, with 10 items, re-binding position 0 while position
     * 1 was never recorded keeps times at 1; once position 1 is recorded, the next re-bind of 0
     * makes it 2.
     */
    private void recordExposure(int position) {
        if (exposureItems.indexOfKey(position) >= 0) {// 存在
            ExposureItemDo item = exposureItems.get(position);
            if (item != null) {
                int size = getCount();
                if (size <= 3) {// 3个及以下
                    item.times = 1;
                } else {
                    if (position == 0) {// 第一个
                        if (exposureItems.indexOfKey(position + 1) >= 0) {// 后一个存在
                            item.times++;
                        } else {
                            item.times = 1;
                        }
                    } else if (position == (size - 1)) { // 最后一个
                        if (exposureItems.indexOfKey(position - 1) >= 0) {// 前一个存在
                            item.times++;
                        } else {
                            item.times = 1;
                        }
                    } else {
                        item.times++;
                    }
                }
            }
        } else {// 新增
            // A new entry is added only for a non-null model with a positive id. Its times is
            // incremented once from its initial value. Exceptions from getItem or the cast are
            // caught so that binding carries on.
            try {
                ExposureItemDo item = new ExposureItemDo();
                SecondClassifyItemModel t = (SecondClassifyItemModel) getItem(position);
                if (t != null && t.id > 0) {
                    ExposureRecordDo itemDo = new ExposureRecordDo();
                    itemDo.item_id = t.item_id;
                    item.position = String.valueOf(position);
                    item.itemDo = itemDo;
                    item.times++;
                    // SparseArray.append is fast for keys larger than all existing ones and falls
                    // back to an ordinary insert otherwise, so positions bound out of order are
                    // still stored.
                    exposureItems.append(position, item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies each entry's times into its record and keeps only records with times above zero. It
     * then clears every entry, so counting restarts from nothing after each drain.
     */
    public List<ExposureRecordDo> takeExposureRecords() {
        List<ExposureRecordDo> items = new ArrayList<>();
        int size = exposureItems.size();
        for (int i = 0; i < size; i++) {
            try {
                ExposureItemDo item = exposureItems.valueAt(i);
                if (item != null) {
                    ExposureRecordDo itemDo = item.itemDo;
                    itemDo.times = item.times;
                    if (itemDo.times > 0) {
                        items.add(itemDo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        exposureItems.clear();
        return items;
    }

}
