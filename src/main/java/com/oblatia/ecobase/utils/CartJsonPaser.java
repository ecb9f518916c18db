/*
 * Turns a cart JSON reply into a list of CartItemDo. parseCartJson clears all instance state, cuts
 * the text down to its outermost braces and hands the object to parseJson. parseJson first walks
 * the tree with collectFromJson and collectFromArray, which index item and shop objects, group and
 * bundle arrays, and ordered bundle keys by key prefix. When bundle keys exist,
 * addItemsByStructure follows bundle, then group, then item keys so each item gets its shop.
 * Otherwise, or when no item keys come out, items are parsed in stored key order with no shop.
 */
package com.oblatia.ecobase.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.oblatia.ecobase.entitys.CartItemDo;
import com.oblatia.ecobase.entitys.CartShopDo;
import com.oblatia.ecobase.entitys.ItemKeyDo;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartJsonPaser {
    /**
     * Result list; parseCartJson returns this same object and resetState clears it at the start of
     * every parse, so a later parse on this instance empties a list returned earlier.
     */
    private List<CartItemDo> cartItems;
    /**
     * Item objects by key (keys starting with "item"); LinkedTreeMap iterates in insertion order,
     * which sets the fallback order, and a repeated key replaces the earlier object.
     */
    private Map<String, JSONObject> itemJsonMap;
    /**
     * Shop objects by key, looked up by the shop key that a bundle names.
     */
    private Map<String, JSONObject> shopJsonMap;
    /**
     * Group arrays by key; each lists the item keys of one group.
     */
    private Map<String, JSONArray> groupArrayMap;
    /**
     * Bundle arrays by key; each names a group key and a shop key.
     */
    private Map<String, JSONArray> bundleArrayMap;
    /**
     * Bundle keys in the order the "allItemv" arrays list them; a non-empty list selects
     * structured parsing.
     */
    private List<String> bundleKeys;
    /**
     * Item keys paired with their shop, in bundle-then-group order, filled by addItemKeys and
     * consumed by addItemsByStructure.
     */
    private List<ItemKeyDo> itemKeys;
    Gson gson;

    public CartJsonPaser() {
        this.cartItems = new ArrayList();
        this.itemJsonMap = new LinkedTreeMap();
        this.shopJsonMap = new LinkedTreeMap();
        this.groupArrayMap = new LinkedTreeMap();
        this.bundleArrayMap = new LinkedTreeMap();
        this.bundleKeys = new ArrayList();
        this.itemKeys = new ArrayList();
        this.gson = new Gson();
    }

    private void addCartItem(CartItemDo cartItemDo) {
        if (this.cartItems == null) {
            this.cartItems = new ArrayList();
        }
        this.cartItems.add(cartItemDo);
    }


    /**
     * Reads one bundle array; among its strings the last one starting with "group" and the last
     * one starting with "shop" win. For example ["shop_1", "group_1"] parses shop_1 and queues the
     * item keys of group_1 with that shop; with no shop entry the items get a null shop, and with
     * no group entry nothing is queued.
     */
    private void addBundleItems(JSONArray array) {
        try {
            if (array != null) {
                int length = array.length();
                String shopKey = "";
                String groupKey = shopKey;
                for (int i = 0; i < length; i++) {
                    try {
                        String string = array.getString(i);
                        if (!TextUtils.isEmpty(string)) {
                            if (string.startsWith("group")) {
                                groupKey = string;
                            } else if (string.startsWith("shop")) {
                                shopKey = string;
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.logThrowable(getClass().getSimpleName(), e);
                    }
                }
                // A shop key missing from shopJsonMap yields null here, because parseShop returns
                // null for a null object.
                CartShopDo parseShop = !TextUtils.isEmpty(shopKey) ? parseShop(this.shopJsonMap.get(shopKey)) : null;
                if (!TextUtils.isEmpty(groupKey)) {
                    addItemKeys(this.groupArrayMap.get(groupKey), parseShop);
                }
            }
        } catch (Exception e) {
            LogUtils.logThrowable(getClass().getSimpleName(), e);
        }
    }

    /**
     * Builds one CartItemDo from the item's "fields": itemId, title, and the pay nowTitle as
     * price, plus shop id and title when a shop is given. A failure inside "pay" is logged and the
     * item keeps its other fields.
     */
    private void parseCartItem(JSONObject object, CartShopDo cartShopDo) {
        if (object == null) {
            return;
        }
        CartItemDo cartItemDo = new CartItemDo();
        if (object.has("fields")) {
            try {
                JSONObject fields = object.getJSONObject("fields");
                if (fields != null) {
                    if (fields.has("itemId")) {
                        String itemId = EcoStringUtils.getStringOrEmpty(fields, "itemId");
                        cartItemDo.num_iid = itemId;
                    }
                    if (fields.has("title")) {
                        String title = EcoStringUtils.getStringOrEmpty(fields, "title");
                        cartItemDo.title_display = title;
                    }
                    if (fields.has("pay")) {
                        try {
                            JSONObject pay = fields.getJSONObject("pay");
                            if (pay != null && pay.has("nowTitle")) {
                                String nowTitle = EcoStringUtils.getStringOrEmpty(pay, "nowTitle");
                                if (!TextUtils.isEmpty(nowTitle)) {
                                    // A leading full-width ￥ is cut off, so "￥12.50" is stored as
                                    // "12.50"; any other text is kept as it is.
                                    if (nowTitle.startsWith("￥")) {
                                        nowTitle = nowTitle.substring(1);
                                    }
                                }
                                cartItemDo.price = nowTitle;
                            }
                        } catch (Exception e) {
                            LogUtils.logThrowable(getClass().getSimpleName(), e);
                        }
                    }
                    if (cartShopDo != null) {
                        cartItemDo.shop_id = cartShopDo.shop_id;
                        cartItemDo.shop_title = cartShopDo.title;
                    }
                }
            } catch (Exception e) {
                LogUtils.logThrowable(getClass().getSimpleName(), e);
            }
        }
        // Only items with an id or a title are added; an object with neither, or without "fields",
        // is dropped.
        if (!TextUtils.isEmpty(cartItemDo.num_iid) || !TextUtils.isEmpty(cartItemDo.title_display)) {
            addCartItem(cartItemDo);
        }
    }


    /**
     * Queues each string in the group array that starts with "item" as an ItemKeyDo tied to the
     * given shop, skipping other entries; this queue order becomes the output order in
     * addItemsByStructure.
     */
    private void addItemKeys(JSONArray array, CartShopDo cartShopDo) {
        if (array != null) {
            try {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    try {
                        String string = array.getString(i);
                        if (!TextUtils.isEmpty(string) && string.startsWith("item")) {
                            ItemKeyDo itemKeyDo = new ItemKeyDo();
                            itemKeyDo.itemKey = string;
                            itemKeyDo.shopDo = cartShopDo;
                            this.itemKeys.add(itemKeyDo);
                        }
                    } catch (Exception e) {
                        LogUtils.logThrowable(getClass().getSimpleName(), e);
                    }
                }
            } catch (Exception e) {
                LogUtils.logThrowable(getClass().getSimpleName(), e);
            }
        }
    }

    /**
     * Returns null for a null object or one without a "fields" object; otherwise a CartShopDo
     * whose shop_id and title stay unset when their keys are absent.
     */
    private CartShopDo parseShop(JSONObject object) {
        if (object == null) {
            return null;
        }
        CartShopDo cartShopDo = null;
        if (object.has("fields")) {
            try {
                JSONObject fields = object.getJSONObject("fields");
                if (fields != null) {
                    cartShopDo = new CartShopDo();
                    if (fields.has("shopId")) {
                        cartShopDo.shop_id = EcoStringUtils.getStringOrEmpty(fields, "shopId");
                    }
                    if (fields.has("title")) {
                        cartShopDo.title = EcoStringUtils.getStringOrEmpty(fields, "title");
                    }
                }
            } catch (Exception e) {
                LogUtils.logThrowable(getClass().getSimpleName(), e);
            }
        }
        return cartShopDo;
    }

    /**
     * Empties the collected items, key lists and item, shop, group and bundle maps before a new parse,
     * so results of two calls do not mix.
     */
    private void resetState() {
        if (this.cartItems == null) {
            this.cartItems = new ArrayList();
        } else {
            this.cartItems.clear();
        }
        if (this.itemJsonMap == null) {
            this.itemJsonMap = new LinkedTreeMap();
        } else {
            this.itemJsonMap.clear();
        }
        if (this.shopJsonMap == null) {
            this.shopJsonMap = new LinkedTreeMap();
        } else {
            this.shopJsonMap.clear();
        }
        if (this.groupArrayMap == null) {
            this.groupArrayMap = new LinkedTreeMap();
        } else {
            this.groupArrayMap.clear();
        }
        if (this.bundleArrayMap == null) {
            this.bundleArrayMap = new LinkedTreeMap();
        } else {
            this.bundleArrayMap.clear();
        }
        if (this.bundleKeys == null) {
            this.bundleKeys = new ArrayList();
        } else {
            this.bundleKeys.clear();
        }
        if (this.itemKeys == null) {
            this.itemKeys = new ArrayList();
        } else {
            this.itemKeys.clear();
        }
    }


    /**
     * Appends each string starting with "bundle" to bundleKeys; null or empty arrays add nothing,
     * and keys from several "allItemv" arrays accumulate in the order they are met.
     */
    private void collectBundleKeys(JSONArray array) {
        int length;
        if (!(array == null || (length = array.length()) == 0)) {
            for (int i = 0; i < length; i++) {
                try {
                    String string = array.getString(i);
                    if (string != null) {
                        if (string.startsWith("bundle")) {
                            this.bundleKeys.add(string);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logThrowable(getClass().getSimpleName(), e);
                }
            }
        }
    }

    /**
     * Like putGroup, putItem and putShop, ignores an empty key or null array, and a repeated key
     * replaces the stored value.
     */
    private void putBundle(String str, JSONArray array) {
        try {
            if (!TextUtils.isEmpty(str) && array != null) {
                this.bundleArrayMap.put(str, array);
            }
        } catch (Exception e) {
            LogUtils.logThrowable(getClass().getSimpleName(), e);
        }
    }

    private void putGroup(String str, JSONArray array) {
        try {
            if (!TextUtils.isEmpty(str) && array != null) {
                this.groupArrayMap.put(str, array);
            }
        } catch (Exception e) {
            LogUtils.logThrowable(getClass().getSimpleName(), e);
        }
    }

    private void putItem(String str, JSONObject object) {
        try {
            if (!TextUtils.isEmpty(str) && object != null) {
                this.itemJsonMap.put(str, object);
            }
        } catch (Exception e) {
            LogUtils.logThrowable(getClass().getSimpleName(), e);
        }
    }

    private void putShop(String str, JSONObject object) {
        try {
            if (!TextUtils.isEmpty(str) && object != null) {
                this.shopJsonMap.put(str, object);
            }
        } catch (Exception e) {
            LogUtils.logThrowable(getClass().getSimpleName(), e);
        }
    }

    /**
     * Fallback path: parses every stored item in itemJsonMap iteration order with no shop, so
     * shop_id and shop_title stay unset.
     */
    private void addItemsSequentially() {
        LogUtils.logMessage(getClass().getSimpleName(), "sequenceAddItem: ------------");
        try {
            for (String str : this.itemJsonMap.keySet()) {
                parseCartItem(this.itemJsonMap.get(str), null);
            }
        } catch (Exception e) {
            LogUtils.logThrowable(getClass().getSimpleName(), e);
        }
    }

    /**
     * Structured path: expands each listed bundle into queued item keys, then parses items in that
     * order. A bundle key missing from bundleArrayMap gives null, which addBundleItems ignores.
     * Nothing is added when no item objects were collected.
     */
    private void addItemsByStructure() {
        LogUtils.logMessage(getClass().getSimpleName(), "structuregAddItem: ------------");
        try {
            for (int i = 0; i < this.bundleKeys.size(); i++) {
                try {
                    addBundleItems(this.bundleArrayMap.get(this.bundleKeys.get(i)));
                } catch (Exception e) {
                    LogUtils.logThrowable(getClass().getSimpleName(), e);
                }
            }
            if (this.itemJsonMap.size() > 0) {
                int size = this.itemKeys.size();
                if (size > 0) {
                    for (int index = 0; index < size; index++) {
                        ItemKeyDo itemKeyDo = this.itemKeys.get(index);
                        if (itemKeyDo != null) {
                            // An item key with no stored object gives null, and parseCartItem
                            // returns without adding anything.
                            parseCartItem(this.itemJsonMap.get(itemKeyDo.itemKey), itemKeyDo.shopDo);
                        }
                    }
                    return;
                }
                // no structured item keys found: fall back to plain key order
                this.cartItems.clear();
                addItemsSequentially();
            }
        } catch (Exception e) {
            LogUtils.logThrowable(getClass().getSimpleName(), e);
            // Items added before the failure are dropped so the fallback list holds each stored
            // item once.
            this.cartItems.clear();
            addItemsSequentially();
        }
    }


    /**
     * Public entry point. Empty input or input without "{" gives an empty list; invalid JSON is
     * logged and also leaves the list empty.
     */
    public List<CartItemDo> parseCartJson(String str) {
        resetState();
        if (TextUtils.isEmpty(str)) {
            return this.cartItems;
        }
        // Text before the first "{" is dropped, and below, text after the last "}", so a wrapped
        // reply such as cb({"data":{}}); becomes {"data":{}}.
        if (!str.startsWith("{")) {
            int start = str.indexOf("{");
            if (start < 0) {
                return this.cartItems;
            }
            str = str.substring(start);
        }
        // If no "}" exists, lastIndexOf gives -1 and the string becomes empty; the JSONObject
        // constructor then throws and the catch below logs it.
        if (!str.endsWith("}")) {
            str = str.substring(0, str.lastIndexOf('}') + 1);
        }
        LogUtils.logMessage(getClass().getSimpleName(), "shouldInterceptRequest  cartPaser: json = " + str);
        try {
            parseJson(new JSONObject(str));
        } catch (Exception e) {
            LogUtils.logThrowable(getClass().getSimpleName(), e);
        }
        return this.cartItems;
    }

    public Gson getGson() {
        return this.gson;
    }


    /**
     * Walks one object by key prefix. Arrays under "data" keys are walked element by element,
     * "allItemv" arrays give bundle keys, and "group" and "bundle" arrays are stored. Objects
     * under "data", "hierarchy" or "structure" keys are walked again, and "shop" and "item"
     * objects are stored. The checks run in this order, so a key matching several prefixes takes
     * the first branch, and other keys are ignored. An exception ends the walk of this object but
     * keeps what was already stored.
     */
    public void collectFromJson(JSONObject object) {
        try {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                Object obj = object.get(next);
                if (obj instanceof JSONArray) {
                    if (next.startsWith("data")) {
                        collectFromArray((JSONArray) obj);
                    } else if (next.startsWith("allItemv")) {
                        collectBundleKeys((JSONArray) obj);
                    } else if (next.startsWith("group")) {
                        putGroup(next, (JSONArray) obj);
                    } else if (next.startsWith("bundle")) {
                        putBundle(next, (JSONArray) obj);
                    }
                } else if (obj instanceof JSONObject) {
                    if (next.startsWith("data")) {
                        collectFromJson((JSONObject) obj);
                    } else if (next.startsWith("hierarchy")) {
                        collectFromJson((JSONObject) obj);
                    } else if (next.startsWith("structure")) {
                        collectFromJson((JSONObject) obj);
                    } else if (next.startsWith("shop")) {
                        putShop(next, (JSONObject) obj);
                    } else if (next.startsWith("item")) {
                        putItem(next, (JSONObject) obj);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logThrowable(getClass().getSimpleName(), e);
        }
    }


    /**
     * Recurses into nested arrays and objects inside the array; scalar elements are skipped.
     */
    public void collectFromArray(JSONArray array) {
        try {
            for (int i = 0; i < array.length(); i++) {
                Object obj = array.get(i);
                if (obj instanceof JSONArray) {
                    collectFromArray((JSONArray) obj);
                } else if (obj instanceof JSONObject) {
                    collectFromJson((JSONObject) obj);
                }
            }
        } catch (Exception e) {
            LogUtils.logThrowable(getClass().getSimpleName(), e);
        }
    }


    /**
     * Takes the structured path only when collecting found at least one bundle key.
     */
    public void parseJson(JSONObject object) {
        try {
            collectFromJson(object);
            if (this.bundleKeys.size() != 0) {
                addItemsByStructure();
            } else {
                addItemsSequentially();
            }
        } catch (Exception e) {
            LogUtils.logThrowable(getClass().getSimpleName(), e);
        }
    }
}
