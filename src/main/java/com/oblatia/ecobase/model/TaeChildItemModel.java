/*
 * Holds one goods item in a brand sale. The JSON constructor copies ids, name, picture, times,
 * prices, tag, redirect, timer and promotion values by key, then collects the promotion texts and
 * sets the exclusive-tag flag from them. The no-arg constructor builds an empty item for code that
 * assigns fields directly. Fields declared after the constructors, such as coupon data, tag lists
 * and itemViewType, are filled elsewhere.
 */
package com.oblatia.ecobase.model;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaeChildItemModel  implements Serializable{
	public		int			id ;
	public		int			activity_id;
	public		int			brand_id;
	public		int			brand_area_id ;
	public		String		name;
	public		String		picture;
	public		String		start_at;
	public		String		end_at;
	public		String		created_at;
	public		String		item_id;
	/**
	 * original_price is read as a double, while vip_price and discount are kept as the strings
	 * from the JSON.
	 */
	public		double		original_price;
	public		String		vip_price;
	public		String		discount;
	public		String		sttag_text;
	public		int			sttag_type;
	public		int			redirect_type;//跳转类型

	public		String		redirect_url;
	public		int			timer_type;
	public		int			down_count;
	public		int			shop_type;//购物类型
	public int			promotion_type;//促销类型
	public int redirect_brand_area_id;//跳转的品牌特卖id
	public String purchase_btn;//购买按钮文案
	public String item_count_msg;//单件购买，团购人数限制时的提示语
    public String promotion_image;//促销图片url
    public String promotion_tag;//促销角标
    /**
     * Initialised at declaration, so both constructors leave it non-null. The JSON constructor
     * only appends to it.
     */
    public List<String> promotion_text_arr = new ArrayList<String>();//促销文案数组
    /**
     * Starts false and becomes true only inside the promotion-text loop of the JSON constructor.
     */
    public boolean isHasZhuanxiangTag = false;//是否有专享标签

	

	public TaeChildItemModel(JSONObject node){
		
		id = StringUtils.getInt(node, "id");
		activity_id = StringUtils.getInt(node, "activity_id");
		brand_id = StringUtils.getInt(node, "brand_id");
		brand_area_id = StringUtils.getInt(node, "brand_area_id");
		name = StringUtils.getString(node, "name");
		picture = StringUtils.getString(node, "picture");
		start_at = StringUtils.getString(node, "start_at");
		end_at = StringUtils.getString(node, "end_at");
		created_at = StringUtils.getString(node, "created_at");
		item_id = StringUtils.getString(node, "item_id");
		original_price = StringUtils.getDouble(node, "original_price");
		vip_price = StringUtils.getString(node, "vip_price");
		discount = StringUtils.getString(node, "discount");
		sttag_text = StringUtils.getString(node, "sttag_text");
		sttag_type = StringUtils.getInt(node, "sttag_type");
		redirect_type = StringUtils.getInt(node, "redirect_type");
		redirect_url = StringUtils.getString(node, "redirect_url");
		timer_type = StringUtils.getInt(node, "timer_type");
		down_count = StringUtils.getInt(node, "down_count");
		shop_type = StringUtils.getInt(node, "shop_type");
		promotion_type = StringUtils.getInt(node, "promotion_type");
		redirect_brand_area_id = StringUtils.getInt(node, "redirect_brand_area_id");
		purchase_btn = StringUtils.getString(node, "purchase_btn");
		item_count_msg = StringUtils.getString(node, "item_count_msg");
        promotion_image = StringUtils.getString(node, "promotion_image");
        promotion_tag = StringUtils.getString(node, "promotion_tag");

        try {
            JSONArray arrayNode = StringUtils.getJsonArray(node, "promotion_text_arr");
            // A missing promotion_text_arr leaves the list empty and the flag false.
            if (arrayNode != null) {
               for(int j = 0;j<arrayNode.length();j++){
                   String promotion_text = arrayNode.getString(j);
                   promotion_text_arr.add(promotion_text);
                   // The flag turns true as soon as any text contains the marker, and nothing
                   // later in the loop sets it back to false. For example, texts ["A", "marker
                   // sale"] give true.
                   if(promotion_text.contains("美柚专享"))isHasZhuanxiangTag = true;
               }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
	}

   /**
    * Leaves every field at its default except promotion_text_arr, which is an empty list, and
    * isHasZhuanxiangTag, which is false.
    */
   public TaeChildItemModel(){

    }

    /**
     * Nothing below this line is read by the JSON constructor.
     */
    public String corner_one_pict;
    public List<ItemTagsDo> one_style_promotion_tag_arr;
    public String vip_price_writing;
    public String original_price_writing;
    public String promotion_lab;
    public String corner_two_pict;
    public List<ItemTagsDo> two_style_promotion_tag_arr;
    public ItemTagsDo promotion;
    public int brand_area_tab_id;
    public boolean is_header_title;
    public String coupon_start_at;
    public String coupon_end_at;
    public String coupon_url;
    public String coupon_id;
    public int coupon_type;
    public int exposureTimes;
    /** The list row type a special-session list gives this goods (0: the list's own type). */
    public int itemViewType;
}
