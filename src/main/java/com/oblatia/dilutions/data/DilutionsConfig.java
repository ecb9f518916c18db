/*
 * Holds the optional callback, interceptor and payload for one URI call. Values are set on the
 * nested Builder and copied by the private constructor, so a config is only made through
 * Builder.build(). The outer class has no setters, so its fields keep the values they had when
 * built.
 */
package com.oblatia.dilutions.data;

import com.oblatia.dilutions.interfaces.DilutionsCallBack;
import com.oblatia.dilutions.interfaces.DilutionsInterceptor;

/**
 * URI 调用——额外数据集，通过此构造类，构造相应的 URI 调用数据对象，包括回调、拦截器和附带数据
 */
public class DilutionsConfig<T> {
    private DilutionsCallBack callBack;
    private DilutionsInterceptor interceptor;
    private T data;

    public DilutionsCallBack getCallBack() {
        return callBack;
    }

    public DilutionsInterceptor getInterceptor() {
        return interceptor;
    }

    public T getData() {
        return data;
    }

    /**
     * Copies the builder's three references once, so setter calls made on the builder after
     * build() do not reach this config.
     */
    private DilutionsConfig(Builder<T> builder){
        this.callBack = builder.callBack;
        this.interceptor = builder.interceptor;
        this.data = builder.data;
    }


    public static class Builder<T> {
        private DilutionsCallBack callBack;
        private DilutionsInterceptor interceptor;
        private T data;

        /**
         * Package-private, so code outside this package cannot call it;
         * DilutionsConfigFactory.create is the in-package entry point.
         */
        Builder(){}

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        public DilutionsConfig build() {
            return new DilutionsConfig<>(this);
        }

        public Builder setCallBack(DilutionsCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public Builder setInterceptor(DilutionsInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public Builder setData(T data) {
            this.data = data;
            return this;
        }

    }
}
