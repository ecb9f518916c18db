/*
 * Turns a response body into a LingganDataWrapper whose data field is converted from a JSON object
 * to dataClass. A null response gives null. Data that is a String is accepted only when
 * StringUtils.isNull holds for it. Any other shape, and any failure, reaches the caller as a
 * ParseException.
 */
package com.oblatia.framework.biz.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.framework.http.LingganDataWrapper;
import com.oblatia.sdk.common.http.HttpResponseParser;
import com.oblatia.sdk.core.StringUtils;

public class LingganDataJsonParser<T,K> implements HttpResponseParser<T> {

	public Class<T> dataClass;
	LingganDataWrapper<T> wrapper;

	public LingganDataJsonParser(Class<T> dataClass){
		this.dataClass = dataClass;
		wrapper = new LingganDataWrapper<T>();
	}

	public LingganDataWrapper<T> parse(String response) throws ParseException {
		LingganDataWrapper<T> wrapper = null;
		try {
			if(StringUtils.isNull(response)){
				return null;
			}
			wrapper = JSON.parseObject(response, LingganDataWrapper.class);
			if(wrapper.data instanceof JSONObject){
				// When dataClass is String, data is left as the JSONObject fastjson produced and
				// is not converted.
				if(!dataClass.equals(String.class)){
					wrapper.data = JSON.toJavaObject((JSONObject)wrapper.data, dataClass);
				}
			}else{
				// Unlike the array parser, "[]" is not accepted here, so it raises a
				// ParseException.
				if(wrapper.data instanceof String){
					if(!StringUtils.isNull((String)wrapper.data)){
						throw new ParseException("cannot parse data " + wrapper.data);
					}
				}else{
					throw new ParseException("cannot parse data " + wrapper.data);
				}

			}

		} catch (Throwable e) {
			throw new ParseException(e);
		}
		return wrapper;
	}

	public Object parseResponse(String response) throws ParseException {
		return parse(response);
	}

}
