/*
 * Defines the per-argument handlers that each write one value into a RequestBuilder. Each kind
 * holds a name, a value set by fillParams or at construction, the declared parameter type and a
 * nullIgnore flag. apply() sends the value to the matching RequestBuilder method: PureParams to
 * setBody, GetParams to the query map, PostParams, PutParams and DeleteParams to the form or JSON
 * body, and Headers to the header map. With nullIgnore set, apply() writes nothing for a null
 * value, or for a String that StringUtils.isNull reports as null. Without it the value is always
 * written.
 */
package com.oblatia.framework.requester;

import com.oblatia.framework.requester.utils.RequesterUtil;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.lang.reflect.Type;

abstract class ParameterHandler<T> {

    /**
     * Called once per handler, in list order, the first time a QuavolixHttpCall builds its
     * request.
     */
    abstract void apply(RequestBuilder requestBuilder) throws Exception;

    /**
     * Replaces the current value. It is never called for fixed handlers built from method
     * annotations, because fillParams starts past them.
     */
    abstract void setValue(Object v);

    abstract void setType(Type type);

    abstract void setNullIgnore(boolean nullIgnore);

    /**
     * Sends the whole argument as the request body; RequestBuilder.build() serialises it to JSON
     * and ranks it above every named field.
     */
    static final class PureParams<T> extends ParameterHandler<T> {
        private Object value;
        private Type type;
        public boolean nullIgnore = false;

        PureParams() {
        }

        PureParams(Object value) {
            this.value = value;
        }

        @Override
        void apply(RequestBuilder requestBuilder) throws Exception {
            // The String check runs before the null check, so an argument that StringUtils.isNull
            // reports as null leaves the body unset instead of setting it.
            if (nullIgnore) {
                if (value instanceof String) {
                    if (StringUtils.isNull(String.valueOf(value))) {
                        return;
                    }
                }
                if (value == null) {
                    return;
                }
            }
            requestBuilder.setBody(RequesterUtil.toParamValue(value), type);
        }

        @Override
        void setValue(Object v) {
            this.value = v;
        }

        @Override
        void setType(Type type) {
            this.type = type;
        }

        @Override
        void setNullIgnore(boolean nullIgnore) {
            this.nullIgnore = nullIgnore;
        }
    }


    static final class GetParams<T> extends ParameterHandler<T> {
        private Object value;
        private final String name;
        private Type type;
        public boolean nullIgnore = false;

        GetParams(String name) {
            this.name = name;
        }

        GetParams(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        @Override
        void apply(RequestBuilder requestBuilder) throws IOException {
            if (nullIgnore) {
                if (value instanceof String) {
                    if (StringUtils.isNull(String.valueOf(value))) {
                        return;
                    }
                }
                if (value == null) {
                    return;
                }
            }
            // Without nullIgnore a null value is sent as an empty string, so the query gets name
            // with no value. Other values go through String.valueOf rather than
            // RequesterUtil.toParamValue.
            requestBuilder.addGetParam(name, value == null ? "" : String.valueOf(value));
        }

        @Override
        void setValue(Object v) {
            this.value = v;
        }

        @Override
        void setType(Type type) {
            this.type = type;
        }

        @Override
        void setNullIgnore(boolean nullIgnore) {
            this.nullIgnore = nullIgnore;
        }
    }

    /**
     * Also built for fixed entries of the method-level GetParams, PutParams and DeleteParams
     * annotations, so those values land wherever addPostParam puts them.
     */
    static final class PostParams<T> extends ParameterHandler<T> {

        private final String name;
        private Object value;
        private Type type;
        public boolean nullIgnore = false;

        PostParams(String name) {
            this.name = name;
        }

        PostParams(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        @Override
        void apply(RequestBuilder requestBuilder) throws Exception {
            if (nullIgnore) {
                if (value instanceof String) {
                    if (StringUtils.isNull(String.valueOf(value))) {
                        return;
                    }
                }
                if (value == null) {
                    return;
                }
            }
            // The converted value becomes a form field when the request is a pure request, and
            // otherwise an entry in the JSON body.
            requestBuilder.addPostParam(name, RequesterUtil.toParamValue(value), type);
        }

        @Override
        void setValue(Object v) {
            this.value = v;
        }

        @Override
        void setType(Type type) {
            this.type = type;
        }

        @Override
        void setNullIgnore(boolean nullIgnore) {
            this.nullIgnore = nullIgnore;
        }
    }

    /**
     * Writes through addPutParam, which routes the value the same way addPostParam does.
     */
    static final class PutParams<T> extends ParameterHandler<T> {
        private final String name;
        private Object value;
        private Type type;
        public boolean nullIgnore = false;

        PutParams(String name) {
            this.name = name;
        }

        PutParams(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        @Override
        void apply(RequestBuilder requestBuilder) throws Exception {
            if (nullIgnore) {
                if (value instanceof String) {
                    if (StringUtils.isNull(String.valueOf(value))) {
                        return;
                    }
                }
                if (value == null) {
                    return;
                }
            }
            requestBuilder.addPutParam(name, RequesterUtil.toParamValue(value), type);
        }

        @Override
        void setValue(Object v) {
            this.value = v;
        }

        @Override
        void setType(Type type) {
            this.type = type;
        }

        @Override
        void setNullIgnore(boolean nullIgnore) {
            this.nullIgnore = nullIgnore;
        }
    }

    /**
     * Values are converted by RequesterUtil.toParamValue and then by String.valueOf, so a null
     * returned by the conversion is sent as the text null.
     */
    static final class Headers<T> extends ParameterHandler<T> {
        private final String name;
        private Object value;
        private Type type;
        public boolean nullIgnore = false;

        Headers(String name) {
            this.name = name;
        }

        Headers(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        @Override
        void apply(RequestBuilder requestBuilder) throws Exception {
            if (nullIgnore) {
                if (value instanceof String) {
                    if (StringUtils.isNull(String.valueOf(value))) {
                        return;
                    }
                }
                if (value == null) {
                    return;
                }
            }
            requestBuilder.addHeader(name, String.valueOf(RequesterUtil.toParamValue(value)));
        }

        @Override
        void setValue(Object v) {
            this.value = v;
        }

        @Override
        void setType(Type type) {
            this.type = type;
        }

        @Override
        void setNullIgnore(boolean nullIgnore) {
            this.nullIgnore = nullIgnore;
        }
    }

    /**
     * Routed like PostParams: a form field for pure requests, otherwise a JSON body entry.
     */
    static final class DeleteParams<T> extends ParameterHandler<T> {
        private final String name;
        private Object value;
        private Type type;
        public boolean nullIgnore = false;

        DeleteParams(String name) {
            this.name = name;
        }

        DeleteParams(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        @Override
        void apply(RequestBuilder requestBuilder) throws Exception {
            if (nullIgnore) {
                if (value instanceof String) {
                    if (StringUtils.isNull(String.valueOf(value))) {
                        return;
                    }
                }
                if (value == null) {
                    return;
                }
            }
            requestBuilder.addDeleteParam(name, RequesterUtil.toParamValue(value), type);
        }

        @Override
        void setValue(Object v) {
            this.value = v;
        }

        @Override
        void setType(Type type) {
            this.type = type;
        }

        @Override
        void setNullIgnore(boolean nullIgnore) {
            this.nullIgnore = nullIgnore;
        }
    }
}
