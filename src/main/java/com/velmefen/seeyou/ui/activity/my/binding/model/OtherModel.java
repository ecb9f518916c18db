/*
 * Serializable explanatory entry with a title, content text and a list of detail lines.
 */
package com.velmefen.seeyou.ui.activity.my.binding.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OtherModel implements Serializable { //手机号详细页其他说明 字段
	private String content;
	private String title;
	private List<String> detailList;

	public String getContent() {
		return content;
	}

	public List<String> getDetailList() {
		// Creates and keeps an empty list when none was set, so callers can iterate without a null
		// check.
		if(this.detailList==null)
		{
			this.detailList = new ArrayList<>();
		}
		return detailList;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDetailList(List<String> detailList) {
		this.detailList = detailList;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
