/*
 * Holds one goods item on the today-sale list. The JSON constructor copies ids, prices, stock,
 * counts, tags, timer, redirect and promotion values by key, and copies promotion_text_arr only
 * when that key exists. isVisible is never read from JSON; callers set it through setIsVisible and
 * read it through isVisible().
 */
package com.quavolix.eco.model;


import com.oblatia.ecobase.model.TaeChildItemModel;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodaySaleItemModel implements Serializable{
	public String name;
    public int tag_icon;//图片tag角标
	public int id;//商品id
	public int brand_id;//品牌id
	public String item_id;//第三方id
	public String brand_area_tag;//角标
	public String slogan_picture;//品牌Slogan图片
	public String picture;//商品图片
	public int brand_area_id;//品牌特卖id
	public String start_at;//开始时间
	public String end_at;//结束时间
	public int redirect_type;//跳转类型
	public String promotion_ids;//单条促销活动相关促销id
    public int coin_amount;//美币数量
	/**
	 * purchase_price is parsed as a double, while original_price and vip_price are kept as the
	 * strings from the JSON.
	 */
	public double purchase_price;//购买价格
	public int stock;//库存
	public String updated_at;//更新时间
	public int order_count;//购买量
	public String promotion_custom;//自定义促销
	public int shop_type;//购物类型
	public int item_shop_type;//商品购物类型
	public String purchase_btn;//购买按钮文案
	public String original_price;//原价
	public String vip_price;//vip价
	public int promotion_type;//促销类型
	public int is_new;//是否新品
	public List<String> promotion_text_arr;//促销文案数组
	public String sttag_text;//标签文案
	public int sttag_type;//标签类型
	public int is_liked;//是否点赞
	public String redirect_url;//静态链接地址
	public int down_count;//倒计时
	public int timer_type;//计时器类型
	/**
	 * Display state kept on the model. The constructor leaves it false.
	 */
	public boolean isVisible;//是否可见
	public String item_count_msg;//单件购买，团购人数限制时的提示语
	public int activity_id;//活动id
    public String promotion_image;//促销的背景图片
    public String promotion_tag;//促销角标
    public int redirect_brand_area_id;//需要跳转的对应的品牌特卖id

	public boolean isVisible() {
		return isVisible;
	}

	public void setIsVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public TodaySaleItemModel(JSONObject node){
		// Set to null and 0 before the guarded block, then read again from the JSON inside it. If
		// an earlier read throws, they keep these values.
		item_count_msg = null;
		activity_id = 0;
      // Fields are read in the order written, so a failure partway leaves later fields, including
      // promotion_text_arr, at their defaults.
      try{
    	  name = StringUtils.getString(node, "name");
           id = StringUtils.getInt(node, "id");
           brand_id = StringUtils.getInt(node, "brand_id");
           item_id = StringUtils.getString(node, "item_id");
           picture = StringUtils.getString(node, "picture");
           brand_area_id = StringUtils.getInt(node, "brand_area_id");
           start_at = StringUtils.getString(node, "start_at");
           end_at = StringUtils.getString(node, "end_at");
           redirect_type = StringUtils.getInt(node, "redirect_type");
           tag_icon = StringUtils.getInt(node, "tag_icon");
           promotion_ids = StringUtils.getString(node, "promotion_ids");
           coin_amount = StringUtils.getInt(node, "coin_amount");
           purchase_price = StringUtils.getDouble(node, "purchase_price");
           stock = StringUtils.getInt(node, "stock");
           updated_at = StringUtils.getString(node, "updated_at");
           order_count = StringUtils.getInt(node, "order_count");
           promotion_custom = StringUtils.getString(node, "promotion_custom");
           shop_type = StringUtils.getInt(node, "shop_type");
           item_shop_type = StringUtils.getInt(node, "item_shop_type");
           purchase_btn = StringUtils.getString(node, "purchase_btn");
           original_price = StringUtils.getString(node, "original_price");
           vip_price = StringUtils.getString(node, "vip_price");
           promotion_type = StringUtils.getInt(node, "promotion_type");
           is_new = StringUtils.getInt(node, "is_new");
           sttag_text = StringUtils.getString(node, "sttag_text");
           sttag_type = StringUtils.getInt(node, "sttag_type");
           is_liked = StringUtils.getInt(node, "is_liked");
           redirect_url = StringUtils.getString(node, "redirect_url");
           down_count = StringUtils.getInt(node, "down_count");
           timer_type = StringUtils.getInt(node, "timer_type");
		   item_count_msg = StringUtils.getString(node, "item_count_msg");
          activity_id = StringUtils.getInt(node, "activity_id");
           promotion_image = StringUtils.getString(node, "promotion_image");
           promotion_tag = StringUtils.getString(node, "promotion_tag");
           redirect_brand_area_id = StringUtils.getInt(node, "redirect_brand_area_id");
           // Without this key promotion_text_arr stays null. Unlike the list in TaeChildItemModel,
           // it is not created up front.
           if(node.has("promotion_text_arr")){
               // Created before the array is read, so a key that is present but unreadable gives
               // an empty list rather than null.
               promotion_text_arr = new ArrayList<String>();
               try {
				JSONArray arrayNode = node.getJSONArray("promotion_text_arr");
				   for (int i = 0; i < arrayNode.length(); i++) {
					   String pomotion_text = arrayNode.getString(i);
					   promotion_text_arr.add(pomotion_text);
				   }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
      }catch (Exception e){
          e.printStackTrace();
      }
  }
}
