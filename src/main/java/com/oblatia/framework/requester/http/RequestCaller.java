/*
 * Adapts an HttpCall into the value a service method returns. Factory decides, from the return
 * type and annotations, whether it can handle a method. A factory that returns null lets
 * RequestInstrument.findCaller move on to the next factory.
 */
package com.oblatia.framework.requester.http;

import com.oblatia.framework.requester.Requester;
import com.oblatia.framework.requester.utils.Checker;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * 请求调用者
 */
public interface RequestCaller<T> {

	/**
	 * 用于调用的类型
	 */
	Type getResponseType();

	/**
	 * 用于传入自定义的http call
	 */
	<R> T adapt(HttpCall<R> call);


	/**
	 * 工厂类
	 */
	public abstract class Factory {

		/**
		 * 用于生成一个RequestCaller
		 * 如果不支持returnType, annotations中的东西可以返回null
		 */
		public abstract RequestCaller<?> create(
				Type returnType, Annotation[] annotations, Requester requester);

		/**
		 * 返回原始类型
		 */
		protected static Class<?> getRawType(Type type) {
			return Checker.getRawType(type);
		}

	}


}
