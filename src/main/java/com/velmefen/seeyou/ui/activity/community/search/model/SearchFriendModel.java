/*
 * Builds a user search result from JSON after BaseModel's own constructor has been given the same
 * object. Each optX read yields 0, an empty string or false for a missing key; isvip is inherited
 * from BaseModel.
 */
package com.velmefen.seeyou.ui.activity.community.search.model;

import com.oblatia.period.base.model.BaseModel;

import org.json.JSONObject;

public class SearchFriendModel extends BaseModel {

	public SearchFriendModel(JSONObject obj) {
		super(obj);
		try {
			id = obj.optInt("id");
			screen_name = obj.optString("screen_name");
			platform = obj.optInt("platform");
			user_type = obj.optInt("user_type");
			fans = obj.optInt("fans");
			dynamicnum = obj.optInt("dynamicnum");
			avatars = obj.optString("avatars");
			// isfollow is kept as the raw integer from the server, not converted to a boolean.
			isfollow = obj.optInt("isfollow");
			reason = obj.optString("reason");
			isvip = obj.optInt("isvip");
			is_mp_vip = obj.optBoolean("is_mp_vip");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 用户id
	 */
	public int id;
	/**
	 *
	 用户昵称
	 */
	public String screen_name;
	/**
	 *
	 平台
	 */
	public int platform;
	/**
	 用户类型
	 */
	public int user_type;
	/**
	 *
	 粉丝数
	 */
	public int fans;
	/**
	 *
	 动态数
	 */
	public int dynamicnum;
	/**
	 *
	 头像
	 */
	public String avatars;
	/**
	 *
	 是否关注
	 */
	public int isfollow;
	/**
	 *
	 用户简介
	 */
	public String reason;
	/**
	 *
	 是否mp会员
	 */
	public boolean is_mp_vip;
}
