/*
 * Turns one annotated interface method into a reusable request description. The Builder reads the
 * method's annotations through reflection and resolves the API entry and call adapter from the
 * requester's instrument. It then produces one ParameterHandler per fixed annotation entry and per
 * method parameter. Handlers from method annotations come first in the list and already hold their
 * values. Handlers for parameters follow from firstParamIndex on and get call arguments through
 * fillParams. The built instance also carries the ordering and mode flags that QuavolixHttpCall
 * passes to RequestBuilder, plus an optional preset result that skips sending.
 */
package com.oblatia.framework.requester;

import com.oblatia.framework.biz.requester.annotation.API;
import com.oblatia.framework.biz.requester.annotation.APIv2;
import com.oblatia.framework.biz.requester.annotation.DeleteParams;
import com.oblatia.framework.biz.requester.annotation.GetParams;
import com.oblatia.framework.biz.requester.annotation.Header;
import com.oblatia.framework.biz.requester.annotation.HeaderOrderBy;
import com.oblatia.framework.biz.requester.annotation.NullIgnore;
import com.oblatia.framework.biz.requester.annotation.ParamsOrderBy;
import com.oblatia.framework.biz.requester.annotation.PostParams;
import com.oblatia.framework.biz.requester.annotation.PureRequest;
import com.oblatia.framework.biz.requester.annotation.PutParams;
import com.oblatia.framework.biz.requester.annotation.UserDefinedHeader;
import com.oblatia.framework.requester.http.RequestCaller;
import com.oblatia.framework.requester.utils.Checker;
import com.oblatia.sdk.common.http.IAPI;
import com.oblatia.sdk.core.StringUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ManagerMethod<T> {

    /**
     * The HTTP method code and the url are both taken from the IAPI entry that parseApi finds.
     */
    int methodCode;
    String url;
    IAPI api;


    /**
     * Index of the first handler bound to a method parameter; every handler before it holds a
     * fixed value taken from a method annotation.
     */
    int firstParamIndex = 0;

    /**
     * QuavolixHttpCall applies handlers in this list order, so with insertion-ordered maps this is
     * also the order of the keys that are sent.
     */
    ArrayList<ParameterHandler<?>> parameterHandlers;

    RequestCaller<?> requestCaller;

    boolean apiV2;
    /**
     * 1 makes RequestBuilder keep insertion order, 2 sorts the keys, and any other value falls
     * back to a HashMap; headerOrderBy below works the same way for headers.
     */
    int paramsOrderBy;
    int headerOrderBy;
    boolean userDefinedHeader;
    /**
     * When true, RequestBuilder puts named parameters into form fields instead of a JSON object.
     */
    boolean pureRequest;
    /**
     * Preset response; when non-null, QuavolixHttpCall returns it instead of sending.
     */
    Object result;

    ManagerMethod(Builder<T> builder) {
        requestCaller = builder.callAdapter;
        url = builder.url;
        methodCode = builder.methodCode;
        parameterHandlers = builder.parameterHandlers;
        firstParamIndex = builder.firstParamIndex;
        api = builder.api;
        apiV2 = builder.apiV2;
        userDefinedHeader = builder.userDefinedHeader;
        headerOrderBy = builder.headerOrderBy;
        paramsOrderBy = builder.paramsOrderBy;
        pureRequest = builder.pureRequest;
    }

    /**
     * Binds call arguments to the parameter handlers in order. With two fixed handlers and three
     * parameters the list holds five and firstParamIndex is 2, so args[0], args[1] and args[2] go
     * to handlers 2, 3 and 4. args needs at least size minus firstParamIndex entries, or an
     * ArrayIndexOutOfBoundsException follows; any extra arguments are ignored.
     */
    public void fillParams(Object... args) {
        for (int i = firstParamIndex, p = 0; i < parameterHandlers.size(); i++, p++) {
            ParameterHandler<?> handler = parameterHandlers.get(i);
            handler.setValue(args[p]);
        }
    }

    /**
     * A non-null result is returned by QuavolixHttpCall through getTag instead of sending the
     * request.
     */
    public void setResult(Object result) {
        this.result = result;
    }

    /**
     * Reads the reflected method data in its constructor and fills the remaining fields during
     * build().
     */
    static final class Builder<T> {

        final Requester requester;
        final Method javaMethod;
        final Annotation[] methodAnnotations;
        final Type[] parameterTypes;
        final Annotation[][] parameterAnnotations;
        String url;
        IAPI api;
        boolean apiV2;
        int methodCode;
        RequestCaller<?> callAdapter;
        Type returnType;
        int paramsOrderBy;
        int headerOrderBy;
        boolean userDefinedHeader;
        boolean pureRequest;
        ArrayList<ParameterHandler<?>> parameterHandlers;

        int firstParamIndex = 0;


        {
            // These defaults stay in place when the method lacks the APIv2, UserDefinedHeader,
            // HeaderOrderBy, ParamsOrderBy or PureRequest annotation.
            apiV2 = false;
            paramsOrderBy = 0;
            headerOrderBy = 0;
            userDefinedHeader = false;
            pureRequest = false;
        }

        /**
         * Only reads reflection data; nothing is checked until build().
         */
        public Builder(Requester requester, Method method) {
            this.requester = requester;
            javaMethod = method;
            methodAnnotations = javaMethod.getAnnotations();
            parameterTypes = javaMethod.getGenericParameterTypes();
            parameterAnnotations = javaMethod.getParameterAnnotations();
        }

        /**
         * Rejects a return type that holds a type variable or wildcard, such as List<T> or
         * List<?>, and rejects void. It then asks the instrument for a caller; a RuntimeException
         * from that lookup is rethrown as IllegalArgumentException with the method named and the
         * original kept as the cause.
         */
        private RequestCaller<?> createCallAdapter() {
            Type returnType = javaMethod.getGenericReturnType();
            if (Checker.hasUnresolvableType(returnType)) {
                throw illegalArgument(
                        "Method return type must not include a type variable or wildcard: %s", returnType);
            }
            if (returnType == void.class) {
                throw illegalArgument("cannot return void.");
            }
            Annotation[] annotations = javaMethod.getAnnotations();
            try {
                return requester.getInstrument().getCaller(returnType, annotations);
            } catch (RuntimeException e) {
                throw errorWithMethod(e, "Unable to create call adapter for %s", returnType);
            }
        }

        private RuntimeException illegalArgument(String message, Object... args) {
            return errorWithMethod(null, message, args);
        }

        /**
         * Formats s with String.format, then appends a new line and "for method" plus the
         * declaring class's simple name and the method name, for example "for method
         * UserApi.login".
         */
        private RuntimeException errorWithMethod(Throwable e, String s, Object... args) {
            s = String.format(s, args);
            return new IllegalArgumentException(s
                    + "\n    for method "
                    + javaMethod.getDeclaringClass().getSimpleName() + "." + javaMethod.getName(), e);
        }

        /**
         * p is zero-based, so p = 0 is reported as "(parameter #1)". The suffix is added before
         * formatting, so placeholders in message still take args.
         */
        private RuntimeException parameterError(int p, String message, Object... args) {
            return illegalArgument(message + " (parameter #" + (p + 1) + ")", args);
        }

        /**
         * Fails when the instrument has no entry for the name; otherwise the entry sets both url
         * and methodCode, which build() checks next.
         */
        private void parseApi(String apiStr) {
            IAPI api = requester.getInstrument().findApi(apiStr);
            if (api == null) {
                throw illegalArgument("api is null");
            }
            this.api = api;
            this.methodCode = api.getMethod();
            this.url = api.getUrl();
        }

        /**
         * Method-level param and header annotations hold entries of the form name:value, split at
         * each colon. "lang:en" adds a handler named lang with the fixed value en. An entry with
         * no colon throws ArrayIndexOutOfBoundsException, and text after a second colon is
         * dropped. Annotations not listed here are ignored.
         */
        private void parseMethodAnnotation(Annotation annotation) {
            if (annotation instanceof API) {
                parseApi(((API) annotation).value());
            } else if (annotation instanceof PostParams) {
                String s[] = ((PostParams) annotation).value();
                for (String param : s) {
                    String ss[] = param.split(":");
                    ParameterHandler.PostParams<PostParams> pp = new ParameterHandler.PostParams<PostParams>(ss[0], ss[1]);
                    parameterHandlers.add(pp);
                }
            } else if (annotation instanceof GetParams) {
                String s[] = ((GetParams) annotation).value();
                for (String param : s) {
                    String ss[] = param.split(":");
                    ParameterHandler.PostParams<PostParams> pp = new ParameterHandler.PostParams<PostParams>(ss[0], ss[1]);
                    parameterHandlers.add(pp);
                }
            } else if (annotation instanceof PutParams) {
                String s[] = ((PutParams) annotation).value();
                for (String param : s) {
                    String ss[] = param.split(":");
                    ParameterHandler.PostParams<PostParams> pp = new ParameterHandler.PostParams<PostParams>(ss[0], ss[1]);
                    parameterHandlers.add(pp);
                }
            } else if (annotation instanceof DeleteParams) {
                String s[] = ((DeleteParams) annotation).value();
                for (String param : s) {
                    String ss[] = param.split(":");
                    ParameterHandler.PostParams<PostParams> pp = new ParameterHandler.PostParams<PostParams>(ss[0], ss[1]);
                    parameterHandlers.add(pp);
                }
            } else if (annotation instanceof Header) {
                String s[] = ((Header) annotation).value();
                for (String param : s) {
                    String ss[] = param.split(":");
                    ParameterHandler.Headers<Header> pp = new ParameterHandler.Headers<Header>(ss[0], ss[1]);
                    parameterHandlers.add(pp);
                }
            } else if (annotation instanceof APIv2) {
                apiV2 = true;
            } else if (annotation instanceof UserDefinedHeader) {
                userDefinedHeader = true;
            } else if (annotation instanceof HeaderOrderBy) {
                headerOrderBy = ((HeaderOrderBy) annotation).value();
            } else if (annotation instanceof ParamsOrderBy) {
                paramsOrderBy = ((ParamsOrderBy) annotation).value();
            } else if (annotation instanceof PureRequest) {
                pureRequest = true;
            }
        }

        private ParameterHandler<?> parseParameter(int p, Type type,
                                                   Annotation[] annotations) {
            ParameterHandler<?> result = null;
            boolean isNullParamIgnore = false;
            for (Annotation annotation : annotations) {
                if (annotation instanceof NullIgnore) {
                    isNullParamIgnore = true;
                    continue;
                }

                ParameterHandler<?> annotationAction = parseParamAnnotation(p, type, annotation);

                if (annotationAction == null) {
                    continue;
                }

                if (result != null) {
                    throw parameterError(p, "only support one annotations");
                }

                result = annotationAction;
            }

            if (result == null) {
                throw parameterError(p, "No annotation found");
            }
            result.setNullIgnore(isNullParamIgnore);
            return result;
        }

        /**
         * If StringUtils.isNull reports the first value of GetParams, PostParams, PutParams or
         * DeleteParams as null, the whole argument becomes the request body through PureParams;
         * otherwise that value names a single field. An annotation with an empty value array
         * throws on value[0]. Returns null for any other annotation so that parseParameter can
         * skip it.
         */
        private ParameterHandler<?> parseParamAnnotation(int p, Type type, Annotation annotation) {
            if (annotation instanceof GetParams) {
                String[] value = ((GetParams) annotation).value();
                if (StringUtils.isNull(value[0])) {
                    ParameterHandler.PureParams<GetParams> pureParams = new ParameterHandler.PureParams<GetParams>();
                    pureParams.setType(type);
                    return pureParams;
                }
                ParameterHandler.GetParams<GetParams> getParams = new ParameterHandler.GetParams<GetParams>(value[0]);
                getParams.setType(type);
                return getParams;
            } else if (annotation instanceof PostParams) {
                String[] value = ((PostParams) annotation).value();
                if (StringUtils.isNull(value[0])) {
                    ParameterHandler.PureParams<GetParams> pureParams = new ParameterHandler.PureParams<GetParams>();
                    pureParams.setType(type);
                    return pureParams;
                }
                ParameterHandler.PostParams<PostParams> postParams = new ParameterHandler.PostParams<PostParams>(value[0]);
                postParams.setType(type);
                return postParams;
            } else if (annotation instanceof PutParams) {
                String[] value = ((PutParams) annotation).value();
                if (StringUtils.isNull(value[0])) {
                    ParameterHandler.PureParams<GetParams> pureParams = new ParameterHandler.PureParams<GetParams>();
                    pureParams.setType(type);
                    return pureParams;
                }
                ParameterHandler.PutParams<PutParams> putParams = new ParameterHandler.PutParams<PutParams>(value[0]);
                putParams.setType(type);
                return putParams;
            } else if (annotation instanceof DeleteParams) {
                String[] value = ((DeleteParams) annotation).value();
                if (StringUtils.isNull(value[0])) {
                    ParameterHandler.PureParams<GetParams> pureParams = new ParameterHandler.PureParams<GetParams>();
                    pureParams.setType(type);
                    return pureParams;
                }
                ParameterHandler.DeleteParams<PutParams> putParams = new ParameterHandler.DeleteParams<PutParams>(value[0]);
                putParams.setType(type);
                return putParams;
            } else if (annotation instanceof Header) {
                String[] value = ((Header) annotation).value();
                // Header parameters must be single values: Iterable types and arrays are rejected,
                // and the handler is given no type.
                if (Iterable.class.isAssignableFrom(Checker.getRawType(type))) {
                    throw parameterError(p, "not support array current");
                }
                if (Checker.getRawType(type).isArray()) {
                    throw parameterError(p, "not support array current");
                }
                ParameterHandler.Headers<Header> headers = new ParameterHandler.Headers<Header>(value[0]);
                return headers;
            }
            return null;
        }

        /**
         * Steps run in a fixed order. The call adapter is created first. Method annotations are
         * parsed next, and they must set url and methodCode before those are checked. Parameter
         * handlers are appended last.
         */
        public ManagerMethod build() {
            callAdapter = createCallAdapter();
            returnType = callAdapter.getResponseType();
            parameterHandlers = new ArrayList<>();
            for (Annotation annotation : methodAnnotations) {
                parseMethodAnnotation(annotation);
            }
            // Taken before any parameter is parsed, so that fillParams skips exactly the fixed
            // handlers added above.
            firstParamIndex = parameterHandlers.size();

            // url is set only by parseApi, so a method without an API annotation reaches this
            // check with url unset.
            if (StringUtils.isNull(url)) {
                throw illegalArgument("url is null!!!");
            }

            // methodCode starts at 0, so this fails only when the API entry reports -1.
            if (methodCode == -1) {
                throw illegalArgument("method is null!!!");
            }

            int parameterCount = parameterAnnotations.length;

            // The generic type of each parameter must be fully resolved, and the parameter must
            // carry exactly one handler annotation.
            for (int p = 0; p < parameterCount; p++) {
                Type parameterType = parameterTypes[p];
                if (Checker.hasUnresolvableType(parameterType)) {
                    throw parameterError(p, "Parameter type must not include a type variable or wildcard: %s",
                            parameterType);
                }

                Annotation[] parameterAnnotations = this.parameterAnnotations[p];
                if (parameterAnnotations == null) {
                    throw parameterError(p, "No annotation found.");
                }

                ParameterHandler<?> parameterHandler = parseParameter(p, parameterType, parameterAnnotations);
                parameterHandlers.add(parameterHandler);
            }

            ManagerMethod<T> managerMethod = new ManagerMethod<>(this);
            return managerMethod;
        }
    }
}
