/*
 * Turns an HTTP response body into an object of the Type given at construction, using fastjson.
 */
package com.quavolix.crsdk.http;

import com.alibaba.fastjson.JSON;
import com.oblatia.sdk.common.http.HttpResponseParser;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.core.StringUtils;

import java.lang.reflect.Type;

public class AdJsonParser<T> implements HttpResponseParser {
    Type mType;

    public AdJsonParser(Type type) {
        this.mType = type;
    }

    @Override
    public T parse(String response) throws ParseException {
        try {
            // A blank body yields null rather than an error, and any Throwable from fastjson is
            // rethrown wrapped in a ParseException.
            return StringUtils.isBlank(response) ? null : (T) JSON.parseObject(response, mType);
        } catch (Throwable e) {
            throw new ParseException(e);
        }
    }
}
