/*
 * Turns a sale-page JSON response into public fields: strings and ints for tabs, cart, footer and
 * header text, a TodaySaleHomePageModel built from the same object, a flat item list and a notice
 * list. Items arrive grouped, each group holding its own item_list plus a brand_area_tag and
 * update_msg, and the constructor flattens the groups in order while copying those values onto the
 * items. Failures are caught and printed, leaving whatever was parsed before them.
 */
package com.quavolix.ecoucoin.model;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ETB 今日购买
 */
public class TodaySaleModel implements Serializable {
     /** 首页刷新：总列表实体 */
    public TodaySaleHomePageModel bean;
    public String cart_url;
    public int list_style;
    public int redirect_cart;
    public List<TodaySaleItemModel> item_list;
    public String footer_picture;
    /** 掉线提醒 */
    public List<TodaySaleNotifyModel> notify_list;
    public String tab1_title;
    public String tab2_title;
    public int display_tab2_dot;
    public int cur_tab;
    public String next_update_msg;
    public String layer_tab;
    public String timestamp;
    public String toast;
    /** 头部文案*/
    public String head_title;
    public String history_descript;
    public String top_right_corner_uri;
    public String top_right_corner_icon;
    public String menu_name;
    public TodaySaleModel(JSONObject json) {
       try {
           // Both lists are created first, so they exist even if a later step throws and the outer
           // catch swallows it.
           item_list = new ArrayList<TodaySaleItemModel>();
           notify_list = new ArrayList<TodaySaleNotifyModel>();

           list_style= StringUtils.getInt(json,"list_style");
           tab1_title= StringUtils.getString(json,"tab1_title");
           cart_url= StringUtils.getString(json,"cart_url");
           tab2_title= StringUtils.getString(json,"tab2_title");
           redirect_cart= StringUtils.getInt(json,"redirect_cart");
           display_tab2_dot= StringUtils.getInt(json,"display_tab2_dot");
           cur_tab= StringUtils.getInt(json,"cur_tab");
           footer_picture= StringUtils.getString(json,"footer_picture");
           next_update_msg= StringUtils.getString(json,"next_update_msg");
           // The JSON key read here is header_title, which differs from the field name.
           head_title= StringUtils.getString(json,"header_title");
           menu_name= StringUtils.getString(json,"menu_name");
           layer_tab= StringUtils.getString(json,"layer_tab");
           timestamp= StringUtils.getString(json,"timestamp");
           toast= StringUtils.getString(json,"toast");
           history_descript= StringUtils.getString(json,"history_descript");
           top_right_corner_uri= StringUtils.getString(json,"top_right_corner_uri");
           top_right_corner_icon= StringUtils.getString(json,"top_right_corner_icon");
           // Built from the whole response object after the scalar fields; if an earlier read
           // throws, bean stays null.
           bean = new TodaySaleHomePageModel(json);
           if (json.has("item_list")) {
               try {
                   // A JSONException inside the group loop abandons the remaining groups but keeps
                   // items already added, and parsing goes on to notify_list.
                   JSONArray jsonArray = json.getJSONArray("item_list");
                   for (int i = 0; i < jsonArray.length(); i++) {
                       JSONObject item_listJson = jsonArray.getJSONObject(i);
                       JSONArray itemjSONArray = StringUtils.getJsonArray(item_listJson,"item_list");
                       String brand_area_tag = StringUtils.getString(item_listJson,"brand_area_tag");
                       String update_msg = StringUtils.getString(item_listJson,"update_msg");
                       // A group with no inner item_list adds no items, and its tag and message
                       // are dropped.
                       if (itemjSONArray != null) {
                           // only the first non-type-4 item of each group carries the brand tag
                           boolean isbrand_area_tag = false;
                           for (int j = 0; j < itemjSONArray.length(); j++) {
                               JSONObject itemjson = itemjSONArray.getJSONObject(j);
                               TodaySaleItemModel model = new TodaySaleItemModel(itemjson);
                               // Every item in the group gets the same update_msg, including
                               // promotion_type 4 items.
                               model.update_msg = update_msg;
                               // A group with promotion types 4, 1, 2 tags only the second item; a
                               // group made only of type 4 items tags none.
                               if (model.promotion_type != 4 && !isbrand_area_tag) {
                                   model.brand_area_tag = brand_area_tag;
                                   isbrand_area_tag = true;
                               }
                               item_list.add(model);
                           }
                       }
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
               }
           }
           // Read outside the item_list try, so it runs even when item parsing failed; an
           // exception here reaches the outer handler.
           JSONArray jSONArray = StringUtils.getJsonArray(json,"notify_list");
           if (jSONArray != null) {
               for (int i = 0; i < jSONArray.length(); i++) {
                   JSONObject jsonObject = jSONArray.getJSONObject(i);
                   TodaySaleNotifyModel markModel = new TodaySaleNotifyModel(jsonObject);
                   notify_list.add(markModel);
               }
           }
       }catch (Exception e){
           e.printStackTrace();
       }
    }
}
