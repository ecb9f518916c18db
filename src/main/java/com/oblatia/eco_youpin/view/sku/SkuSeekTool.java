/*
 * Sums SKU stock per attribute value id so a spec picker can show what remains for each value.
 * setSkuData must run first: it stores the SKU and attribute lists and builds the base map and the
 * total stock, which the other methods read through the getters. traverseSkuAttrs is the live
 * query, summing stock over the SKUs that fit the current selection. The deprecated methods reach
 * similar numbers by filtering SKUs with containList and writing the sums onto a copy of the base
 * map. Every map is a LinkedHashMap, so ids iterate in the order they were first met.
 */
package com.oblatia.eco_youpin.view.sku;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.oblatia.eco_youpin.model.AttrStockModel;
import com.oblatia.eco_youpin.model.ProductAttrInfoModel;
import com.oblatia.eco_youpin.model.ProductAttrModel;
import com.oblatia.eco_youpin.model.ProductSkuModel;
import com.oblatia.eco_youpin_base.utils.EcoYouPinPriceUtil;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 库存构造、数据处理类
 */
public class SkuSeekTool {
    String tag = getClass().getSimpleName();
    private List<ProductSkuModel> skuModels;
    private List<ProductAttrModel> attrModels;
    /**
     * Base map from the last setSkuData call, keyed by value id as a string; it is public and can
     * be replaced from outside.
     */
    public HashMap<String, ProductAttrInfoModel> attrInfoMap = new LinkedHashMap<>();
    /**
     * Sum of available_stock over the SKUs passed to the latest buildAttrInfoMap call that had a
     * non-null list.
     */
    private int totalStock;

    /**
     * 创建属性库存模型
     */
    private ProductAttrInfoModel createAttrInfo(String key, int busyStock) {
        ProductAttrInfoModel attrModel = new ProductAttrInfoModel();
        attrModel.attrId = key;
        attrModel.busy_stock = busyStock;
        return attrModel;
    }

    /**
     * Adds one SKU's stock to the entry for key and creates the entry on first use. busyStock is
     * stored only at creation, so later calls with another value leave it unchanged.
     */
    private void accumulateStock(HashMap<String, ProductAttrInfoModel> attrInfoMap, ProductSkuModel skuMode
            , String key,int busyStock) {
        // 取出当前attr对应的模型
        ProductAttrInfoModel infoModel = attrInfoMap.get(key);
        // 还未创建时进行初始化
        if (infoModel == null) {
            infoModel = createAttrInfo(key,busyStock);
            attrInfoMap.put(key, infoModel);
        }
        infoModel.available_stock += skuMode.available_stock;
    }

    public HashMap<String, ProductAttrInfoModel> getAttrInfoMap() {
        return attrInfoMap;
    }

    public List<ProductAttrModel> getAttrModels() {
        return attrModels;
    }

    /**
     * 获取当前计算的sku库存集
     */
    public List<ProductSkuModel> getSkuModels() {
        return skuModels;
    }

    // 获取总库存
    public int getTotalStock() {
        return totalStock;
    }

    /**
     * A null SKU list yields an empty base map and leaves totalStock untouched, while
     * traverseSkuAttrs later needs a non-null list.
     */
    public void setSkuData(List<ProductSkuModel> skus, List<ProductAttrModel> attrModels, int busyStock) {
        this.skuModels = skus;
        this.attrModels = attrModels;
        // 基础库存集
        attrInfoMap = buildAttrInfoMap(getSkuModels(), busyStock);
    }

    /**
     * 构造每个属性对应的库存集，同时计算总库存
     */
    public HashMap<String, ProductAttrInfoModel> buildAttrInfoMap(List<ProductSkuModel> skuModels, int busyStock) {
        // 最终属性集
        HashMap<String, ProductAttrInfoModel> attrInfoMap = new LinkedHashMap<>();
        // skuModels为空时直接返回空属性集
        if (skuModels == null) {
            return attrInfoMap;
        }
        // Reset after the null check, so a null list leaves the previous total. Every call
        // overwrites it; calcStockForAttrs restores it after its filtered call. Example: SKUs [1,3]
        // stock 5 and [1,4] stock 2 give 1→7, 3→5, 4→2 and a total of 7.
        totalStock = 0;
        for (int i = 0; i < skuModels.size(); i++) {
            ProductSkuModel skuModel = skuModels.get(i);
            // Each id in the SKU receives that SKU's full stock, so an id listed twice in one SKU
            // is counted twice, while the total below adds the SKU only once.
            List<Integer> attrValueIds = skuModel.attr_value_id;
            for (Integer attrValueId : attrValueIds) {
                String attrId = String.valueOf(attrValueId);
                // 取出当前attr对应的模型
                ProductAttrInfoModel itemAttrModel = attrInfoMap.get(attrId);
                // 还未创建时进行初始化
                if (itemAttrModel == null) {
                    itemAttrModel = new ProductAttrInfoModel();
                    itemAttrModel.attrId = attrId;
                    itemAttrModel.busy_stock = busyStock;
                }
                // 子库存累加
                itemAttrModel.available_stock += skuModel.available_stock;
                attrInfoMap.put(attrId, itemAttrModel);
            }
            totalStock += skuModel.available_stock;
        }
        return attrInfoMap;
    }

