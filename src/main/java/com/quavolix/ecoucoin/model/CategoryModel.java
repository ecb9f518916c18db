/*
 * Copies one category entry's id, name, picture, ordering, catalog, link and redirect settings
 * from JSON into public fields. Absent keys are left as 0 or an empty string.
 */
package com.quavolix.ecoucoin.model;

import com.oblatia.ecobase.utils.EcoStringUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 今日上新分类信息
 */
public class CategoryModel implements Serializable{

	public long id;//分类id
	public String name;//分类名称
	public String picture;//分类图片
	public int ordinal;//排序字段
	public int catalog_ids;//目录ID
	public int link_type;//link类型
	public String link_value;//link值
	public int redirect_type;//跳转类型
	public String redirect_url;//跳转链接
	public int shop_type;//店铺类型（1-淘宝 2-天猫）
	public CategoryModel(JSONObject jsonObject){
		// An exception from any read is printed, and the fields after it keep their defaults.
		try {
			this.id = EcoStringUtils.getJsonLong(jsonObject, "id");
			this.name = jsonObject.optString("name");
			this.picture = jsonObject.optString("picture");
			this.ordinal = jsonObject.optInt("ordinal");
			// catalog_ids is read as a single int, so a value that cannot be converted to a number
			// becomes 0.
			this.catalog_ids = jsonObject.optInt("catalog_ids");
			this.link_type = jsonObject.optInt("link_type");
			this.link_value = jsonObject.optString("link_value");
			this.redirect_type = jsonObject.optInt("redirect_type");
			this.redirect_url = jsonObject.optString("redirect_url");
			this.shop_type = jsonObject.optInt("shop_type");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
