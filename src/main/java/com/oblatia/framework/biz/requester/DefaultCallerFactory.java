/*
 * A RequestCaller factory that accepts only types whose raw type is HttpCall and returns null for
 * any other type. For an accepted type, it gives back an adapter that returns the call unchanged
 * and reports the response type that Checker derives from the declared type.
 */
package com.oblatia.framework.biz.requester;

import com.oblatia.framework.requester.http.HttpCall;
import com.oblatia.framework.requester.http.RequestCaller;
import com.oblatia.framework.requester.utils.Checker;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * 默认的RequestCaller工厂：返回类型为HttpCall时，原样返回该HttpCall
 */
final class DefaultCallerFactory extends RequestCaller.Factory {
    /**
     * One shared instance, since the factory holds no state.
     */
    static final RequestCaller.Factory instance = new DefaultCallerFactory();

    @Override
    public RequestCaller<?> create(final Type type, Annotation[] annotations, com.oblatia.framework.requester.Requester requester) {
        if (getRawType(type) != HttpCall.class) {
            return null;
        }

        // Computed once per create call and captured by the anonymous adapter.
        final Type responseType = Checker.getResponseType(type);
        return new RequestCaller() {
            @Override
            public Object adapt(HttpCall call) {
                return passThrough(call);
            }

            @Override
            public Type getResponseType() {
                return responseType;
            }

            // Returns the same call object, so adapting adds no wrapping or caching.
            public <R> HttpCall<R> passThrough(HttpCall<R> call) {
                return call;
            }
        };
    }
}
