/*
 * Splits a home page payload into lists of category, banner, shop window and brand models, with
 * one loop per JSON array, and logs list sizes under the TodaySaleFragment tag. One constructor
 * takes an already parsed object and the other parses a JSON string first. Both fill the lists in
 * the same order.
 */
package com.quavolix.eco.model;

import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodaySaleHomePageModel implements Serializable {

	public List<CategoryModel> categoryList;
	public List<BannerModel> bannerList;
	public List<ShopWindowModel> shopWindowList;
	public List<BrandModel> brandList;

	/**
	 * The lists are created before the try, so they are never null, even when parsing fails at
	 * once.
	 */
	public TodaySaleHomePageModel(JSONObject jsonObject) {
		categoryList= new ArrayList<CategoryModel>();
		bannerList= new ArrayList<BannerModel>();
		shopWindowList= new ArrayList<ShopWindowModel>();
		brandList= new ArrayList<BrandModel>();
		// A JSONException in any loop ends the whole try. The failing list keeps its earlier
		// entries and every list after it stays empty; for example, a bad banner element leaves
		// shopWindowList and brandList empty.
		try {

			JSONArray category_list = StringUtils.getJsonArray(jsonObject, "category_list");
			// A null from getJsonArray skips this list, leaving it empty.
			if (category_list != null) {
				for (int i = 0; i < category_list.length(); i++) {
					JSONObject item = category_list.getJSONObject(i);
					CategoryModel itemModel = new CategoryModel(item);
					categoryList.add(itemModel);
				}
			}
			
			// Reads the key "banner", not "banner_list".
			JSONArray banner_list = StringUtils.getJsonArray(jsonObject, "banner");
			if (banner_list != null) {
				for (int i = 0; i < banner_list.length(); i++) {
					JSONObject item = banner_list.getJSONObject(i);
					BannerModel itemModel = new BannerModel(item);
					bannerList.add(itemModel);
				}
			}
			
			LogUtils.d("TodaySaleFragment", "bannerList list size:" + bannerList.size());
			
			// Shop window entries use the shared ShopWindowModel type from the base package.
			JSONArray shop_widow = StringUtils.getJsonArray(jsonObject, "shopwindow");
			if (shop_widow != null) {
				for (int i = 0; i < shop_widow.length(); i++) {
					JSONObject item = shop_widow.getJSONObject(i);
					ShopWindowModel itemModel = new ShopWindowModel(item);
					shopWindowList.add(itemModel);
				}
			}
			
			LogUtils.d("TodaySaleFragment", "shopWindowList list size:" + shopWindowList.size());
			
			// Brands are parsed last, so they are the first list lost when an earlier one fails.
			JSONArray brand_list = StringUtils.getJsonArray(jsonObject, "brand_list");
			if (brand_list != null) {
				for (int i = 0; i < brand_list.length(); i++) {
					JSONObject item = brand_list.getJSONObject(i);
					BrandModel itemModel = new BrandModel(item);
					brandList.add(itemModel);
				}
			}
			
			LogUtils.d("TodaySaleFragment", "brandList list size:" + brandList.size());
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same steps as the JSONObject constructor, but the input is raw text. If the text is not
	 * valid JSON, the JSONException from the parse leaves all four lists empty. Only the shop
	 * window size is logged here.
	 */
	public TodaySaleHomePageModel(String header_response_json) {
		categoryList= new ArrayList<CategoryModel>();
		bannerList= new ArrayList<BannerModel>();
		shopWindowList= new ArrayList<ShopWindowModel>();
		brandList= new ArrayList<BrandModel>();
		try {
			JSONObject result = new JSONObject(header_response_json);
			JSONArray category_list = StringUtils.getJsonArray(result, "category_list");
			if (category_list != null) {
				for (int i = 0; i < category_list.length(); i++) {
					JSONObject item = category_list.getJSONObject(i);
					CategoryModel itemModel = new CategoryModel(item);
					categoryList.add(itemModel);
				}
			}
			
			JSONArray banner_list = StringUtils.getJsonArray(result, "banner");
			if (banner_list != null) {
				for (int i = 0; i < banner_list.length(); i++) {
					JSONObject item = banner_list.getJSONObject(i);
					BannerModel itemModel = new BannerModel(item);
					bannerList.add(itemModel);
				}
			}
			
			JSONArray shop_widow = StringUtils.getJsonArray(result, "shopwindow");
			if (shop_widow != null) {
				for (int i = 0; i < shop_widow.length(); i++) {
					JSONObject item = shop_widow.getJSONObject(i);
					ShopWindowModel itemModel = new ShopWindowModel(item);
					shopWindowList.add(itemModel);
				}
			}
			
			LogUtils.d("TodaySaleFragment", "shopWindowList list size:" + shopWindowList.size());
			
			JSONArray brand_list = StringUtils.getJsonArray(result, "brand_list");
			if (brand_list != null) {
				for (int i = 0; i < brand_list.length(); i++) {
					JSONObject item = brand_list.getJSONObject(i);
					BrandModel itemModel = new BrandModel(item);
					brandList.add(itemModel);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
