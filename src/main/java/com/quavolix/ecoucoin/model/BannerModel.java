/*
 * Builds one banner record from a JSON object by copying each key into a public field, and raises
 * play_times to at least 1. Two banners are equal when their ids match, and hashCode is derived
 * from that same id.
 */
package com.quavolix.ecoucoin.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.oblatia.ecobase.utils.EcoStringUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Banner数据模型
 */
public class BannerModel implements Serializable{
	public static ChangeQuickRedirect changeQuickRedirect;
	public long id;
	public String name;//图片名称
	public String sub_name;//图片备注
	public String picture_url;//图片地址
	public String picture_type;//图片类型
	public int link_type;//link类型
	public String link_value;//link参数值
	public int redirect_type;//跳转类型
	public String redirect_url;//跳转链接
	public int shop_type;//	店铺类型（1-淘宝 2-天猫）
	public int play_times;// 图片播放次数，至少为1
	public int show_count;
	
	/**
	 * Every field keeps its Java default here, so play_times stays 0 on this path, unlike the JSON
	 * constructor.
	 */
	public BannerModel(){
		
	}
	public BannerModel(JSONObject jsonObject){
		// If a read throws, the catch prints the trace and the fields after it keep their
		// defaults.
		try{
			id = EcoStringUtils.getJsonLong(jsonObject, "id");
			// name is filled from the "image" key, not from "name".
			name = jsonObject.optString("image");
			sub_name = jsonObject.optString("sub_name");
			picture_url = jsonObject.optString("picture_url");
			picture_type = jsonObject.optString("picture_type");
			link_type = jsonObject.optInt("link_type");
			link_value = jsonObject.optString("link_value");
			redirect_type = jsonObject.optInt("redirect_type");
			redirect_url = jsonObject.optString("redirect_url");
			shop_type = jsonObject.optInt("shop_type");
			play_times = jsonObject.optInt("play_times");
			// A missing, zero or negative play_times becomes 1: 0 gives 1 and -3 gives 1, while 2
			// stays 2.
			if (play_times <= 0) {
				play_times = 1;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean equals(Object o) {
		if(o == null) return false;
		if(o instanceof BannerModel){
			BannerModel model = (BannerModel) o;
			return id == model.id;
		}
		return false;
	}
	@Override
	public int hashCode() {
		// XORs the high and low 32-bit halves of id, so banners that are equal under equals get
		// the same hash.
		return (int) (id ^ (id >>> 32));
	}
	
}
