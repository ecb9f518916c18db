/*
 * Reads the today sale response. Header and tab fields are copied from the object, a
 * TodaySaleHomePageModel is built from the same object, and grouped entries under "item_list" are
 * flattened into one list, with group values copied onto each item. Notify entries are parsed last
 * into their own list. Errors are caught and printed, so construction still completes with
 * whatever was filled.
 */
package com.quavolix.eco.model;

import com.oblatia.ecobase.model.TodaySaleItemModel;
import com.oblatia.ecobase.model.TodaySaleNotifyModel;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodaySaleModel implements Serializable {

	/**
	 * 展示样式
	 */
	public int list_style;
	/**
	 * 顶栏1名称
	 */
	public String tab1_title;

	/**
	 * 购物车url
	 */
	public String cart_url;
	/**
	 * 顶栏2名称
	 */
	public String tab2_title;

	/**
	 * 0:不调转 1:调转
	 */
	public int redirect_cart;

	/** 如果有新的活动则展示小红点(顶栏2)// 0 不显示，1显示 */
	public int display_tab2_dot;
	/**
	 * 所属标签 -- 默认 0 即代表降价提醒 1 代表今日精选
	 */
	public int cur_tab;
	/**
	 * 底部图片地址
	 */
	public String footer_picture;

	/**
	 * 底部文字提示
	 */
	public String next_update_msg;
	/** 标题 */
	public String head_title;
	/** 时段 */
	public String menu_name;
	public String layer_tab;
	public String timestamp;
	public String toast;
	public String history_descript;
	public String top_right_corner_uri;
	public String top_right_corner_icon;
	public String h5_page;
	/**
	 * Built from the top-level object, so category, banner, shop window and brand keys are read at
	 * the same level as the fields here.
	 */
	public TodaySaleHomePageModel bean;

	// 降价提醒
	public List<TodaySaleItemModel> item_list;
	public List<TodaySaleNotifyModel> notify_list;

	public TodaySaleModel(JSONObject jsonObject) {

		try {

			// The lists are created first, so they exist even if a later read throws.
			item_list = new ArrayList<TodaySaleItemModel>();
			notify_list = new ArrayList<TodaySaleNotifyModel>();

			list_style = StringUtils.getInt(jsonObject, "list_style");
			tab1_title = StringUtils.getString(jsonObject, "tab1_title");
			cart_url = StringUtils.getString(jsonObject, "cart_url");
			tab2_title = StringUtils.getString(jsonObject, "tab2_title");
			redirect_cart = StringUtils.getInt(jsonObject, "redirect_cart");
			display_tab2_dot = StringUtils.getInt(jsonObject, "display_tab2_dot");
			cur_tab = StringUtils.getInt(jsonObject, "cur_tab");
			footer_picture = StringUtils.getString(jsonObject, "footer_picture");
			next_update_msg = StringUtils.getString(jsonObject, "next_update_msg");
			head_title = StringUtils.getString(jsonObject, "head_title");
			menu_name = StringUtils.getString(jsonObject, "menu_name");
			layer_tab = StringUtils.getString(jsonObject, "layer_tab");
			timestamp = StringUtils.getString(jsonObject, "timestamp");
			toast = StringUtils.getString(jsonObject, "toast");
			history_descript = StringUtils
					.getString(jsonObject, "history_descript");
			top_right_corner_uri = StringUtils.getString(jsonObject, "top_right_corner_uri");
			top_right_corner_icon = StringUtils.getString(jsonObject, "top_right_corner_icon");
			h5_page = StringUtils.getString(jsonObject, "h5_page");

			bean = new TodaySaleHomePageModel(jsonObject); // 首页数据结构体

			// Each element is a group holding its own "item_list" plus group values. A group
			// without an inner array adds nothing.
			if (jsonObject.has("item_list")) {
				try {
					JSONArray arr = jsonObject.getJSONArray("item_list");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject item = arr.getJSONObject(i);
						JSONArray itemList = StringUtils.getJsonArray(item, "item_list");
						String brand_area_tag = StringUtils.getString(item, "brand_area_tag");
						String update_msg =StringUtils.getString(item, "update_msg");
						String slogan_picture =StringUtils.getString(item, "slogan_picture");
						if (itemList != null) {
							// Reset per group, so each group tags at most one item. For example,
							// promotion types 4, 4, 2, 1 put brand_area_tag on the third item
							// only, and a group that is all 4 tags none.
							boolean isFlag = false ; 
							for (int j = 0; j < itemList.length(); j++) {
								JSONObject obj = itemList.getJSONObject(j);
								TodaySaleItemModel itemModel = new TodaySaleItemModel(obj);
								// update_msg and slogan_picture go on every item of the group, not
								// just the tagged one.
								itemModel.update_msg = update_msg;
								itemModel.slogan_picture = slogan_picture;
								if (itemModel.promotion_type!=4 && !isFlag) {
									//在当前品牌下第一个promotion_type不为4的商品上挂标识
									isFlag = true ;
									itemModel.brand_area_tag = brand_area_tag;
								}
								item_list.add(itemModel);
							}
						}
					}
				} catch (JSONException e) {
					// A JSONException in a group stops the flattening but keeps the items already
					// added, and notify parsing below still runs.
					e.printStackTrace();
				}
			}

			// This local shadows the field, hence the use of this.notify_list when adding.
			JSONArray notify_list = StringUtils.getJsonArray(jsonObject, "notify_list");
			if (notify_list != null) {
				for (int i = 0; i < notify_list.length(); i++) {
					JSONObject item = notify_list.getJSONObject(i);
					TodaySaleNotifyModel itemModel = new TodaySaleNotifyModel(
							item);
					this.notify_list.add(itemModel);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
