/*
 * Holds a top notification read from a JSON object. The constructor copies the name, content,
 * link, platform, time window, shop type and redirect values by key, with no conversion beyond
 * what StringUtils returns.
 */
package com.quavolix.eco.model;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class TaeTopNotifyModel implements Serializable{
	public String name;//名称
	public String content;//内容
	public int		link_type;
	public String link_value;
	public String platform;//平台
	public String start_at;
	public String end_at;
	public int		shop_type;//购物类型
	public int redirect_type;//跳转类型
	public String redirect_url;//跳转链接


    public TaeTopNotifyModel(JSONObject node){
          // Any exception stops the copying. Fields assigned before it keep their values and the
          // rest stay null or 0, so a partly filled model is still returned.
          try{
        	  name = StringUtils.getString(node, "name");
        	  content = StringUtils.getString(node, "content");
        	  link_type = StringUtils.getInt(node, "link_type");
        	  link_value = StringUtils.getString(node, "link_value");
        	  platform = StringUtils.getString(node, "platform");
        	  start_at = StringUtils.getString(node, "start_at");
        	  end_at = StringUtils.getString(node, "end_at");
        	  shop_type =  StringUtils.getInt(node, "shop_type");
        	  redirect_type =  StringUtils.getInt(node, "redirect_type");
        	  redirect_url =  StringUtils.getString(node, "redirect_url");
          }catch (Exception e){
              e.printStackTrace();
          }
      }
}
