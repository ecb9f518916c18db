/*
 * Builds one brand sale area from a JSON object. Scalar fields are copied first, then the "items"
 * array becomes child models stamped with this area's id, and "banner_picture_array" becomes head
 * models. Every parse failure is caught and printed, so a partly parsed object is still returned.
 * Fields that are never reached keep their defaults, so code stays -1 if nothing is read. The
 * zhuanxiang flag is set during the item loop, from the first child and the brand picture.
 */
package com.quavolix.eco.model;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.model.TaeChildItemModel;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaeItemModel implements Serializable{

	public int page;
	/** * 品牌特卖名称 */
	public String name;
	/** * 品牌特卖id */
	public int brand_area_id;
	public int timer_type;
	/** 开始时间 */
	public String start_time;
	/** 结束时间 */
	public String end_time;
	/**当前服务器时间**/
	public String curr_time;	
	/** 配色 */
	public String layer_tab;
	public String pay_error_message;
	public String toast;
	public int is_timer;
	public int next_brand_area_id;

	public int code = -1; // -1 初始化 , 200 正常, 201在拉取分页数据时，code不正常
	public String code_error_message = null;
	/** * 精品特卖品牌品牌主图 */
	public String brand_picture;
	/** * 是否还有货源 0:没有 1:有 */
	public int has_more;
	/** * 搭配样式 */
	public int list_style;
	
	public String bp_link_type;
	public String bp_link_value;
	public String bp_redirect_type;
	public int shop_type;

	public List<TaeChildItemModel> items;
	public String top_tag ;
	public String description ;
	public List<TaeItemHeadModel> banner_picture_array;
	public int banner_type;//0 表示隐藏, 1表示显示;
	/**
	 * Set only inside the items loop, so it stays false when items is absent or empty.
	 */
	public boolean isShowZhuanxiang = false;
	
	public TaeItemModel(JSONObject jsonObject) {

		// Any exception here skips every read after it, including both arrays, and is only
		// printed.
		try {
			code = StringUtil.getInt(jsonObject, "code");
			code_error_message = StringUtil.getString(jsonObject, "message");
			page = StringUtils.getInt(jsonObject, "page");
			name = StringUtils.getString(jsonObject, "name");
			brand_area_id = StringUtils.getInt(jsonObject, "brand_area_id");
			timer_type = StringUtils.getInt(jsonObject, "timer_type");
			start_time = StringUtils.getString(jsonObject, "start_time");
			end_time = StringUtils.getString(jsonObject, "end_time");
			curr_time = StringUtils.getString(jsonObject, "curr_time");
			layer_tab = StringUtils.getString(jsonObject, "layer_tab");
			pay_error_message = StringUtils.getString(jsonObject, "pay_error_message");
			toast = StringUtils.getString(jsonObject, "toast");
			is_timer = StringUtils.getInt(jsonObject, "is_timer");
			brand_picture = StringUtils.getString(jsonObject, "brand_picture");
			next_brand_area_id = StringUtils.getInt(jsonObject, "next_brand_area_id");
			
			has_more = StringUtils.getInt(jsonObject, "has_more");
			list_style = StringUtils.getInt(jsonObject, "list_style");

			bp_link_type = StringUtils.getString(jsonObject, "bp_link_type");
			bp_link_value = StringUtils.getString(jsonObject, "bp_link_value");
			bp_redirect_type = StringUtils.getString(jsonObject, "bp_redirect_type");
			shop_type = StringUtils.getInt(jsonObject, "shop_type");
			top_tag = StringUtils.getString(jsonObject, "top_tag");
			description = StringUtils.getString(jsonObject, "description");
			toast = StringUtils.getString(jsonObject, "toast");
			banner_type = StringUtils.getInt(jsonObject, "banner_type");
			// brand_area_id and brand_picture are read above this block because the loop depends
			// on both. Without an items key the list stays null rather than empty.
			if (jsonObject.has("items")) {
				// The list is created before parsing, so a JSONException partway through keeps the
				// children already added; for example, a bad third element leaves two items.
				items = new ArrayList<TaeChildItemModel>();
				try {
					JSONArray arr = jsonObject.getJSONArray("items");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject item = arr.getJSONObject(i);
						TaeChildItemModel bicm = new TaeChildItemModel(item);
						// For example, a tagged first child with an empty brand_picture gives
						// true, but a tag on the second child alone gives false.
						if(i==0 && bicm.isHasZhuanxiangTag && StringUtils.isEmpty(brand_picture)){//根据第一个商品的专享标签和品牌主图决定是否显示专享
							isShowZhuanxiang = true;
						}
						bicm.brand_area_id = brand_area_id;//用当前品牌特卖id覆盖子项的id
						items.add(bicm);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Same pattern as items: an absent key leaves the list null, and a failure keeps the
			// entries added before it.
			if (jsonObject.has("banner_picture_array")) {
				banner_picture_array = new ArrayList<TaeItemHeadModel>();
				try {
					JSONArray arr = jsonObject.getJSONArray("banner_picture_array");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject item = arr.getJSONObject(i);
						TaeItemHeadModel bicm = new TaeItemHeadModel(item);
						banner_picture_array.add(bicm);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
