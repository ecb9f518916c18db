/*
 * Wraps the detail request for a message account type in the SeeyouManager request helper and
 * returns the raw, unparsed HttpResult.
 */
package com.oblatia.message.ui.msg.youma;

import android.content.Context;

import com.oblatia.period.base.manager.SeeyouManager;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.StringRequestParams;

import java.util.TreeMap;

public class YoumaManager extends SeeyouManager {
	
	
	public YoumaManager(Context mContext) {
		super(mContext);
	}
	
	
	/**
	 * Sends account_type (the message type as text) and a fixed type of 2 as string parameters to
	 * the YOUMA_DETAIL endpoint, using that endpoint's own method. Any exception is printed and
	 * the default-constructed HttpResult is returned, so callers get an object rather than an
	 * exception.
	 */
	public HttpResult requestDetail(Context mContext,int msgType) {
		HttpResult result = new HttpResult();
		try {
			TreeMap<String, String> head = new TreeMap<String, String>();
			head.put("account_type", ""+msgType);
			head.put("type", "2");
			result = this.requestWithoutParse(new HttpHelper(), API.YOUMA_DETAIL.getUrl(), API.YOUMA_DETAIL.getMethod(), new StringRequestParams(head));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
		}
}
