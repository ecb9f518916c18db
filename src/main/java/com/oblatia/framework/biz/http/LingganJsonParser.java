/*
 * Parses a whole response body directly into one dataClass instance with fastjson. A null body
 * gives null, and every parse failure is rethrown as a ParseException.
 */
package com.oblatia.framework.biz.http;

import com.alibaba.fastjson.JSON;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpResponseParser;
import com.oblatia.sdk.core.StringUtils;

public class LingganJsonParser<T> implements HttpResponseParser<T> {
	
	Class<T> dataClass;
	
	public LingganJsonParser(Class<T> dataClass){
		this.dataClass = dataClass;
	}
	
	@Override
	public T parse(String response) throws ParseException {
		T wrapper = null;
        try {
        	if(StringUtils.isNull(response)){
        		wrapper = null;
        	}else{
        		wrapper = JSON.parseObject(response, dataClass);
        	}
            
        } catch (Throwable e) {
        	throw new ParseException(e);
        }
        return wrapper;
    }

}
