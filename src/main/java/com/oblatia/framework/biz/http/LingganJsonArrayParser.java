/*
 * Parses a response body that is itself a JSON array into a List of dataClass. parse only
 * delegates to parseList, and every failure is rethrown as a ParseException.
 */
package com.oblatia.framework.biz.http;

import com.alibaba.fastjson.JSON;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpResponseParser;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class LingganJsonArrayParser<T> implements HttpResponseParser<T> {
	
	Class<T> dataClass;
	
	public LingganJsonArrayParser(Class<T> dataClass){
		this.dataClass = dataClass;
	}

	@Override
	public Object parse(String response) throws ParseException {
		return parseList(response);
	}
	
	public List<T> parseList(String response) throws ParseException {
		List<T> wrapper = null;
        try {
        	if(StringUtils.isNull(response)){
        		// A null or empty body yields null rather than an empty list, so callers must
        		// check for null.
        		wrapper = null;
        	}else{
        		wrapper = JSON.parseArray(response, dataClass);
        	}
            
        } catch (Throwable e) {
        	throw new ParseException(e);
        }
        return wrapper;
    }

}
