/*
 * Parses a forum search hit, turning the server's em highlight tags into colored font tags for
 * display and also keeping a tag-free copy of the name.
 */
package com.velmefen.seeyou.ui.activity.community.search.model;

import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

public class SearchResultModelForum {

	public int id;
	public String name; // 包含高亮标签
	public String introduction;
	public String icon;
	public boolean joined;
	public String plainName; // title 过滤高亮标签
	public int totalUpdates;

	public SearchResultModelForum(JSONObject jsonObject) {
		try {
			// getInt and getString throw on a missing id or introduction; the catch then leaves
			// all later fields at null, false or 0.
			id = jsonObject.getInt("id");
			String titleForad = jsonObject.optString("name");
			name = titleForad.replaceAll("<em>", "<font color='#ff87a0'>").replaceAll("</em>", "</font>");
			introduction = jsonObject.getString("introduction").replaceAll(
					"<em>", "<font color='#ff87a0'>").replaceAll("</em>","</font>");
			// The icon falls back from icon2 to icon to icon3, taking the first one that is not
			// empty.
			icon = jsonObject.optString("icon2");
			if(StringUtils.isEmpty(icon)){
				icon = jsonObject.optString("icon");
			}
			if(StringUtils.isEmpty(icon)){
				icon = jsonObject.optString("icon3");
			}
			joined = jsonObject.optBoolean("is_joined");
			totalUpdates = jsonObject.optInt("total_updates");
			// For a name of "a<em>b</em>", plainName is "ab", while name wraps b in the font tag.
			plainName = titleForad.replaceAll("<em>","").replaceAll("</em>","");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
