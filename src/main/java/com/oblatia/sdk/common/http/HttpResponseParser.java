package com.oblatia.sdk.common.http;

import com.oblatia.sdk.common.exception.ParseException;

/**
 * Reads an answer's text into the data a request wants (an object, a list, a wrapper of them).
 */
public interface HttpResponseParser<T> {

    <R> R parse(String response) throws ParseException;
}
