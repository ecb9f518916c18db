/*
 * Request protocol that adds a client identifier header on top of the headers the parent class
 * supplies.
 */
package com.oblatia.youzijie.common.http;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.youzijie.common.utils.HttpUtils;

import java.util.Map;

/**
 * 请求协议，在公共请求头中附加客户端标识
 */
public class PsProtocol extends VelmefenProtocol {
	public static ChangeQuickRedirect changeQuickRedirect;
	
	public PsProtocol(Context appContext) {
		super(appContext);
	}
	
	/**
	 * Header name under which HttpUtils.getAppCode() is sent.
	 */
	private final static String clientKey = "myclient";
	@Override
    public Map<String, String> getHeaders() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1861)) {
            return (Map<String, String>) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1861);
        }
        // The return value is ignored. The call is made so the parent fills its headers field,
        // which this method then adds to and returns.
        super.getHeaders();
    	// put replaces any earlier value under the same key, so repeated calls keep a single
    	// client header.
    	headers.put(clientKey, HttpUtils.getAppCode());
        return headers;
    }

}
