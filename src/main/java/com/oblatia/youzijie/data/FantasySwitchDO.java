/*
 * Holds the four strings of the JSON object shown below, exposed both as public fields and through
 * plain getters and setters, on top of what BaseDO supplies.
 */
package com.oblatia.youzijie.data;

import com.oblatia.sdk.common.database.BaseDO;

public class FantasySwitchDO extends BaseDO{

	/**
	 { 
            "title": "", 
            "icon": "", 
            "URI": "", 
            "highlight_icon": "" 
     } 
	 */
	
	public String URI;
	public String title;
	public String icon;
	public String highlight_icon;
	public String getURI() {
		return URI;
	}
	public String getTitle() {
		return title;
	}
	public String getIcon() {
		return icon;
	}
	public String getHighlight_icon() {
		return highlight_icon;
	}
	/**
	 * The parameter is spelled uRI, so the bare assignment reaches the field URI without needing
	 * this.
	 */
	public void setURI(String uRI) {
		URI = uRI;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setHighlight_icon(String highlight_icon) {
		this.highlight_icon = highlight_icon;
	}
	
	
}
