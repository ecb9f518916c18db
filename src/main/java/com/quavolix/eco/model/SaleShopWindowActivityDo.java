/*
 * Reads one shop-window activity from JSON: a name, picture URL, position and redirect URL, each
 * copied straight from the key of the same name with no validation.
 */
package com.quavolix.eco.model;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class SaleShopWindowActivityDo implements Serializable {
	public String name;
	public String picture_url;
	public int position;
	public String redirect_url;

	public SaleShopWindowActivityDo(JSONObject jsonObject) {
        name = StringUtils.getString(jsonObject,"name");
        picture_url = StringUtils.getString(jsonObject,"picture_url");
        position = StringUtils.getInt(jsonObject,"position");
        redirect_url = StringUtils.getString(jsonObject,"redirect_url");
    }
}
