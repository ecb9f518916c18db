/*
 * Holds one notice for the today-sale page. The JSON constructor copies id, type, display, link,
 * platform, version range, time window and redirect values by key, and copies the optional list
 * array when the key exists. Fields declared after the constructor, such as bi_data, pict_url and
 * the layout ratios, are not set here. The package-private compare orders notices by id, largest
 * first.
 */
package com.oblatia.ecobase.model;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodaySaleNotifyModel implements Serializable{
    public int id;
    public int type;
	public int show_time;
	public String name;
	
	public String picture;
	public String content;
	public int		link_type;
	public String link_value;
	public String platform;
	public String max_version;
	public String min_version;
	public String start_at;
	public String end_at;
	public int		shop_type;//购物类型
	public int redirect_type;//跳转类型
	public String redirect_url;//跳转链接
	public int		show_role;//显示角色
	public int	position;//位置
	/**
	 * Stays null when the JSON has no list key, so readers must check for null before using it.
	 */
	public List<String> list;

	public TodaySaleNotifyModel(){}

	public TodaySaleNotifyModel(JSONObject node){		
        try{
            id = StringUtils.getInt(node, "id");
            type = StringUtils.getInt(node, "type");
    	    name = StringUtils.getString(node, "name");
    	    show_time = StringUtils.getInt(node, "show_times");
    	    show_role = StringUtils.getInt(node, "show_role");
    	    position = StringUtils.getInt(node, "position");
    	    picture = StringUtils.getString(node, "picture");
    	    content = StringUtils.getString(node, "content");
    	    link_type = StringUtils.getInt(node, "link_type");
    	    link_value = StringUtils.getString(node, "link_value");
    	    platform = StringUtils.getString(node, "platform");
    	    min_version = StringUtils.getString(node, "min_version");
    	    max_version = StringUtils.getString(node, "max_version");
            start_at = StringUtils.getString(node, "start_at");
            end_at = StringUtils.getString(node, "end_at");
            shop_type =  StringUtils.getInt(node, "shop_type");
            redirect_type =  StringUtils.getInt(node, "redirect_type");
            redirect_url =  StringUtils.getString(node, "redirect_url");
           // list is created as soon as the key exists. If reading the array then fails, list
           // stays empty, or holds the strings read before the failure, rather than being null.
           if(node.has("list")){
               list = new ArrayList<String>();
               try {
				JSONArray arrayNode = node.getJSONArray("list");
				   for (int i = 0; i < arrayNode.length(); i++) {
                       String pomotion_text = arrayNode.getString(i);
                       list.add(pomotion_text);
				   }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
        }catch (Exception e){
            e.printStackTrace();
        }
	}

    /**
     * Everything below this line is left at its default by the JSON constructor.
     */
    public int show_times;
    public Map<String, Object> bi_data;
    public String pict_url;
    public double margin_top_percent;
    public double pict_display_rate;
    public int show_day;
    int compare(TodaySaleNotifyModel todaySaleNotifyModel, TodaySaleNotifyModel todaySaleNotifyModel2) {
        // The arguments are passed to Long.compare swapped, so larger ids come first. For example,
        // ids 5 and 9 give Long.compare(9, 5) = 1, which puts the notice with id 5 after the one
        // with id 9.
        return Long.compare(todaySaleNotifyModel2.id, todaySaleNotifyModel.id);
    }
}
