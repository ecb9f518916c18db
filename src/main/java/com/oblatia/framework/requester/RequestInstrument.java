/*
 * Holds the per-Requester registry that turns a proxied interface method into a runnable call.
 * Requester's proxy handler first calls parseMethod to build a ManagerMethod, with any registered
 * mock result applied. It then calls createCall to wrap that ManagerMethod in a QuavolixHttpCall,
 * and the method's requestCaller adapts the call. findCaller tries the caller factories in list
 * order, and findApi maps a URL to the first IAPI that accepts it.
 */
package com.oblatia.framework.requester;

import com.oblatia.framework.requester.http.RequestCaller;
import com.oblatia.framework.requester.utils.Checker;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.IAPI;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册器，各种调用者的注册
 */
public class RequestInstrument {

	private final Map<Method, ManagerMethod> methodCache = new LinkedHashMap<>();
	private final Requester requester; //所属的requester 对象
	private final List<RequestCaller.Factory> callerFactories;//调用者工厂的注册
	/**
	 * Raw map from IAPI to a canned result. parseMethod looks results up by the ManagerMethod's
	 * api, and putMock replaces any earlier entry for the same api.
	 */
	private final HashMap mocks = new HashMap<>();
	private final IAPI[] apis;

	RequestInstrument(Requester requester, IAPI[] apis, List<RequestCaller.Factory> factories) {
		this.requester = requester;
		this.callerFactories = factories;
		this.apis = apis;
	}

	public <T> void putMock(IAPI api, T result) {
		mocks.put(api, result);
	}

	public RequestCaller<?> getCaller(Type returnType, Annotation[] annotations) {
		return findCaller(returnType, annotations);
	}

	/**
	 * 为每个接口生成{@link ManagerMethod}
	 */
	ManagerMethod parseMethod(Method method, Object... args) {
		// Locks on the class object, so parsing is serialized across every RequestInstrument, not
		// just this one; a fresh ManagerMethod is built on each call.
		synchronized ( RequestInstrument.class ) {
			ManagerMethod loadMethod = new ManagerMethod.Builder<>(requester, method).build();
			Object mock = mocks.get(loadMethod.api);
			if (mock != null) {
				loadMethod.setResult(mock);
			}
			loadMethod.fillParams(args);
			return loadMethod;
		}
	}

	/**
	 * 根据地址查找api
	 */
	public IAPI findApi(String url) {
		for ( IAPI api : apis ) {
			if (api.isAcceptable(url)) {
				return api;
			}
		}
		// No IAPI accepted the URL, including when apis is empty.
		return null;
	}

	public QuavolixHttpCall createCall(ManagerMethod loadMethod, HttpBizProtocol httpBizProtocol) {
		// Methods with userDefinedHeader get their own RequesterProtocol, whose map type comes
		// from headerOrderBy; the others share the protocol passed to createService.
		return loadMethod.userDefinedHeader ?
				new QuavolixHttpCall<>(loadMethod, new RequesterProtocol(loadMethod.headerOrderBy))
				: new QuavolixHttpCall<>(loadMethod, httpBizProtocol);
	}

	/**
	 * 在一个工厂的中找合适的{@link RequestCaller}
	 */
	public RequestCaller<?> findCaller(Type returnType, Annotation[] annotations) {
		Checker.checkNotNull(returnType, "returnType is null");
		Checker.checkNotNull(annotations, "annotations is null");

		int start = 0, count = callerFactories.size();
		// The first factory returning non-null wins, so earlier factories take precedence; if
		// every factory declines, an IllegalArgumentException is thrown.
		for ( int i = start; i < count; i++ ) {
			RequestCaller<?> caller = callerFactories.get(i).create(returnType, annotations, requester);
			if (caller != null) {
				return caller;
			}
		}
		throw new IllegalArgumentException("get caller fail");
	}

}
