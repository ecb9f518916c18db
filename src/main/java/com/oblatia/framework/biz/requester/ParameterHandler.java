/*
 * Each handler holds one value destined for a request and writes it into a RequestBuilder in
 * apply: GetParams as a query parameter, PostParams, PutParams and DeleteParams as named body
 * fields, Headers as a header, and PureParams as the whole body. ManagerMethod creates them once
 * and fills their values through setValue for each call, then QuavolixHttpCall runs apply on each
 * one in list order. When nullIgnore is set, apply writes nothing for a null value or for a String
 * that StringToolUtils.isEmpty accepts.
 */
package com.oblatia.framework.biz.requester;

import com.oblatia.framework.requester.utils.RequesterUtil;
import com.oblatia.framework.biz.util.StringToolUtils;

import java.io.IOException;
import java.lang.reflect.Type;

abstract class ParameterHandler<T> {
    /**
     * Called once per handler for each built request, and it writes the value set last by
     * setValue.
     */
    abstract void apply(RequestBuilder requestBuilder) throws Exception;

    abstract void setValue(Object value);

    /**
     * Stores the declared parameter type, which the body-writing handlers forward to
     * RequestBuilder.
     */
    abstract void setType(Type type);

    abstract void setNullIgnore(boolean isIgnore);

    static final class GetParams<T> extends ParameterHandler<T> {
        private final String name;
        private Object value;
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
            // The test groups as nullIgnore && ((String && empty) || null), so a non-empty String
            // or any non-null non-String value is always written.
            if (nullIgnore && (value instanceof String && StringToolUtils.isEmpty(String.valueOf(value))|| value == null))
                return;
            // A null value without nullIgnore is sent as an empty string; any other value goes
            // through String.valueOf, e.g. 42 becomes "42".
            requestBuilder.addQueryParam(name, value == null ? "" : String.valueOf(value));
        }

        @Override
        void setValue(Object value) {
            this.value = value;
        }

        @Override
        void setType(Type type) {
            this.type = type;
        }

        @Override
        void setNullIgnore(boolean isIgnore) {
            this.nullIgnore = isIgnore;
        }
    }

    static final class PostParams<T> extends ParameterHandler<T> {

        private final String name;
        private Object value;
        private Type type;
        public boolean nullIgnore = false;

        PostParams(String name) {
            this.name = name;
        }

        /**
         * ManagerMethod uses this for fixed method-level entries, which applyParams does not
         * overwrite because they sit before paramStartIndex.
         */
        PostParams(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        @Override
        void apply(RequestBuilder requestBuilder) throws Exception {
            if (nullIgnore && (value instanceof String && StringToolUtils.isEmpty(String.valueOf(value))|| value == null))
                return;
            // toParamValue converts the value before it is stored, and the type goes along with it
            // to RequestBuilder.
            requestBuilder.addPostParam(name, RequesterUtil.toParamValue(value), type);
        }

        @Override
        void setValue(Object value) {
            this.value = value;
        }

        @Override
        void setType(Type type) {
            this.type = type;
        }

        @Override
        void setNullIgnore(boolean isIgnore) {
            this.nullIgnore = isIgnore;
        }
    }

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
            if (nullIgnore && (value instanceof String && StringToolUtils.isEmpty(String.valueOf(value))|| value == null))
                return;
            // addPutParam files the field the same way a post field is filed: into the form map or
            // into the JSON body, depending on useForm.
            requestBuilder.addPutParam(name, RequesterUtil.toParamValue(value), type);
        }

        @Override
        void setValue(Object value) {
            this.value = value;
        }

        @Override
        void setType(Type type) {
            this.type = type;
        }

        @Override
        void setNullIgnore(boolean isIgnore) {
            this.nullIgnore = isIgnore;
        }
    }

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
            if (nullIgnore && (value instanceof String && StringToolUtils.isEmpty(String.valueOf(value))|| value == null))
                return;
            requestBuilder.addDeleteParam(name, RequesterUtil.toParamValue(value), type);
        }

        @Override
        void setValue(Object value) {
            this.value = value;
        }

        @Override
        void setType(Type type) {
            this.type = type;
        }

        @Override
        void setNullIgnore(boolean isIgnore) {
            this.nullIgnore = isIgnore;
        }
    }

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
            if (nullIgnore && (value instanceof String && StringToolUtils.isEmpty(String.valueOf(value))|| value == null))
                return;
            // Header values must be strings, so the converted value is passed through
            // String.valueOf.
            requestBuilder.addHeader(name, String.valueOf(RequesterUtil.toParamValue(value)));
        }

        @Override
        void setValue(Object value) {
            this.value = value;
        }

        @Override
        void setType(Type type) {
            this.type = type;
        }

        @Override
        void setNullIgnore(boolean isIgnore) {
            this.nullIgnore = isIgnore;
        }
    }

    /**
     * Has no name because its value replaces the whole body; if several PureParams are applied,
     * setBody keeps only the last one.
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
            if (nullIgnore && (value instanceof String && StringToolUtils.isEmpty(String.valueOf(value))|| value == null))
                return;
            requestBuilder.setBody(RequesterUtil.toParamValue(value), type);
        }

        @Override
        void setValue(Object value) {
            this.value = value;
        }

        @Override
        void setType(Type type) {
            this.type = type;
        }

        @Override
        void setNullIgnore(boolean isIgnore) {
            this.nullIgnore = isIgnore;
        }
    }
}
