/*
 * One feedback message: its text, its time, and the Reply.TYPE from the imported feedback library,
 * with plain getters and setters.
 */
package com.oblatia.youzijie.user.data;

import com.umeng.fb.model.Reply;

import java.util.Date;

public class FeedBackDO {

	public String strContent = ""; // 内容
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
