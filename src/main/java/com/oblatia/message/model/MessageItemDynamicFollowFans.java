/*
 * Serializable record of the user behind a follow message, filled from a JSON object and nested
 * inside MessageItemDynamicFollow. The fields are camelCase, while the accessors use snake_case
 * names that mirror the JSON keys. The no-argument constructor leaves everything unset for callers
 * that fill the record through the setters.
 */
package com.oblatia.message.model;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageItemDynamicFollowFans implements Serializable {
	
	private String updateTime; 
	
	private int userId; 
	
	private String screenName; 
	
	private String source; 
	
	private String avatar; 
	
	private int fansnum; 
	
	private int dynamicnum; 
	
	private int isfollow; 
	
	private String comefrom; 

	private int isvip;

	public MessageItemDynamicFollowFans() {
    }

	/**
	 * Every field is read with an opt method, so a partial object still builds. A missing key
	 * gives an empty string for text fields and 0 for numeric ones. optInt also gives 0 when the
	 * value cannot be read as a number.
	 */
	public MessageItemDynamicFollowFans(JSONObject json) {
		try {
			updateTime = json.optString("update_time");
			userId = json.optInt("user_id");
			screenName = json.optString("screen_name");
			source = json.optString("source");
			avatar = json.optString("avatar");
			dynamicnum = json.optInt("dynamicnum");
			fansnum = json.optInt("fansnum");
			// isfollow and isvip stay as the integers sent in the JSON rather than being turned
			// into booleans, so callers compare them numerically.
			isfollow = json.optInt("isfollow");
			comefrom = json.optString("comefrom");
			isvip = json.optInt("isvip");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getUpdate_time() {
		return updateTime;
	}

	public void setUpdate_time(String update_time) {
		this.updateTime = update_time;
	}

	public int getUser_id() {
		return userId;
	}

	public void setUser_id(int user_id) {
		this.userId = user_id;
	}

	public String getScreen_name() {
		return screenName;
	}

	public void setScreen_name(String screen_name) {
		this.screenName = screen_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String souce) {
		this.source = souce;
	}

	public int getFansnum() {
		return fansnum;
	}

	public void setFansnum(int fansnum) {
		this.fansnum = fansnum;
	}

	public int getDynamicnum() {
		return dynamicnum;
	}

	public void setDynamicnum(int dynamicnum) {
		this.dynamicnum = dynamicnum;
	}

	public int getIsfollow() {
		return isfollow;
	}

	public void setIsfollow(int isfollow) {
		this.isfollow = isfollow;
	}

	public String getComefrom() {
		return comefrom;
	}

	public void setComefrom(String comefrom) {
		this.comefrom = comefrom;
	}

	public int getIsvip() {
		return isvip;
	}

	public void setIsvip(int isvip) {
		this.isvip = isvip;
	}
}
