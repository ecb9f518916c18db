package com.oblatia.framework.requester;

import com.oblatia.framework.requester.http.HttpCall;
import com.oblatia.framework.requester.http.RequestCaller;
import com.oblatia.framework.requester.utils.Checker;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * The requester's default caller factory: a service method that returns HttpCall&lt;T&gt; gets its
 * call as it is, with T as the response type.
 */
final class DefaultCallerFactory extends RequestCaller.Factory {

    static final RequestCaller.Factory INSTANCE = new DefaultCallerFactory();

    @Override
    public RequestCaller<?> create(Type returnType, Annotation[] annotations, Requester requester) {
        if (getRawType(returnType) != HttpCall.class) {
            return null;
        }
        final Type responseType = Checker.getResponseType(returnType);
        return new RequestCaller<HttpCall<?>>() {
            @Override
            public Type getResponseType() {
                return responseType;
            }

            @Override
            public <R> HttpCall<?> adapt(HttpCall<R> call) {
                return call;
            }
        };
    }
}
