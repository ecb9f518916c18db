/*
 * Carries one order as public fields and converts it to and from a JSON string. getJSONString
 * writes the scalar fields, then products through each OrderProductInfoModel's getJSONObject, then
 * flow as an array. The String constructor reads the same keys back, building each product from
 * its JSON object. Empty products or flow lists are left out of the output and come back as null.
 */
package com.oblatia.message.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用订单模型
 */
public class OrderInfoModel implements Serializable{

    public long id;
    public String redirect_url;
    public String order_num;
    public int order_type;
    public String balance_amount;
    public List<OrderProductInfoModel> products;

    public String prompt;
    public String order_amount;

    /**
     * Read from either a single string or an array, but always written as an array.
     */
    public List<String> flow;

    public OrderInfoModel(){
    }

    public String getJSONString(){
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so null String fields simply do
            // not appear in the output.
            jsonObject.put("id",id);
            jsonObject.put("redirect_url",redirect_url);
            jsonObject.put("order_num",order_num);
            jsonObject.put("order_type",order_type);
            jsonObject.put("balance_amount",balance_amount);

            //products
            if (products!=null && products.size() > 0){
                JSONArray jsonArray = new JSONArray();
                for (int i = 0;i < products.size();i++){
                    OrderProductInfoModel orderProductInfoModel = products.get(i);
                    // Null entries, and products whose getJSONObject returned null, are skipped,
                    // so the array can be shorter than the list.
                    if (orderProductInfoModel!=null){
                        JSONObject jsonObject1 = orderProductInfoModel.getJSONObject();
                        if (jsonObject1!=null){
                            jsonArray.put(jsonObject1);
                        }
                    }
                }
                jsonObject.put("products",jsonArray);
            }
            jsonObject.put("prompt",prompt);
            jsonObject.put("order_amount",order_amount);

            // flow
            if (flow!=null && flow.size() > 0){
                JSONArray jsonArray = new JSONArray();
                for (int i = 0;i < flow.size();i++){
                    String flowStr = flow.get(i);
                    jsonArray.put(flowStr);
                }
                jsonObject.put("flow",jsonArray);
            }
            return jsonObject.toString();
        } catch (Exception e) {
            // On failure the partly built object is still returned as a string, not null.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public OrderInfoModel(String jsonStr){
        try {
            // A null or empty string leaves every field at its default: zeros, null strings and
            // null lists.
            if (TextUtils.isEmpty(jsonStr)){
                return;
            }
            JSONObject jsonObject = new JSONObject(jsonStr);
            id = jsonObject.optLong("id");
            redirect_url = jsonObject.optString("redirect_url");
            order_num = jsonObject.optString("order_num");
            order_type = jsonObject.optInt("order_type");
            balance_amount = jsonObject.optString("balance_amount");

            // products
            JSONArray productsArray = jsonObject.optJSONArray("products");
            if (productsArray!=null && productsArray.length() > 0){
                products = new ArrayList<OrderProductInfoModel>();
                for (int i = 0;i < productsArray.length();i++){
                    // An entry that is not an object gives null here, which the product
                    // constructor turns into an all-default product. The list therefore keeps one
                    // item per array element.
                    JSONObject productsJson = productsArray.optJSONObject(i);
                    OrderProductInfoModel orderProductInfoModel = new OrderProductInfoModel(productsJson);
                    products.add(orderProductInfoModel);
                }
            }
            prompt = jsonObject.optString("prompt");
            order_amount = jsonObject.optString("order_amount");
            // Example: "flow":"paid" gives ["paid"] and "flow":["a","b"] gives two items. An empty
            // array, or any other type, leaves flow null.
            Object flowObj = jsonObject.opt("flow");
            if (flowObj instanceof String){
                flow = new ArrayList<String>();
                String string = (String) flowObj;
                flow.add(string);
            }
            else if(flowObj instanceof JSONArray){
                JSONArray flowJASONArray = (JSONArray) flowObj;
                if (flowJASONArray.length() >0){
                    flow = new ArrayList<String>();
                    for (int i = 0;i < flowJASONArray.length();i++){
                        String string = flowJASONArray.optString(i);
                        flow.add(string);
                    }
                }
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
