package com.oblatia.framework.requester.http;

import com.oblatia.sdk.common.http.HttpResult;

import java.util.List;

/**
 * 缓存调用类
 * 在请求外再包裹一层
 */
public interface BufferCall<T> extends HttpCall<T> {

	/**
	 * 刷新缓存
	 */
	void flushBuffer();

	/**
	 * 写入缓存
	 */
	void writeResult(HttpResult result);

	/**
	 * 缓存经过解码后的数据
	 */
	<R> HttpResult<R> readAs(Class<R> tClass);

	/**
	 * 缓存经过解码后的集合数据
	 */
	<R> HttpResult<List<R>> readAsList(Class<R> clazz);

	/**
	 * 直接获取缓存
	 */
	HttpResult readResult();

	/**
	 * 获取缓存时间
	 */
	long getCacheTime();

}
