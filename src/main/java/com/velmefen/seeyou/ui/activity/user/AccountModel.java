/*
 * Holds one account entry; the constructor fills id, username, platform and time from the
 * same-named JSON keys through StringUtils helpers.
 */
package com.velmefen.seeyou.ui.activity.user;

import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

public class AccountModel {
	public int id;
	public int platform = -1;
	public int time;
	public String username;

	public AccountModel(JSONObject json) {
		this.id = StringUtils.getJsonInt(json, "id");
		this.username = StringUtils.getJsonString(json, "username");
		this.platform = StringUtils.getJsonInt(json, "platform");
		this.time = StringUtils.getJsonInt(json, "time");
	}

}
