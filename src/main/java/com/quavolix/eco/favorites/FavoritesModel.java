/*
 * Serializable favorites entry whose public fields are filled from a JSON object. The constructor
 * reads each key through StringUtils in a fixed order, then copies any promotion_text_arr strings
 * into a list. The no-argument constructor leaves every field at its default for callers that
 * assign fields directly. Exceptions raised while parsing are caught inside the constructor, which
 * can leave a partly filled object.
 */
package com.quavolix.eco.favorites;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoritesModel implements Serializable {
    /**
     * Not read from JSON; it starts false and is left for callers to set.
     */
    public boolean isSelect;
    public int redirect_type;
    public String redirect_url;
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable as long as field
     * changes stay compatible.
     */
    public static final long serialVersionUID = 121253698532232L;
    /**
     * Initialized here so the list exists even when the JSON lacks the key or parsing stops early.
     */
    public List<String> promotion_text_arr = new ArrayList<>();
    public int id;
    public int activity_id;
    public int brand_id;
    public int brand_area_id;
    public String name;
    public String sub_name;
    public String picture;
    public String start_at;
    public String end_at;
    public String created_at;
    public String item_id;
    public int tag_icon;
    public String promotion_ids;
    public int coin_amount;
    public int stock;
    public String original_price;
    public String vip_price;
    public String type;
    public String discount;
    public int is_new;
    public int is_end;
    public int off_line;
    public String sttag_text;
    public int sttag_type;
    public int down_count;
    public int timer_type;
    public int shop_type;

    public FavoritesModel() {
    }

    public FavoritesModel(JSONObject object) {
        // Fields are assigned one by one. If a call throws, the fields before it keep their values
        // and the rest stay at their defaults. For example, a failure on stock leaves
        // original_price through redirect_url null or 0.
        try {
            id = StringUtils.getInt(object, "id");
            activity_id = StringUtils.getInt(object, "activity_id");
            brand_id = StringUtils.getInt(object, "brand_id");
            brand_area_id = StringUtils.getInt(object, "brand_area_id");
            name = StringUtils.getString(object, "name");
            sub_name = StringUtils.getString(object, "sub_name");
            picture = StringUtils.getString(object, "picture");
            start_at = StringUtils.getString(object, "start_at");
            end_at = StringUtils.getString(object, "end_at");
            created_at = StringUtils.getString(object, "created_at");
            item_id = StringUtils.getString(object, "item_id");
            tag_icon = StringUtils.getInt(object, "tag_icon");
            promotion_ids = StringUtils.getString(object, "promotion_ids");
            coin_amount = StringUtils.getInt(object, "coin_amount");
            stock = StringUtils.getInt(object, "stock");
            original_price = StringUtils.getString(object, "original_price");
            vip_price = StringUtils.getString(object, "vip_price");
            type = StringUtils.getString(object, "type");
            discount = StringUtils.getString(object, "discount");
            is_new = StringUtils.getInt(object, "is_new");
            is_end = StringUtils.getInt(object, "is_end");
            off_line = StringUtils.getInt(object, "off_line");
            sttag_text = StringUtils.getString(object, "sttag_text");
            redirect_type = StringUtils.getInt(object, "redirect_type");
            sttag_type = StringUtils.getInt(object, "sttag_type");
            down_count = StringUtils.getInt(object, "down_count");
            timer_type = StringUtils.getInt(object, "timer_type");
            shop_type = StringUtils.getInt(object, "shop_type");
            redirect_url = StringUtils.getString(object, "redirect_url");
            // The array is read only when the key exists; its strings are appended in order to the
            // empty list.
            if (object.has("promotion_text_arr")) {
                JSONArray promotion_text_arr = StringUtils.getJsonArray(object, "promotion_text_arr");
                int count = promotion_text_arr.length();
                for (int i = 0; i < count; i++) {
                    String txt = promotion_text_arr.getString(i);
                    this.promotion_text_arr.add(txt);
                }
            }
        } catch (Exception e) {
            // The exception is only printed, so callers get the object with no signal that parsing
            // failed.
            e.printStackTrace();
        }
    }
}
