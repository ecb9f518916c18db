/*
 * Parses one home-page brand module into its header fields and a list of BrandItemModel entries
 * built from the "list" array. Only the first entry is marked to show the module name as its
 * heading; every later entry has the mark cleared and an empty name.
 */
package com.quavolix.ecoucoin.model;

import com.oblatia.ecobase.utils.EcoStringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页品牌模块数据模型
 */
public class BrandModel implements Serializable{
	public long id;//品牌id
	public String name;//品牌名称
	public int type;//模块类型(1-单商品 2-双商品 3-三商品展示)
	public String platform;// 平台（1-公众号 2-App）
	public String min_version;// 最低app版本号
	public List<BrandItemModel> list;
	
	public BrandModel (JSONObject jsonObject){
		id = EcoStringUtils.getJsonLong(jsonObject, "id");
		name = jsonObject.optString("name");
		type = jsonObject.optInt("type");
		platform = jsonObject.optString("platform");
		min_version = jsonObject.optString("min_version");
		// The list exists even when "list" is absent, so callers get an empty list instead of
		// null.
		list = new ArrayList<BrandItemModel>();
		try {
			JSONArray array = jsonObject.optJSONArray("list");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					// getJSONObject throws JSONException for an entry that is not an object. The
					// catch then ends the loop and keeps the items already added.
					JSONObject jsonBrand = array.getJSONObject(i);
					BrandItemModel brandItemModel = new BrandItemModel(jsonBrand);
					// For a module with three items, item 0 gets isShowShangxin true and the
					// module name, and items 1 and 2 get false and "".
					if(i == 0){//最近上新顶部显示名字，和其他名字不同
						brandItemModel.isShowShangxin = true;
						brandItemModel.shangxinName = name;
					}else {
						brandItemModel.isShowShangxin = false;
						brandItemModel.shangxinName = "";
					}
					list.add(brandItemModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
