/*
 * Holds a sale market page's shop windows, banners and categories parsed from a JSON reply, plus
 * display texts, the channel pair and the raw text. The string constructor builds one JSONObject
 * and passes it, with one Gson, to each parse helper. Each helper reads its key as a string
 * through EcoStringUtils.getJsonString and, when that string is non-empty, has Gson turn it into a
 * typed list. The three-argument constructor runs this parse first, then records the text and the
 * channel pair.
 */
package com.oblatia.ecobase.model;


import com.oblatia.ecobase.model.ShopWindowModel;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatia.ecobase.utils.EcoStringUtils;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleMarketDo implements Serializable {
	public List<ShopWindowModel> shopwindow_data; //所有的橱窗数据
	public List<SaleBannerDo> banner_data;
	public List<SaleCategoryDO> category_data;
	public SaleCusotmPageDo.SaleCusotmPageJson h5_data;

	public SaleMarketDo(){}

	/** A cached market row of the sale database (sale_market): the reply's text parsed as by
	 * SaleMarketDo(String), kept with its channel. */
	public SaleMarketDo(String jsonStr, int channelType, int channelId) {
		// The chained call must come first, so parsing finishes before jsonStr and the channel
		// fields are assigned.
		this(jsonStr);
		this.jsonStr = jsonStr;
		this.channel_type = channelType;
		this.channel_id = channelId;
	}

	public SaleMarketDo(String s){
		try {
			// A null string leaves every list null. Malformed text makes new JSONObject throw, and
			// the catch below lets construction still complete with the lists null.
			if (s != null) {
				Gson gson = new Gson();
				JSONObject object = new JSONObject(s);
				parseBannerData(gson, object);
				parseCategoryData(gson, object);
				parseShopWindowData(gson, object);
				parseBannerData(gson, object);
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	private void  parseBannerData(Gson gson,JSONObject object){
		// Each helper catches its own exceptions, so a bad value under one key leaves only that
		// list unset while the other keys are still parsed.
		try {
			String banner = EcoStringUtils.getJsonString(object, "banner_data");
			// TextUtils.isEmpty is true for null and "", so an empty value leaves the field
			// unchanged. The anonymous TypeToken subclass keeps the element type at runtime;
			// without it Gson would build maps instead of SaleBannerDo objects.
			if(!TextUtils.isEmpty(banner))
		    	 banner_data = gson.fromJson(banner, new TypeToken<List<SaleBannerDo>>() {
			}.getType());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void  parseCategoryData(Gson gson,JSONObject object){
		try {
			String category = EcoStringUtils.getJsonString(object, "category_data");
			if(!TextUtils.isEmpty(category))
				category_data=gson.fromJson(category, new TypeToken<List<SaleCategoryDO>>() {
				}.getType());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void  parseShopWindowData(Gson gson,JSONObject object){
		try {
			String shopwindow = EcoStringUtils.getJsonString(object, "shopwindow_data");
			if(!TextUtils.isEmpty(shopwindow))
				shopwindow_data  = gson.fromJson(shopwindow, new TypeToken<List<ShopWindowModel>>() {
				}.getType());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

    /**
     * A separate LinkedList from shopwindow_data, and neither constructor fills it.
     */
    public LinkedList<ShopWindowModel> shopwindow_list;
    public String title;
    public String banner_mask_picture;
    public int channel_type;
    public int channel_id;
    public String jsonStr;
    public String slogan_picture;
    public String index_top_text;
    public String special_top_text;
    public int _id;
    public boolean refresh;
}
