/*
 * Turns a response body into a LingganDataListWrapper whose raw data must be a JSON array,
 * converting each element to dataClass and collecting the results in dataList. A null response
 * gives null. String data that is null or "[]" is accepted and leaves dataList as deserialized.
 * Any other shape, and any failure along the way, reaches the caller as a ParseException.
 */
package com.oblatia.framework.biz.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.framework.http.LingganDataListWrapper;
import com.oblatia.sdk.common.http.HttpResponseParser;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;

public class LingganDataJsonArrayParser<T> implements HttpResponseParser<T> {

	public Class<T> dataClass;
	LingganDataListWrapper<T> wrapper;

	public LingganDataJsonArrayParser(Class<T> dataClass){
		this.dataClass = dataClass;
		wrapper = new LingganDataListWrapper<T>();
	}

	public LingganDataListWrapper<T> parse(String response) throws ParseException {
		LingganDataListWrapper<T> wrapper = null;
		try {
			if(StringUtils.isNull(response)){
				return null;
			}
			// The raw wrapper type is used here, so data arrives as whatever fastjson builds for
			// it, such as a JSONArray, a String or a JSONObject.
			wrapper = JSON.parseObject(response, LingganDataListWrapper.class);
			if(wrapper.data instanceof JSONArray){
				wrapper.dataList = new ArrayList<T>(); 
				for(int i=0;i<((JSONArray)wrapper.data).size();i++){
					wrapper.dataList.add(JSON.toJavaObject(((JSONArray)wrapper.data).getJSONObject(i), dataClass));
				}
			}else{
				if(wrapper.data instanceof String){
					if(StringUtils.isNull((String)wrapper.data) ||
							StringUtils.isEqual((String)wrapper.data,"[]")){
					}else{
						throw new ParseException("cannot parse data " + wrapper.data);
					}
				}else{
					throw new ParseException("cannot parse data " + wrapper.data);
				}

			}

		} catch (Throwable e) {
			// This also catches the ParseExceptions thrown above, so they reach the caller wrapped
			// as the cause of a new ParseException.
			throw new ParseException(e);
		}
		return wrapper;
	}

	public Object parseResponse(String response) throws ParseException {
		return parse(response);
	}

}