    @Deprecated
    private List<ProductSkuModel> filterSkus(List<String> selectedProperties, AttrStockModel stockModel) {
        // Keeps the SKUs whose containList accepts the selection and, when a stock model is given,
        // adds their stock into it, so one pass both filters and totals.
        List<ProductSkuModel> matchSkuList = new ArrayList<>();
        for (ProductSkuModel skuModel : getSkuModels()) {
            if (skuModel.containList(selectedProperties)) {
                matchSkuList.add(skuModel);
                if (stockModel != null) stockModel.stock += skuModel.available_stock;
            }
        }
        return matchSkuList;
    }

    @Deprecated
    public HashMap<String, ProductAttrInfoModel> calcStockForAttrs(List<String> selectedIds, AttrStockModel
            StockModel) {
        // 先copy出基础库存集
        HashMap<String, ProductAttrInfoModel> infoMap = copyAttrInfoMap(getAttrInfoMap());
        // With no selection, the unchanged copy of the base map is returned.
        if (selectedIds == null || selectedIds.size() == 0) {
            return infoMap;
        }
        // 按已选属性筛选sku，再统计各属性库存
        List<ProductSkuModel> matchSkuList = filterSkus(selectedIds, null);
        int savedTotalStock = totalStock;
        HashMap<String, ProductAttrInfoModel> tempInfoMap = buildAttrInfoMap(matchSkuList, 0);
        totalStock = savedTotalStock;
        // Only ids found in the matching SKUs are overwritten; the others keep their base stock.
        // Each such id is present in infoMap whenever setSkuData built the base map from the same
        // SKU list, because the matches are a subset of that list.
        for (String key : tempInfoMap.keySet()) {
            ProductAttrInfoModel tempInfoModel = tempInfoMap.get(key);
            ProductAttrInfoModel finaInfoModel = infoMap.get(key);
            // 对应属性库存变更
            finaInfoModel.available_stock = tempInfoModel.available_stock;
        }
        return infoMap;
    }

    @Deprecated
    private HashMap<String, ProductAttrInfoModel> copyAttrInfoMap(HashMap<String, ProductAttrInfoModel> src) {
        // Values go into the new map through clone(), and null values stay null; an empty source
        // gives an empty map.
        int size = src.size();
        HashMap<String, ProductAttrInfoModel> dst = new LinkedHashMap<>();
        if (size > 0) {
            for (Map.Entry<String, ProductAttrInfoModel> entry : src.entrySet()) {
                String key = entry.getKey();
                ProductAttrInfoModel model = entry.getValue();
                dst.put(key, model == null ? null : model.clone());
            }
        }
        return dst;
    }

    /**
     * 遍历搜索属性集
     *
     * @param searchAttrs 当前选中的属性集
     * @return 过滤的属性集结果
     */
    public HashMap<String, ProductAttrInfoModel> traverseSkuAttrs(List<String> searchAttrs, int busyStock) {
        // Requires an earlier setSkuData call with a non-null SKU list, since the loop reads
        // getSkuModels().size().
        HashMap<String, ProductAttrInfoModel> searchInfoMap = new LinkedHashMap<>();
        if (searchAttrs == null) {
            searchAttrs = new ArrayList<>();
        }
        int countMatch = 0;
        for (int i = 0; i < getSkuModels().size(); i++) {
            ProductSkuModel skuModel = getSkuModels().get(i);
            // 获取这个搜索组合与属性配置集的交集,目的是筛选出与搜索条件符合的属性集合
            List<String> subKeys = skuModel.subList(searchAttrs);
            // The size of the list returned by subList decides the SKU's role. Empty means every
            // value id of the SKU gets its stock, exactly one means only that id gets it, and two
            // or more skip the SKU.
            int subSize = subKeys.size();
            // 无交集=获取属性集
            if (subSize <= 0) {
                countMatch++;
                List<String> valueIds = skuModel.getValueIds();
                String skuKey = skuModel.getAttrKey(skuModel.attr_value_id);
                Log.i(tag, "traversalSkuAttrs: skukey = " + skuKey + ",stock = " + skuModel.available_stock);
                for (String key : valueIds) {
                    accumulateStock(searchInfoMap, skuModel, key, busyStock);
                }
            } else if (subSize == 1) {// 取出除交集之外的有效属性作为筛选条件
                countMatch++;
                String subKey = subKeys.get(0);
                String skuKey = skuModel.getAttrKey(skuModel.attr_value_id);
                Log.i(tag, "traversalSkuAttrs: skukey = " + skuKey + " subKey = " + subKey + ",stock = " +
                        skuModel.available_stock);
                accumulateStock(searchInfoMap, skuModel, subKey, busyStock);
            }
        }
        String key = EcoYouPinPriceUtil.joinStrings(searchAttrs,false);
        Log.i(tag, "traversalSkuAttrs: attrsKey = " + key + ", subCount = " + countMatch);
        for (String attrId : getAttrInfoMap().keySet()) {
            ProductAttrInfoModel model = searchInfoMap.get(attrId);
            if (model == null) {
                model = createAttrInfo(attrId,20);
            }
            int stock = model.available_stock;
            LogUtils.d(getClass().getSimpleName(), "traversalSkuAttrs key = " + attrId + ",stock = " + stock);
        }
        // The result holds only ids reached by a matching SKU, not every id of the base map.
        return searchInfoMap;
    }

