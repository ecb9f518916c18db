/*
 * Maps one brand-area item from JSON into public fields. It covers the one-, two- and
 * three-product layouts, with an id, picture and price for each slot, and fills two string lists
 * from the "tag" and "tag_icons" arrays. isShowShangxin and shangxinName stay false and empty
 * here; BrandModel sets them after construction, depending on the item's position in its list.
 */
package com.quavolix.ecoucoin.model;

import com.oblatia.ecobase.utils.EcoStringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 品牌ITEM数据模型
 */
public class BrandItemModel implements Serializable{
	public long id;// 商品ID
	public long activity_id;
	public String name;// 商品名称
	public String description;// 商品说明
	public String logo;// 品牌LOGO图片地址
	public int low_discount;// 约优币折扣
	public int is_coin;// 约优币兑换（1-是 0否）
	public String one_item_pic;// 单商品展示图片地址
	public long left_item_id;// 双商品展示左侧商品ID
	public String left_item_pic;// 双商品展示左侧商品图片
	public double left_item_price;// 双商品展示左侧商品价格
	public long rt_item_id;// 三商品展示右上角商品ID
	public String rt_item_pic;// 三商品展示右上角商品图片
	public double rt_item_price;// 三商品展示右上角商品价格
	public long rb_item_id;// 三商品展示右下角商品ID
	public String rb_item_pic;// 三商品展示右下角商品图片
	public double rb_item_price;// 三商品展示右下角商品价格
	public String end_at;// 结束时间
	public String platform;// 平台（1-公众号 2-App）
	public String min_version;// 最低版本号
	public int order_count;// 参与人数
	public String tag_ids;// 看看推荐ids
	public int area_style;//个品牌区样式
	public String remain_time;// 剩余结束时间
	public long brand_area_id;// 品牌区域id
	public String left_item_tag;// 商品标签
	public String popularity;//人气值
	public boolean isShowShangxin;
	public String shangxinName = "";//优惠上新类中名字相同 作为顶部优惠上新名字(最近上新)
	public List<String>  tag;
	public List<String> tag_icons;
	public String custom_tag;
	
	public BrandItemModel(JSONObject jsonObject){
			
			// jsonObject must be non-null, because these reads sit outside any try. Ids go through
			// EcoStringUtils.getJsonLong. The opt readers return an empty string for a missing
			// string key and 0 for a missing int key.
			id = EcoStringUtils.getJsonLong(jsonObject, "id");
			activity_id = EcoStringUtils.getJsonLong(jsonObject, "activity_id");
			name = jsonObject.optString("name");
			description = jsonObject.optString("description");
			// logo is filled from the "picture" key.
			logo = jsonObject.optString("picture");
			low_discount = jsonObject.optInt("low_discount");
			is_coin = jsonObject.optInt("is_coin");
			one_item_pic = jsonObject.optString("one_item_pic");
			left_item_id = EcoStringUtils.getJsonLong(jsonObject, "left_item_id");
			left_item_pic = jsonObject.optString("left_item_pic");
			// optDouble returns NaN when the key is missing, so a missing price is NaN rather than
			// 0.
			left_item_price = jsonObject.optDouble("left_item_price");
			rt_item_id =  EcoStringUtils.getJsonLong(jsonObject, "rt_item_id");
			rt_item_pic = jsonObject.optString("rt_item_pic");
			rt_item_price = jsonObject.optDouble("rt_item_price");
			rb_item_id = EcoStringUtils.getJsonLong(jsonObject, "rb_item_id");
			rb_item_pic = jsonObject.optString("rb_item_pic");
			rb_item_price = jsonObject.optDouble("rb_item_price");
			end_at = jsonObject.optString("end_at");
			platform = jsonObject.optString("platform");
			min_version = jsonObject.optString("min_version");
			order_count = jsonObject.optInt("order_count");
			tag_ids = jsonObject.optString("tag_ids");
			area_style = jsonObject.optInt("area_style");
			remain_time = jsonObject.optString("remain_time");
			brand_area_id = EcoStringUtils.getJsonLong(jsonObject, "brand_area_id");
			left_item_tag = jsonObject.optString("left_item_tag");
			popularity = jsonObject.optString("popularity");
			custom_tag = jsonObject.optString("custom_tag");
			// Both lists are created before any parsing, so they are never null, even when the
			// arrays are absent or parsing fails.
			tag_icons = new ArrayList<String>();
			tag = new ArrayList<String>();
			// Each array is read in its own try, so a failure in "tag" does not stop "tag_icons"
			// from loading. Entries added before the failing index stay in the list: a failure at
			// index 2 keeps entries 0 and 1.
			try {
				JSONArray array = jsonObject.optJSONArray("tag");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						String tagItem = array.getString(i);
						tag.add(tagItem);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try{
				JSONArray array =  jsonObject.optJSONArray("tag_icons");
				if(array!=null){
					for (int i = 0; i < array.length(); i++) {
						String tagicons = array.getString(i);
						tag_icons.add(tagicons);
					}
					
				}
				
			}catch (Exception e) {
				e.printStackTrace();
			}
	}

}
