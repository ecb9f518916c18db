/*
 * Drives a spec picker list in which type 0 rows each show one attribute with its values in an
 * AttrFlowLayout, and a type 1 row, expected last, holds a quantity TallyView. setSkus must be
 * called after the rows are set, since it hands getData() to a new SkuSeekTool that clicks rely
 * on. A value click updates the row's current id and name. onAttrSelected then gathers every
 * attribute row's choice, reports the selection and recomputes per-value stock with
 * traverseSkuAttrs. Finally, the rows are rebound and the relevant stock goes to the tally row and
 * the listener.
 */
package com.oblatia.eco_youpin.view.sku;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.ProductAttrInfoModel;
import com.oblatia.eco_youpin.model.ProductAttrModel;
import com.oblatia.eco_youpin.model.ProductSkuModel;
import com.oblatia.eco_youpin_base.utils.EcoYouPinPriceUtil;
import com.oblatia.eco_youpin_base.widget.AttrFlowLayout;
import com.oblatia.eco_youpin_base.widget.TallyView;
import com.oblatia.ecobase.adapter.EcoMultiItemQuickAdapter;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 属性选择列表
 */

public class SkuSpecAdapter extends EcoMultiItemQuickAdapter<ProductAttrModel, BaseViewHolder> {
    // 基础属性集
    public HashMap<String, ProductAttrInfoModel> attrInfoMap = new LinkedHashMap<>();
    private SkuSeekTool seekTool;

    /**
     * Receives the selection key and names and each non-negative stock update; it may be null.
     */
    private SkuSpecAdapter.OnUpdateSkuModelListener listener;
    /**
     * Set by onAttrSelected and true only when every row before the last has a current value name;
     * false until then.
     */
    boolean allAttrsSelected;
    /**
     * Last quantity reported by the TallyView listener; starts at 1.
     */
    private int tallyValue = 1;
    /**
     * Purchase limit, where zero or less means no limit in bindTally.
     */
    private int limitStock = -1;
    public int busyStock;
    private int paddingPx;

    /**
     * Writes the stock cap and purchase limit onto the last row, but only when its index
     * (getCount() - 1) is above zero and that row is type 1. For example, rows [Color, Size,
     * tally] give index 2.
     */
    public void setTallyStock(int totalStock) {
        int position = getCount() - 1;
        if (position > 0) {
            ProductAttrModel attrModel = getItem(position);
            if (attrModel.getItemType() == 1) {
                attrModel.maxsStock = totalStock;
                attrModel.limitStock = getLimitStock();
                notifyItemChanged(position);
            }
        }
    }

    public void setLimitStock(int limitStock) {
        this.limitStock = limitStock;
    }

    public int getLimitStock() {
        return limitStock;
    }

    public int getTallyValue() {
        return tallyValue;
    }

    public void setTallyValue(int value) {
        this.tallyValue = value;
    }

    public HashMap<String, ProductAttrInfoModel> getAttrInfoMap() {
        return attrInfoMap;
    }

    /**
     * Registers no item types and leaves paddingPx at 0; the Context constructor sets both.
     */
    public SkuSpecAdapter(@Nullable @androidx.annotation.Nullable List list) {
        super(list);
    }

    public SkuSpecAdapter(Context context) {
        super(null);
        mContext = context;
        // One size serves as both the horizontal and the vertical flow padding of every attribute
        // row.
        paddingPx = (int) context.getResources().getDimension(R.dimen.dp_value_12);
        addItemType(0, R.layout.item_sku_spec);
        addItemType(1, R.layout.item_sku_count);
    }

    /**
     * The base stock map comes from traverseSkuAttrs with no selection, and the total from
     * setSkuData is pushed to the tally row and the listener.
     */
    public void setSkus(List<ProductSkuModel> skus, int busyStock) {
        seekTool = new SkuSeekTool();
        this.busyStock = busyStock;
        seekTool.setSkuData(skus, getData(), busyStock);
        this.attrInfoMap = seekTool.traverseSkuAttrs(null,busyStock);
        setTallyStock(seekTool.getTotalStock());
        if (getListener() != null) {
            getListener().onStockChanged(seekTool.getTotalStock());
        }
    }

    @Override
    public void convert(final BaseViewHolder holder, final ProductAttrModel model) {
        if (model.getItemType() == 1) {
            convertTallyItem(holder, model);
        } else {
            convertAttrItem(holder, model);
        }
    }

    /**
     * 处理属性列表项
     */
    private void convertAttrItem(BaseViewHolder helper, final ProductAttrModel model) {
        TextView textView = (TextView) helper.getView(R.id.tv_attr_name);
        textView.setText(EcoStringUtils.orEmptyString(model.name));
        AttrFlowLayout flowLayout = (AttrFlowLayout) helper.getView(R.id.sku_attr_flow_layout);
        flowLayout.setPaddingHorizontal(paddingPx);
        flowLayout.setPaddingVertical(paddingPx);
        bindAttrFlow(helper, flowLayout, model);
    }

