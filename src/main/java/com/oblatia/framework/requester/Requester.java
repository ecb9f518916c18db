/*
 * Builds dynamic proxies for service interfaces so that each interface method call becomes an
 * adapted HTTP call. The Builder supplies the API list and the default caller factory, and the
 * constructor creates the RequestInstrument that owns them. createService's handler routes every
 * method not declared on Object through parseMethod, createCall and the method's requestCaller.
 * Mock registers a result per API, which parseMethod then applies to matching calls.
 */
package com.oblatia.framework.requester;

import com.oblatia.framework.requester.http.RequestCaller;
import com.oblatia.framework.requester.utils.Checker;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.IAPI;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * 调用入口
 */
public final class Requester {


	private final RequestInstrument instrument;

	Requester(IAPI[] apis, List<RequestCaller.Factory> factories) {
		instrument = new RequestInstrument(this, apis, factories);
	}

	private <T> void registerMock(IAPI api, T result) {
		instrument.putMock(api, result);
	}

	/**
	 * 创建请求
	 */
	public <T> T createService(final Class<T> service, final HttpBizProtocol httpBizProtocol) {
		Checker.validateServiceInterface(service);
		return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] { service },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
						// Methods declared on Object, such as toString or hashCode, are invoked on
						// the handler instance itself instead of becoming requests.
						if (method.getDeclaringClass() == Object.class) {
							return method.invoke(this, args);
						} else {
							ManagerMethod managerMethod = instrument.parseMethod(method, args);
							QuavolixHttpCall call = instrument.createCall(managerMethod, httpBizProtocol);
							return managerMethod.requestCaller.adapt(call);
						}
					}
				});
	}


	RequestInstrument getInstrument() {
		return instrument;
	}


	/**
	 * 一个用于模拟快速返回的类
	 */
	public static final class Mock<T> {

		private IAPI api;
		private T mockValue;

		private Mock(T mockValue) {
			this.mockValue = mockValue;
		}

		public static <R> Mock of(R mockValue) {
			return new Mock<>(mockValue);
		}

		public void applyTo(Requester requester) {
			// Registers under the api given to setApi; if setApi was never called, the key is
			// null.
			requester.registerMock(api, mockValue);
		}

		public Mock setApi(IAPI api) {
			this.api = api;
			return this;
		}

	}

	public static final class Builder {

		private IAPI[] apis;

		public Builder() {
		}

		public Builder setApis(IAPI[] apis) {
			this.apis = apis;
			return this;
		}

		public Requester build() {
			List<RequestCaller.Factory> factories = new ArrayList<>();
			// Requesters built here have only the default factory, so findCaller either resolves
			// to DefaultCallerFactory.INSTANCE or throws.
			factories.add(defaultFactory());
			return new Requester(apis, factories);
		}

		RequestCaller.Factory defaultFactory() {
			return DefaultCallerFactory.INSTANCE;
		}
	}

}
