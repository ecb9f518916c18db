/*
 * Interceptor for requests whose URL contains "/v2". Before execution it marks VelmefenProtocol
 * requests as V2. After execution it reads "code" and "message" from the JSON body and shows the
 * message as a toast. The toast appears only for a nonzero code that is not one of the two ignored
 * codes, on a URL that InterceptorUtil.matchesPath does not match.
 */
package com.oblatia.framework.biz.http;

import android.content.Context;

import com.oblatia.framework.http.InterceptorUtil;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import org.json.JSONObject;

public class V2Interceptor extends HttpInterceptor {
	public static final int CODE_ACCOUNT_INVALID = 11000110;
	public static final int CODE_SESSION_EXPIRED = 11001103;

	/**
	 * Codes in this array never produce a toast here.
	 */
	private Integer[] ignoredCodes = {CODE_ACCOUNT_INVALID,CODE_SESSION_EXPIRED};

	private Context context;
	public V2Interceptor(Context context){
		this.context = context;
	}
	@Override
	public InterceptorData beforeExecute(InterceptorData data) {
		// Only VelmefenProtocol requests whose URL contains "/v2" are flagged as V2.
		if(data!=null&&data.url!=null&& data.protocol!=null){
			if(data.protocol instanceof VelmefenProtocol){
				if(data.url.contains("/v2")){
					((VelmefenProtocol)data.protocol).setV2(true);
				}
			}
		}
		return super.beforeExecute(data);
	}

	@Override
	public HttpResult afterExecute(InterceptorData data, HttpResult response) {
			if(data!=null&&!StringUtils.isEmpty(data.url)){
				if(response!=null&&response.getResult()!=null){
					try {
						if(data.url.contains("/v2")){
							// The result's string form must be a JSON object. Otherwise the
							// exception is printed, no toast is shown, and the response still
							// passes through.
							JSONObject json = new JSONObject(response.getResult().toString());
							int code = StringUtils.getJsonInt(json, "code");
							String message = json.optString("message");
							// Example: code 0 or an empty message shows nothing. Code
							// CODE_SESSION_EXPIRED with a message is skipped by isIgnoredCode.
							if(code!=0&&!StringUtils.isEmpty(message)){
								if(!isIgnoredCode(code)){
									if(!InterceptorUtil.matchesPath(data.url)){
										ToastUtils.showToast(context, message);
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		// The response is always returned unchanged; this interceptor only reports and never
		// alters results.
		return response;
	}

	@Override
	public String getName() {
		return "V2Interceptor";
	}

	/**
	 * A linear scan of ignoredCodes; true on the first exact match.
	 */
	private boolean isIgnoredCode(int code){
		boolean findIgnroedCode = false;
		for(int i=0;i<ignoredCodes.length;i++){
			if(ignoredCodes[i]==code){
				findIgnroedCode = true;
				break;
			}
		}
		return findIgnroedCode;
	}
}
