/*
 * Turns a service interface into a dynamic proxy whose method calls become HTTP calls. Builder
 * makes a Requester with one caller factory, and the constructor passes the api list and factories
 * to a RequestInstrument tied to this Requester. On each proxied call the instrument returns the
 * cached ManagerMethod for that Method, wraps it with the protocol given to create and the call's
 * arguments in a QuavolixHttpCall, and that ManagerMethod's requestCaller adapts the call into the
 * return value.
 */
package com.oblatia.framework.biz.requester;

import com.oblatia.framework.requester.http.RequestCaller;
import com.oblatia.framework.requester.utils.Checker;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.IAPI;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

//  如果你想定制Requester，请到Requester.Builder中进行修改

public final class Requester {
    private final RequestInstrument instrument;

    Requester(IAPI[] apis, List<RequestCaller.Factory> callerFactories) {
        instrument = new RequestInstrument(this, apis, callerFactories);
    }

    RequestInstrument getInstrument() {
        return instrument;
    }

    // 对设置假数据的间接包装
    private <T> void addMock(IAPI api, T mockData) {
        instrument.addMock(api, mockData);
    }

    // 动态代理的实现
    public <T> T create(final Class<T> service, final HttpBizProtocol protocol) {
        Checker.checkNotNull(service);
        // Proxy.newProxyInstance accepts only interfaces, so service must be one; the proxy is
        // defined in the service's own class loader.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {

                    @Override
                    public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            // Object methods such as toString, equals and hashCode run on this
                            // handler instance, not on the proxy, so they never reach the
                            // instrument.
                            return method.invoke(this, args);
                        }

                        // 获取被代理方法的ManagerMethod对象
                        final ManagerMethod managerMethod = instrument.getManagerMethod(method);
                        // 创建new QuavolixHttpCall,是真正的请求处理者
                        QuavolixHttpCall serverCall = instrument.newCall(managerMethod, protocol, args);
                        // 使用预先设置的Adapter将MeetyouHttpCall对象进行转换,结果返回
                        Object result = managerMethod.requestCaller.adapt(serverCall);
                        return result;
                    }
                });
    }

    // 临时mock接口数据
    public static final class Mock<T> {
        private T   data;
        private IAPI api;

        private Mock(T data) {
            this.data = data;
        }

        public static <R> Mock of(R data) {
            return new Mock(data);
        }

        public Mock setApi(IAPI api) {
            this.api = api;
            return this;
        }

        public void register(Requester requester) {
            // The key is whatever setApi stored, null if it was never called; getManagerMethod
            // copies the data into the matching ManagerMethod on that method's next proxied call.
            requester.addMock(api, data);
        }
    }

    public static final class Builder {

        private IAPI[] apis;

        public Builder setApis(IAPI[] apis) {
            this.apis = apis;
            return this;
        }

        public Requester build() {
            List<RequestCaller.Factory> callerFactories = new ArrayList<>();
            callerFactories.add(defaultCallerFactory());
            return new Requester(apis, callerFactories);
        }

        RequestCaller.Factory defaultCallerFactory() {
            return DefaultCallerFactory.instance;
        }
    }

}
