/*
 * Carries one product line of an order as public fields. It converts to a JSONObject for
 * OrderInfoModel's serializer and back from a JSONObject or a string. Both readers take the same
 * eight keys, and parse errors are printed and swallowed, leaving fields at their defaults.
 */
package com.oblatia.message.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 通用订单 产品信息
 */
public class OrderProductInfoModel implements Serializable{

    public int product_id;
    public String redirect_url;
    public String product_price_name;
    public String product_img;
    public String product_title;
    public String product_price;
    public String subscribe_code;
    public String expiry_date;

    public OrderProductInfoModel(){
    }

    /**
     * Returns null only if a put throws, and OrderInfoModel then drops this product from its
     * array. Null String fields are left out, since org.json removes a key that is put with null.
     */
    public JSONObject getJSONObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id",product_id);
            jsonObject.put("redirect_url",redirect_url);
            jsonObject.put("product_price_name",product_price_name);
            jsonObject.put("product_img",product_img);
            jsonObject.put("product_title",product_title);
            jsonObject.put("product_price",product_price);
            jsonObject.put("subscribe_code",subscribe_code);
            jsonObject.put("expiry_date",expiry_date);
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public OrderProductInfoModel(JSONObject jsonObject){
        // A null object, as given for non-object array entries, yields a product with product_id 0
        // and null strings.
        if (jsonObject==null){
            return;
        }
        try {
            // optString gives an empty string for a missing key, so a parsed product has non-null
            // strings, unlike one built by the no-argument constructor.
            product_id = jsonObject.optInt("product_id");
            redirect_url = jsonObject.optString("redirect_url");
            product_price_name = jsonObject.optString("product_price_name");
            product_img = jsonObject.optString("product_img");
            product_title = jsonObject.optString("product_title");
            product_price = jsonObject.optString("product_price");
            subscribe_code = jsonObject.optString("subscribe_code");
            expiry_date = jsonObject.optString("expiry_date");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public OrderProductInfoModel(String json){
        try {
            // An unparsable string throws here, before any field is set, so the product keeps its
            // defaults.
            JSONObject jsonObject = new JSONObject(json);
            product_id = jsonObject.optInt("product_id");
            redirect_url = jsonObject.optString("redirect_url");
            product_price_name = jsonObject.optString("product_price_name");
            product_img = jsonObject.optString("product_img");
            product_title = jsonObject.optString("product_title");
            product_price = jsonObject.optString("product_price");
            subscribe_code = jsonObject.optString("subscribe_code");
            expiry_date = jsonObject.optString("expiry_date");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
