/*
 * One SKU of a product: prices, stock, attribute value ids, image and promotion tags, plus helpers
 * that relate the SKU to a user's attribute selection. containList tests whether every selected id
 * appears among attr_value_id, and subList lists this SKU's ids that differ position by position
 * from a selection. getValueIds builds and keeps a string form of attr_value_id. getAttrKey stores
 * the first key it builds and returns it on later calls, so both helpers keep state after their
 * first call.
 */
package com.oblatia.eco_youpin.model;

import android.text.TextUtils;

import com.oblatia.eco_youpin_base.model.PromotionYouPinTag;
import com.oblatia.eco_youpin_base.utils.EcoYouPinPriceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品sku数据
 */
public class ProductSkuModel implements Serializable {
    public int price;
    @Deprecated
    public String price_tag;
    public int available_stock;
    public int reserve_price;
    public int final_price;
    public List<Integer> attr_value_id;
    public String explanation;
    public String image;
    public List<String> valueIds;
    private String attrKey;
    public String attrsName;
    public int publish_item_units_id;
    public List<PromotionYouPinTag> promotion_tag_list;
    public String final_price_str;
    /**
     * 是否有优惠券
     */
    public boolean has_coupon;
    /**
     * 是否设置过到货提醒
     */
    public boolean have_set_notify;
    public int restriction_num;

    /**
     * Compares as strings, so "7" matches Integer 7. Example: attr_value_id [3, 7] with selection
     * ["7"] gives true, while ["7", "9"] gives false. An empty selection gives true. The outer
     * loop keeps running after a miss, but once isContain is false it stays false.
     */
    public boolean containList(List<String> currentSelectedAttrs) {
        boolean isContain = true;
        for (int i = 0; i < currentSelectedAttrs.size(); i++) {
            String attrId = currentSelectedAttrs.get(i);
            boolean isExist = false;
            for (int j = 0; j < attr_value_id.size(); j++) {
                if (String.valueOf(attr_value_id.get(j)).equals(attrId)) {
                    isExist = true;
                    break;
                }
            }
            isContain = isContain && isExist;
        }
        return isContain;
    }

    public String getAttrKey(List<Integer> attrOptionIds) {
        // Once a non-empty key is stored, later calls return it and ignore their argument.
        // Example: calling with [1, 2] and then [5] both return the key built from [1, 2].
        if (!TextUtils.isEmpty(attrKey)) {
            return attrKey;
        }
        attrKey = EcoYouPinPriceUtil.joinIntegers(attrOptionIds);
        return attrKey;
    }

    public List<String> getValueIds() {
        // Built once from attr_value_id; changes to attr_value_id after the first call are not
        // reflected here.
        if (valueIds == null) {
            valueIds = new ArrayList<>();
            for (int valueId : attr_value_id) {
                valueIds.add(String.valueOf(valueId));
            }
        }
        return valueIds;
    }

    /**
     * Compares position by position and returns this SKU's ids where the selection is non-empty
     * but different. Example: attr_value_id [3, 7, 9] with selection ["3", "8"] gives ["7"].
     * Position 2 is never reached because the selection is shorter. A null or empty selection
     * returns an empty list at once.
     */
    public List<String> subList(List<String> selectedIds) {
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }
        if (selectedIds.size() == 0) {
            return selectedIds;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < attr_value_id.size(); i++) {
            try {
                if (i >= selectedIds.size()) {
                    break;
                }
                String selectedId = selectedIds.get(i);
                // An empty entry marks an unselected position, so it is skipped instead of counted
                // as a difference.
                if (!TextUtils.isEmpty(selectedId)) {
                    String currentSku = String.valueOf(attr_value_id.get(i));
                    if (!selectedId.equals(currentSku)) {
                        list.add(currentSku);
                    }
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        return list;
    }
}
