/*
 * Holds one follow-type dynamic message parsed from JSON: its time, title, content and the fan who
 * followed, kept as a nested MessageItemDynamicFollowFans. Both classes are Serializable, so the
 * whole item can be passed on as one object. getCalendar turns the stored time string into a
 * Calendar, falling back to the current time.
 */
package com.oblatia.message.model;

import android.annotation.SuppressLint;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class MessageItemDynamicFollow implements Serializable {
	
	private String updateTime; 
	
	private String title; 
	
	private String content; 
	
	/**
	 * Starts as an empty fans object, so the getter returns non-null unless null is set later.
	 */
	private MessageItemDynamicFollowFans fans = new MessageItemDynamicFollowFans();

	public MessageItemDynamicFollow() {
    }

    public MessageItemDynamicFollow(JSONObject json) {
		try {
			// optString yields an empty string for missing keys instead of throwing.
			updateTime = json.optString("update_time");
			title = json.optString("title");
			content = json.optString("content");
			// A missing or non-object "fans" keeps the empty default object.
			JSONObject obj = json.optJSONObject("fans");
			if(obj!=null){
				fans = new MessageItemDynamicFollowFans(obj);
			}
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public MessageItemDynamicFollowFans getMessageItemDynamicFollowFans() {
		return fans;
	}

	public void setMessageItemDynamicFollowFans(MessageItemDynamicFollowFans fans) {
		this.fans = fans;
	}
	
	@SuppressLint("SimpleDateFormat")
	public Calendar getCalendar(){
		Calendar createCalendar = null;
		try {
			// An empty or null time gives the current moment.
			if(StringUtils.isEmpty(getUpdate_time())){
				createCalendar = Calendar.getInstance();
			}else{
				// The pattern accepts one- or two-digit month and day. A string that does not
				// parse throws, and the catch falls back to the current time.
				Date dt = new SimpleDateFormat("yyyy-M-d HH:mm:ss").parse(getUpdate_time());
				createCalendar=Calendar.getInstance();
				createCalendar.setTime(dt);
			}
		} catch (Exception e) {
			e.printStackTrace();
			createCalendar = Calendar.getInstance();
		}
		return createCalendar;
	}
}
