/*
 * Describes one prepared HTTP request through its URL, method, protocol, tag, params and headers.
 * It also supports cancellation, and execution that returns the result either raw or decoded into
 * a given class or a list of it.
 */
package com.oblatia.framework.requester.http;

import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;

import java.util.List;
import java.util.Map;

/**
 * 请求调用
 */
public interface HttpCall<T> extends Cloneable {

	/**
	 * 获取当前的http请求的调用
	 *
	 * @return 当前的http请求地址
	 */
	String getUrl();

	/**
	 * 当前调用是否已被取消
	 */
	boolean isCanceled();

	/**
	 * 获取业务请求
	 */
	HttpBizProtocol getProtocol();

	Object getTag();

	int getRequestMethod();

	/**
	 * 取消当前调用
	 */
	boolean cancel();

	/**
	 * 解码成相关的对象
	 */
	<R> HttpResult<R> executeAs(Class<R> tClass);

	/**
	 * 解码成相关的对象
	 */
	<R> HttpResult<List<R>> executeAsList(Class<R> tClass);

	HttpResult execute();

	/**
	 * Building params or headers can raise a checked Exception, which callers must handle.
	 */
	RequestParams getParams() throws Exception;

	Map<String, String> getHeaders() throws Exception;
}