    @Deprecated
    public HashMap<String, ProductAttrInfoModel> buildAttrStockMap(List<ProductAttrModel> searchAttrModels,
                                                                   List<String> selectedIds) {
        HashMap<String, ProductAttrInfoModel> finaInfoMap = copyAttrInfoMap(getAttrInfoMap());
        if (selectedIds == null || selectedIds.size() == 0) {
            return finaInfoMap;
        }
        // Each attribute row works on its own copy of selectedIds, so the list edits made by the
        // assign helpers do not carry over between rows.
        int size = searchAttrModels.size();
        for (int i = 0; i < size; i++) {
            ProductAttrModel curAttrModel = searchAttrModels.get(i);
            String curAttrId = curAttrModel.getCurAttrId();
            List<String> searchIds = new ArrayList<>();
            searchIds.addAll(selectedIds);
            // 有搜索temp项
            if (!TextUtils.isEmpty(curAttrId)) {
                assignSkuAttrStock(finaInfoMap, searchIds, curAttrModel, curAttrId);
            } else {
                assignAttrStock(finaInfoMap, searchIds, curAttrModel, curAttrId);
            }
        }
        return finaInfoMap;
    }

    /**
     * For an attribute that has a current value, removes that value from the selection. Then, for
     * each value of the attribute in turn, it totals the SKUs matching the selection with that
     * value in its place and writes the total onto the map entry. For example, selection [11, 21]
     * with current value 21 and values 21 and 22 tries [11, 21] and then [11, 22].
     */
    @Deprecated
    private void assignSkuAttrStock(HashMap<String, ProductAttrInfoModel> srcMap, @NonNull List<String> searchIds,
                                    ProductAttrModel curAttrModel, String curAttrId) {
        // 剔除当前搜索项
        searchIds.remove(curAttrId);
        // Each value id must already be a key of srcMap, because its entry's stock is written
        // directly.
        for (String skuAttrId : curAttrModel.value.keySet()) {
            ProductAttrInfoModel productAttrInfoModel = srcMap.get(skuAttrId);
            searchIds.add(skuAttrId);
            // 统计匹配sku的库存
            AttrStockModel stockModel = new AttrStockModel();
            filterSkus(searchIds, stockModel);
            String key = EcoYouPinPriceUtil.joinStrings(searchIds);
            searchIds.remove(skuAttrId);
            // 结果库存
            productAttrInfoModel.available_stock = stockModel.stock;
            LogUtils.d(getClass().getSimpleName(), "skuAttrAssignment = akuKey = " + key + ", stock = " + stockModel
                    .stock);
        }
        // 恢复当前搜索项
        searchIds.add(curAttrId);
    }

    /**
     * 分配普通属性库存（结果写入传入的库存集）
     */
    @Deprecated
    private void assignAttrStock(HashMap<String, ProductAttrInfoModel> srcMap, List<String> selectedIds,
                                 ProductAttrModel productAttrModel, String curAttrId) {
        // For an attribute with no current value, appends each value to the selection in turn, so
        // [11] becomes [11, 31] and then [11, 32], and the matching SKUs' total becomes that
        // value's stock. remove(attrKey) drops the first equal element, which restores the list
        // when the key was not already in it.
        for (String attrKey : productAttrModel.value.keySet()) {
            ProductAttrInfoModel attrModel = srcMap.get(attrKey);
            // 继续过滤剩余的属性集合
            selectedIds.add(attrKey);
            // 最终结果
            AttrStockModel stockModel = new AttrStockModel();
            filterSkus(selectedIds, stockModel);
            String key = EcoYouPinPriceUtil.joinStrings(selectedIds);
            selectedIds.remove(attrKey);
            // 结果赋值
            attrModel.available_stock = stockModel.stock;
            LogUtils.d(getClass().getSimpleName(), "addAttrAssignment = akuKey = " + key + ", stock = " +
                    stockModel.stock);
        }
    }
}
