/*
 * Parses a topic search hit: ids and flags, the date both raw and as display text from
 * CalendarUtil, title and content with em highlight tags turned into colored font tags, reply
 * count, image URLs and the publisher's screen name.
 */
package com.velmefen.seeyou.ui.activity.community.search.model;

import com.oblatia.app.common.util.CalendarUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultModelTopic {

	public SearchResultModelTopic(JSONObject jsonObject) {
		// Every get call throws when its key is missing or has the wrong type, and the single
		// catch stops parsing there. For example, a missing images array leaves both images and
		// publisher null.
		try {
			topicId = jsonObject.getInt("id");
			userId = jsonObject.getInt("user_id");
			forumId = jsonObject.getInt("forum_id");
			elite = jsonObject.getBoolean("is_elite");
			recommended = jsonObject.getBoolean("is_recommended");
			forHelp = jsonObject.getBoolean("for_help");
			hot = jsonObject.getBoolean("is_hot");
			isNew = jsonObject.getBoolean("is_new");
			publishedDate = jsonObject.getString("published_date");
			publishedDateText = CalendarUtil.getDisplayTime(publishedDate);
			content = jsonObject.getString("content").replaceAll("<em>",
					"<font color='#ff87a0'>").replaceAll("</em>", "</font>");
			title = jsonObject.getString("title")
					.replaceAll("<em>", "<font color='#ff87a0'>")
					.replaceAll("</em>", "</font>");
			forumName = jsonObject.optString("forum_name");
			totalReview = jsonObject.optInt("total_review");
			// 图片
			JSONArray array = jsonObject.getJSONArray("images");
			// images stays null, not empty, when the array has no elements.
			if ((array != null) && (array.length() > 0)) {
				images = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					String o = array.getString(i);
					images.add(o);
				}
			}
			publisher = new Publisher(jsonObject.getJSONObject("publisher"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int topicId;
	public int userId;
	public int forumId;
	public boolean elite;
	public boolean recommended;
	public boolean forHelp;
	public boolean hot;
	public boolean isNew;
	public String publishedDate;
	public String publishedDateText; // 格式化后的创建时间
	public String content; // content 包含高亮标签;
	public String title; // title 包含高亮标签;
	public String forumName; //所属圈子名称
	public int totalReview; //回帖
	public List<String> images;
	public Publisher publisher;

	/**
	 * Holds only the publisher's screen name; a missing key leaves it null.
	 */
	public static class Publisher {
		public String screenName;
		public Publisher(JSONObject jsonObject) {
			try {
				screenName = jsonObject.getString("screen_name");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
