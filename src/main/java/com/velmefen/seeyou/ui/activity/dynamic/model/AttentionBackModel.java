/*
 * Data holder, extending BaseModel, for a user id, an integer follow flag and a fans count that is
 * kept as a string rather than a number.
 */
package com.velmefen.seeyou.ui.activity.dynamic.model;

import com.oblatia.period.base.model.BaseModel;

public class AttentionBackModel extends BaseModel {

	private int fuid;
	private int isfollow;
	private String fans_count;
	
	public String getFans_count() {
		return fans_count;
	}
	public int getFuid() {
		return fuid;
	}
	public int getIsfollow() {
		return isfollow;
	}
	public void setFans_count(String fans_count) {
		this.fans_count = fans_count;
	}
	public void setFuid(int fuid) {
		this.fuid = fuid;
	}
	public void setIsfollow(int isfollow) {
		this.isfollow = isfollow;
	}
}
