/*
 * Mutable holder for one feedback message: its text, its time and a reply type taken from the
 * feedback library's Reply, each with a getter and setter pair.
 */
package com.oblatia.youzijie.data.setting;

import com.meituan.robust.ChangeQuickRedirect;
import com.umeng.fb.model.Reply;

import java.util.Date;

public class FeedBackDO {
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Starts as an empty string rather than null, so getStrContent returns "" until a value is
	 * set.
	 */
	public String strContent = "";
	public Date dateTime;
	public Reply.TYPE nType;

	public String getStrContent() {
		return strContent;
	}

	public void setStrContent(String strContent) {
		this.strContent = strContent;
	}

	public Date getDateTime() {
		return dateTime;
	}

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}

	public Reply.TYPE getnType() {
		return nType;
	}

	public void setnType(Reply.TYPE nType) {
		this.nType = nType;
	}

}
