/*
 * Builds one brand entry from a JSON object into public fields. These cover ids and texts, three
 * picture, id and price slots (left, rt, rb), schedule and display settings, and two string lists.
 * isShowShangxin and shangxinName are not read from JSON; SaleBrandDo sets them after
 * construction. The tag and tag_icons arrays are read in separate try blocks, so a failure in one
 * leaves the other unaffected.
 */
package com.quavolix.eco.model;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaleBrandItemDo implements Serializable {
	public int id;
	public int activity_id;
	public String name;
	public String description;
	public String logo;
	public int low_discount;
	public int is_coin;
	public String one_item_pic;
	public int left_item_id;
	public String left_item_pic;
	public double left_item_price;
	public int rt_item_id;
	public String rt_item_pic;
	public double rt_item_price;
	public int rb_item_id;
	public String rb_item_pic;
	public double rb_item_price;
	public String end_at;
	public String platform;
	public String min_version;
	public int order_count;
	public String tag_ids;
	public List<String> tag;
    public List<String> tag_icons;
	public int area_style;
	public String remain_time;
	public int brand_area_id;
	public String left_item_tag;
	public String popularity;
	public String custom_tag;

	public boolean isShowShangxin;

	/**
	 * This starts as an empty string, so it is non-null even when no section parser sets it.
	 */
	public String shangxinName = "";

	public SaleBrandItemDo(JSONObject jsonObject) {
        id = StringUtils.getInt(jsonObject,"id");
        activity_id = StringUtils.getInt(jsonObject,"activity_id");
        name = StringUtils.getString(jsonObject,"name");
        description = StringUtils.getString(jsonObject,"description");
        // logo is filled from the JSON key picture, not from a key named logo.
        logo = StringUtils.getString(jsonObject,"picture");
        low_discount = StringUtils.getInt(jsonObject,"low_discount");
        is_coin = StringUtils.getInt(jsonObject,"is_coin");

        one_item_pic = StringUtils.getString(jsonObject,"one_item_pic");
        left_item_id = StringUtils.getInt(jsonObject,"left_item_id");
        left_item_pic = StringUtils.getString(jsonObject,"left_item_pic");
        // All three prices are read through getInt and widened to double, so these fields only
        // ever hold whole values.
        left_item_price = StringUtils.getInt(jsonObject,"left_item_price");
        rt_item_id = StringUtils.getInt(jsonObject,"rt_item_id");
        rt_item_pic = StringUtils.getString(jsonObject,"rt_item_pic");
        rt_item_price = StringUtils.getInt(jsonObject,"rt_item_price");
        rb_item_id = StringUtils.getInt(jsonObject,"rb_item_id");
        rb_item_pic = StringUtils.getString(jsonObject,"rb_item_pic");
        rb_item_price = StringUtils.getInt(jsonObject,"rb_item_price");

		end_at = StringUtils.getString(jsonObject,"end_at");
		platform = StringUtils.getString(jsonObject,"platform");
		min_version = StringUtils.getString(jsonObject,"min_version");
		order_count = StringUtils.getInt(jsonObject,"order_count");
        tag_ids = StringUtils.getString(jsonObject,"tag_ids");
        area_style = StringUtils.getInt(jsonObject,"area_style");
        remain_time = StringUtils.getString(jsonObject,"remain_time");
        brand_area_id = StringUtils.getInt(jsonObject,"brand_area_id");
        left_item_tag = StringUtils.getString(jsonObject,"left_item_tag");
		popularity = StringUtils.getString(jsonObject,"popularity");
		custom_tag = StringUtils.getString(jsonObject,"custom_tag");
		// Both lists are created before the try blocks, so they are non-null even if the arrays
		// are missing or unreadable.
		tag = new ArrayList<String>();
		tag_icons = new ArrayList<String>();
        try {
            JSONArray tagArr = StringUtils.getJsonArray(jsonObject,"tag");
            String tagStr;
            if (tagArr != null) {
                for (int i = 0; i < tagArr.length(); i++) {
                    // An exception partway through the loop keeps the tags already added and skips
                    // the rest.
                    tagStr = tagArr.getString(i);
                    tag.add(tagStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		try {
			// This array has its own try block, so a bad tag array does not stop tag_icons from
			// being read.
			JSONArray tagIconsArr = StringUtils.getJsonArray(jsonObject,"tag_icons");
			String tagIconStr;
			if (tagIconsArr != null) {
				for (int i = 0; i < tagIconsArr.length(); i++) {
					tagIconStr = tagIconsArr.getString(i);
					tag_icons.add(tagIconStr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
