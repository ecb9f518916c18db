/*
 * Holds one shop-window activity. The constructor copies the link, timing, timer, title, redirect
 * and shop-type values out of a JSON object, one key per field. The public fields declared after
 * the constructor are never assigned here and stay null, 0 or false until other code fills them.
 * That group includes the nested VideoModel and ContentChannelModel, which are static, so they can
 * be created without an enclosing activity.
 */
package com.oblatia.ecobase.model;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public class ShopWindowActivityModel implements Serializable {
	public String name;//名称
	public String picture_url;//图片url
	public int link_type;//链接类型
	public String link_value;//链接参数
	public String link_param;//活动筛选参数
	public int position;//位置
	public String start_at;//开始时间
	public String end_at;//结束时间
	public int is_timer;//是否有计时器
	public int timer_type;//计时器类型
	public int down_count;//计时器倒计时
	public String title;//标题
	public String sub_title;//副标题
	public int redirect_type;//跳转类型
	public String redirect_url;//跳转链接
	public int shop_type;//购物类型

	public ShopWindowActivityModel(JSONObject jsonObject) {
		super();
		// title and sub_title are set again from the JSON further down, so these empty strings
		// hold only until those two reads.
		title = "";
		sub_title = "";
		name = StringUtils.getString(jsonObject, "name");
		picture_url = StringUtils.getString(jsonObject, "picture_url");
		// Integer keys such as link_type, is_timer and timer_type are stored as the raw numbers
		// from the JSON; nothing in this class maps them to meanings.
		link_type = StringUtils.getInt(jsonObject, "link_type");
		link_value = StringUtils.getString(jsonObject, "link_value");
		link_param = StringUtils.getString(jsonObject, "link_param");
		position = StringUtils.getInt(jsonObject, "position");
		start_at = StringUtils.getString(jsonObject, "start_at");
		end_at = StringUtils.getString(jsonObject, "end_at");
		is_timer = StringUtils.getInt(jsonObject, "is_timer");
		timer_type = StringUtils.getInt(jsonObject, "timer_type");
		down_count = StringUtils.getInt(jsonObject, "down_count");
		title = StringUtils.getString(jsonObject, "title");
		sub_title = StringUtils.getString(jsonObject, "sub_title");
		redirect_type = StringUtils.getInt(jsonObject, "redirect_type");
		redirect_url = StringUtils.getString(jsonObject, "redirect_url");
		shop_type = StringUtils.getInt(jsonObject, "shop_type");
	}

    /**
     * From here on, every field is left untouched by the constructor, so a model built from JSON
     * alone has no bi_data, video, item_info, flash_sale, content_channel or hollow_out.
     */
    public Map<String, Object> bi_data;
    public String id;
    public String pict_url;
    public boolean checkVideoRecord;
    public boolean showPlaceholder;
    public MarketItemModel item_info;
    public ShopWindowFastSaleModel flash_sale;
    public Map<String, Object> bi_item_data;
    public String video_url;
    public ShopWindowActivityModel.VideoModel video;
    public int type;
    public ContentChannelModel content_channel;
    public HollowOutWrapper hollow_out;

    /** The video of a window: its text and its length in seconds. */
    public static class VideoModel implements Serializable {
        public String content;
        public int duration_seconds;
    }

    /** A content-channel window: its right image and the image of its subtitle. */
    public static class ContentChannelModel implements Serializable {
        public String pict_url;
        public String sub_title_pict_url;
    }
}