    /**
     * 设置数量框
     */
    private void convertTallyItem(BaseViewHolder helper, final ProductAttrModel model) {
        TallyView tallyView = (TallyView) helper.getView(R.id.tally_view);
        // 数量change回调
        tallyView.setOnValueChangeListene(new TallyView.OnValueChangeListener() {
            @Override
            public void onValueChanged(int currentValue) {
                setTallyValue(currentValue);
            }

            @Override
            public void onMinReached(int value) {
            }

            @Override
            public void onMaxReached(int value) {
            }
        });
        bindTally(tallyView, model.maxsStock, model.limitStock);
    }

    /**
     * 绑定属性流布局
     *
     * @param attrFlow     属性列表
     * @param attrProperty 该项属性数据
     */
    private void bindAttrFlow(final BaseViewHolder helper, final AttrFlowLayout attrFlow, final ProductAttrModel
            attrProperty) {
        List<ProductAttrInfoModel> attrInfoModels = buildAttrInfoList(attrProperty);
        AttrFlowAdapter flowAdapter = null;
        // A recycled row already holds a flow adapter, which is reused with the new models.
        if (attrFlow.getFlowAdapter() == null) {
            flowAdapter = new AttrFlowAdapter();
        } else {
            flowAdapter = (AttrFlowAdapter) attrFlow.getFlowAdapter();
        }
        // A final copy of the adapter, so that the click listener below can capture it.
        AttrFlowAdapter attrAdapter = flowAdapter;
        flowAdapter.setModels(attrInfoModels);
        // With one SKU, the first value is selected at bind time, and the selection pass is posted
        // 100 ms later instead of running inside this bind.
        if (isSingleSku()) {
            final ProductAttrInfoModel singleAttr = attrInfoModels.get(0);
            flowAdapter.isItemEnabled(0);
            // 单sku时默认选中第一项
            attrProperty.setCurAttr(singleAttr.attrId);
            attrProperty.setCurAttrName(singleAttr.attrName);
            // 延迟刷新选择结果
            attrFlow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onAttrSelected(0);
                }
            }, 100);
        }
        attrFlow.setFlowAdapter(flowAdapter);
        attrFlow.setOnItemClickedListener(new AttrFlowLayout.OnItemClickedListener() {
            @Override
            public void onItemClick(int position) {
                // 如果正在计算，直接返回
                if (getRecyclerView().isComputingLayout()) {
                    return;
                }
                if (isSingleSku()) {
                    // 已在创建的时候默认设置过
                } else {
                    LogUtils.d(TAG, "onItemClicked: position = " + position);
                    ProductAttrInfoModel modelInfo = attrAdapter.getAttrModel(position);
                    // isItemEnabled both updates the chips and reports whether this value is now
                    // selected; an unselected result clears the row's current value to empty
                    // strings.
                    if (attrAdapter.isItemEnabled(position)) {
                        attrProperty.setCurAttr(modelInfo.attrId);
                        attrProperty.setCurAttrName(modelInfo.attrName);
                    } else {
                        // 选中状态取消
                        attrProperty.setCurAttr("");
                        attrProperty.setCurAttrName("");
                    }
                    onAttrSelected(helper.getLayoutPosition());
                }
            }
        });
        // 只有一个属性时默认选中
        if (attrInfoModels.size() == 1 && attrFlow.getOnItemClickedListener() != null) {
            attrFlow.getOnItemClickedListener().onItemClick(0);
        }
    }

    /**
     * 当点击属性时候回调，刷新数据
     */
    private void onAttrSelected(int position) {
        List<ProductAttrModel> attrModels = getData();
        // 通知外面
        StringBuffer stringBuffer = new StringBuffer();
        // 已经选择的属性
        List<String> searchAttrIds = new ArrayList<>();
        allAttrsSelected = true;
        int size = attrModels.size();
        // The last row is skipped as the quantity row. Each attribute row adds its id, or an empty
        // string when nothing is chosen, so searchAttrIds keeps one slot per row. For example,
        // Color chosen as Red (id 11) with Size unchosen gives the names "Red", the ids [11, ""]
        // and a null key.
        for (int i = 0; i < size - 1; i++) {
            ProductAttrModel attrModel = attrModels.get(i);
            if (!TextUtils.isEmpty(attrModel.getCurAttrName())) {
                if (stringBuffer.length() == 0) {
                    stringBuffer.append(attrModel.getCurAttrName());
                } else {
                    stringBuffer.append(";");
                    stringBuffer.append(attrModel.getCurAttrName());
                }
                searchAttrIds.add(attrModel.getCurAttrId());
            } else {
                searchAttrIds.add("");
                allAttrsSelected = false;
            }
        }
        if (getListener() != null) {
            String selectedName = stringBuffer.toString();
            // Only a complete selection sends the joined id key; a partial one sends null along
            // with the names chosen so far.
            if (allAttrsSelected) {// 选择结束，已经选择的属性id
                List<String> temKeys = new ArrayList<>();
                temKeys.addAll(searchAttrIds);
                String key = EcoYouPinPriceUtil.joinStrings(temKeys, true);
                getListener().onSelectionChanged(key, selectedName);
            } else {
                getListener().onSelectionChanged(null, selectedName);
            }
        }
        updateSkuStock(searchAttrIds,position);
    }

    private void updateSkuStock(List<String> searchAttrs, int position) {
        // Replaces the map that buildAttrInfoList reads, so the rebind shows stock for the new
        // selection; with one SKU, no rebind is requested.
        attrInfoMap = seekTool.traverseSkuAttrs(searchAttrs, busyStock);
        if (!isSingleSku())
            notifyDataSetChanged();
        dispatchStockUpdate(attrInfoMap, searchAttrs);
    }

    public boolean isAllAttrsSelected() {
        return allAttrsSelected;
    }

    /**
     * Uses the first non-empty id: its stock in the new map if present, otherwise the total stock.
     * For example, ids ["", "21"] look up 21. With no ids the stock stays -1, which still reaches
     * setTallyStock but not the listener.
     */
    private void dispatchStockUpdate(HashMap<String, ProductAttrInfoModel> attrMap, List<String> selectedIds) {
        int stock = -1;
        if (selectedIds.size() > 0) {
            String key = null;
            for (String itemKey : selectedIds) {
                if (!TextUtils.isEmpty(itemKey)) {
                    key = itemKey;
                    break;
                }
            }
            ProductAttrInfoModel keyModel = attrMap.get(key);
            if (keyModel != null) {
                stock = keyModel.available_stock;
            } else {
                stock = seekTool.getTotalStock();
            }
        }
        setTallyStock(stock);
        if (getListener() != null && stock>=0) {
            getListener().onStockChanged(stock);
        }
    }

    public void setListener(OnUpdateSkuModelListener listener) {
        this.listener = listener;
    }

    public OnUpdateSkuModelListener getListener() {
        return listener;
    }


    /**
     * True only after setSkus with exactly one SKU.
     */
    public boolean isSingleSku() {
        if (seekTool != null && seekTool.getSkuModels() != null
                && seekTool.getSkuModels().size() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Values come in attr_id_list order when that list exists, otherwise in the value map's key
     * order. Stock models from attrInfoMap are reused and given a name and selected flag, and ids
     * missing from the map get a new model. The list is also stored on the row model.
     */
    private List<ProductAttrInfoModel> buildAttrInfoList(ProductAttrModel attrModel) {
        HashMap<String, String> attrsMap = attrModel.value;
        List<ProductAttrInfoModel> attrInfoModels = new ArrayList<>();
        if (attrsMap == null) {
            return attrInfoModels;
        }
        String curAttrId = attrModel.getCurAttrId();
        List<Integer> ids = attrModel.attr_id_list;
        if (ids != null) {
            for (Integer i : ids) {
                String attrId = String.valueOf(i);
                ProductAttrInfoModel itemAttrModel = getAttrInfoMap().get(attrId);
                if (itemAttrModel == null) {
                    itemAttrModel = new ProductAttrInfoModel();
                }
                itemAttrModel.attrId = String.valueOf(attrId);
                itemAttrModel.attrName = attrsMap.get(attrId);
                if (attrId.equals(curAttrId)) {
                    itemAttrModel.selected = true;
                }
                Log.i(TAG, "filterData: attrId = " + itemAttrModel.attrId + ",attrName = " + itemAttrModel
                        .attrName);
                attrInfoModels.add(itemAttrModel);
            }
        } else {
            for (String attrId : attrsMap.keySet()) {
                ProductAttrInfoModel itemAttrModel = getAttrInfoMap().get(attrId);
                if (itemAttrModel == null) {
                    itemAttrModel = new ProductAttrInfoModel();
                }
                itemAttrModel.attrId = attrId;
                itemAttrModel.attrName = attrsMap.get(attrId);
                if (attrId.equals(curAttrId)) {
                    itemAttrModel.selected = true;
                }
                Log.i(TAG, "filterData: attrId = " + itemAttrModel.attrId + ",attrName = " + itemAttrModel
                        .attrName);
                attrInfoModels.add(itemAttrModel);
            }
        }
        attrModel.attrInfoModels = attrInfoModels;
        return attrModel.attrInfoModels;
    }

    /**
     * Each bind resets the count to 1. The maximum is the stock, capped by a positive limit: a
     * limit of 3 with stock 10 gives 3, and a limit of -1 gives 10. A positive limit also shows a
     * label built from it; otherwise the label is hidden.
     */
    private void bindTally(TallyView tallyView, int stock, int limitStock) {
        if (tallyView == null) {
            return;
        }
        Log.i(getClass().getSimpleName(), "updateTally: ,maxsStock = " + stock);
        tallyView.setValue(1);
        tallyView.setMaxValue(limitStock <= 0 ? stock : Math.min(limitStock, stock));
        if (limitStock > 0) {
            tallyView.setLimitText("限购" + limitStock + "件");
        } else {
            tallyView.setShowLimit(false);
        }
    }

    public interface OnUpdateSkuModelListener {
        void onSelectionChanged(String key, String attrs);

        void onStockChanged(int stock);
    }

}
