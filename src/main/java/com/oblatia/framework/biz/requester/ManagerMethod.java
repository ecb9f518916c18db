/*
 * Turns one reflected interface method into a reusable request description. Builder reads the
 * method's annotations once and resolves the API entry that gives the URL and HTTP method. It asks
 * the requester for a caller that matches the return type and builds an ordered list of parameter
 * handlers. Fixed name:value entries from method annotations fill the front of that list, and one
 * handler per method parameter follows, so paramStartIndex marks where the argument-bound handlers
 * begin. Every call of the method shares the built object, and applyParams writes one call's
 * arguments into the shared handlers, so callers must hold the object's lock from applyParams
 * until the handlers have been applied.
 */
package com.oblatia.framework.biz.requester;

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
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.http.IAPI;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ManagerMethod<T> {
    RequestCaller<?> requestCaller;
    String url;
    /**
     * Handlers in apply order: indexes below paramStartIndex are fixed entries from method
     * annotations whose values are set at build time, and the rest map one-to-one to the method's
     * arguments.
     */
    ArrayList<ParameterHandler<?>> parameterHandlers;
    IAPI api;
    int httpMethod;
    /**
     * Count of fixed handlers, which is where applyParams starts writing arguments; the
     * constructor always overwrites this initializer with the builder's parameterCount.
     */
    int paramStartIndex = 0;
    /**
     * Set through setCachedResult; whenever it is non-null, QuavolixHttpCall returns it as a
     * successful result without sending a request.
     */
    Object cachedResult;
    boolean rawRequest;
    /**
     * When true, QuavolixHttpCall skips the CompatParams adaptation of params and protocol.
     */
    boolean userDefinedHeader;

    /**
     * Passed to RequestBuilder to pick map types: 0 is HashMap, 1 is LinkedHashMap in insertion
     * order, 2 is TreeMap sorted by key, and any other value falls back to HashMap.
     */
    int headerOrderBy;
    int paramsOrderBy;
    /**
     * Passed to RequestBuilder as its useForm flag, so post, put and delete fields go to form
     * parameters instead of a JSON body.
     */
    boolean pureRequest;

    /**
     * Copies the builder's results and is only called from Builder.build, after all parsing and
     * checks have passed.
     */
    ManagerMethod(Builder<T> builder) {
        this.requestCaller = builder.requestCaller;
        this.url = builder.url;
        this.httpMethod = builder.httpMethod;
        this.parameterHandlers = builder.parameterHandlers;
        this.paramStartIndex = builder.parameterCount;
        this.api = builder.api;
        // A method marked APIv2 is stored as a raw request, which skips the compat wrapping in
        // QuavolixHttpCall.
        this.rawRequest = builder.apiV2;
        this.userDefinedHeader = builder.userDefinedHeader;

        this.headerOrderBy = builder.headerOrderBy;
        this.paramsOrderBy = builder.paramsOrderBy;
        this.pureRequest = builder.pureRequest;
    }

    /**
     * Collects everything needed for one method; the final fields are read from the Method at
     * construction, and build and the parse methods it calls fill in the rest.
     */
    static final class Builder<T> {
        final Requester requester;
        final Method targetMethod;
        final Annotation[] methodAnnotations;
        final Annotation[][] parameterAnnotations;
        final Type[] parameterTypes;

        RequestCaller<?> requestCaller;
        Type returnType;
        ArrayList<ParameterHandler<?>> parameterHandlers;

        int httpMethod;
        String url;
        boolean apiV2 = false;
        IAPI api;
        int headerOrderBy = 0;
        int paramsOrderBy = 0;
        boolean userDefinedHeader = false;
        boolean pureRequest = false;

        /**
         * Set in build to the number of handlers made from method annotations, before any
         * parameter handler is added.
         */
        int parameterCount = 0;

        public Builder(Requester requester, Method targetMethod) {
            this.requester = requester;
            this.targetMethod = targetMethod;
            this.methodAnnotations = targetMethod.getAnnotations();
            this.parameterTypes = targetMethod.getGenericParameterTypes();
            this.parameterAnnotations = targetMethod.getParameterAnnotations();
        }

        /**
         * Rejects return types that contain type variables or wildcards, and void, then delegates
         * to the instrument's getCaller; a RuntimeException from that lookup is rethrown with the
         * return type and method name as context.
         */
        private RequestCaller<?> createCallAdapter() {
            Type returnType = targetMethod.getGenericReturnType();
            if (Checker.hasUnresolvableType(returnType)) {
                throw this.errorWithMessage(
                        "Method return type must not include a type variable or wildcard: %s",
                        returnType);
            }

            if (returnType == void.class) {
                throw this.errorWithMessage("cannot return void.");
            }

            Annotation[] annotations = targetMethod.getAnnotations();
            try {
                return requester.getInstrument().getCaller(returnType, annotations);
            } catch (RuntimeException e) {
                throw createException(e, "Unable to create call adapter for %s", returnType);
            }

        }

        /**
         * Method-level annotations either set flags or add fixed "name:value" handlers. Header
         * entries become Headers handlers; every other fixed entry becomes a PostParams handler.
         */
        private void parseMethodAnnotation(Annotation annotation) {
            if (annotation instanceof API) {
                parseApi(((API) annotation).value());
            } else if (annotation instanceof PostParams) {
                String[] postParamArray = ((PostParams) annotation).value();
                for (String s : postParamArray) {
                    // Splitting on ':' gives the name and the value, e.g. "page:1" becomes a
                    // handler named page with value 1; an entry with no colon makes sArray[1]
                    // throw ArrayIndexOutOfBoundsException.
                    String[] sArray = s.split(":");
                    ParameterHandler<String> parameterHandler = new ParameterHandler.PostParams<String>(sArray[0], sArray[1]);
                    parameterHandlers.add(parameterHandler);
                }

            } else if (annotation instanceof GetParams) {
                String[] getParamArray = ((GetParams) annotation).value();
                for (String s : getParamArray) {
                    String[] sArray = s.split(":");
                    ParameterHandler<String> parameterHandler = new ParameterHandler.PostParams<String>(sArray[0], sArray[1]);
                    parameterHandlers.add(parameterHandler);
                }

            } else if (annotation instanceof PutParams) {
                String[] postParamArray = ((PutParams) annotation).value();
                for (String s : postParamArray) {
                    String[] sArray = s.split(":");
                    ParameterHandler<String> parameterHandler = new ParameterHandler.PostParams<String>(sArray[0], sArray[1]);
                    parameterHandlers.add(parameterHandler);
                }

            } else if (annotation instanceof DeleteParams) {
                String[] postParamArray = ((DeleteParams) annotation).value();
                for (String s : postParamArray) {
                    String[] sArray = s.split(":");
                    ParameterHandler<String> parameterHandler = new ParameterHandler.PostParams<String>(sArray[0], sArray[1]);
                    parameterHandlers.add(parameterHandler);
                }
            } else if (annotation instanceof Header) {
                String[] headerArray = ((Header) annotation).value();
                for (String s : headerArray) {
                    String[] sArray = s.split(":");
                    // These fixed headers go into the same handler list and reach
                    // RequestBuilder.addHeader when the handlers are applied.
                    ParameterHandler<String> parameterHandler = new ParameterHandler.Headers<String>(sArray[0], sArray[1]);
                    parameterHandlers.add(parameterHandler);
                }
            } else if (annotation instanceof APIv2) {
                // Marks the method as raw; QuavolixHttpCall.isCanceled returns this flag, which
                // selects the Data parsers and skips the compat adaptation.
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

        /**
         * Looks the annotation value up through the instrument; a missing entry fails the build,
         * otherwise url, httpMethod and api all come from the entry found.
         */
        private void parseApi(String apiString) {
            IAPI tempApi = this.requester.getInstrument().findApi(apiString);
            if (tempApi == null) {
                throw this.errorWithMessage("api is null");
            }
            api = tempApi;
            httpMethod = tempApi.getMethod();
            url = tempApi.getUrl();
        }

        public ManagerMethod build() {
            // The caller adapter is resolved first, so a bad return type fails before any
            // annotation is read.
            requestCaller = createCallAdapter();
            returnType = requestCaller.getResponseType();
            // The list is created here, so the parse methods that add to it must only run from
            // build after this line.
            parameterHandlers = new ArrayList<ParameterHandler<?>>();

            for (Annotation annotation : methodAnnotations) {
                this.parseMethodAnnotation(annotation);
            }

            // handlers from method annotations come before the per-parameter handlers
            parameterCount = parameterHandlers.size();

            // Without an API annotation url stays null and the build fails here; the next check
            // rejects an API entry whose getMethod returned -1.
            if (StringToolUtils.isEmpty(url)) {
                throw this.errorWithMessage("url is null!!!");
            }
            if (this.httpMethod == -1) {
                throw this.errorWithMessage("method is null!!!");
            }

            int count = parameterAnnotations.length;
            Type parameterType;
            Annotation[] annotations;
            ParameterHandler<?> parameterHandler;
            // Parameters are processed in declaration order, so the handler for argument k lands
            // at index parameterCount + k, which applyParams relies on.
            for (int i = 0; i < count; i++) {
                parameterType = parameterTypes[i];
                if (Checker.hasUnresolvableType(parameterType)) {
                    throw this.parameterError(i, "Parameter type must not include a type variable or wildcard: %s",
                            parameterType);
                }
                annotations = parameterAnnotations[i];
                if (annotations == null) {
                    throw this.parameterError(i, "No annotation found.");
                }


                // Each parameter yields exactly one handler or the build throws, which keeps the
                // number of argument-bound handlers equal to the number of arguments.
                parameterHandler = this.parseParameterAnnotations(i, parameterType, annotations);
                parameterHandlers.add(parameterHandler);

            }

            return new ManagerMethod(this);
        }

        /**
         * Maps one parameter annotation to a handler and returns null for annotations it does not
         * know, which the caller skips. For the four param annotations, an empty first value makes
         * the whole argument the request body through PureParams; otherwise the first value is the
         * field name. A value array with no elements makes valueArrays[0] throw.
         */
        private ParameterHandler<?> parseParameterAnnotation(int i, Type paramType, Annotation annotation) {
            ParameterHandler<? extends Object> handle = null;
            if (annotation instanceof GetParams) {
                String[] valueArrays = ((GetParams) annotation).value();
                if (StringToolUtils.isEmpty(valueArrays[0])) {
                    handle = new ParameterHandler.PureParams<>();
                    handle.setType(paramType);
                } else {
                    handle = new ParameterHandler.GetParams<>(valueArrays[0]);
                    handle.setType(paramType);
                }
            } else if (annotation instanceof PostParams) {
                String[] valueArrays = ((PostParams) annotation).value();
                if (StringToolUtils.isEmpty(valueArrays[0])) {
                    handle = new ParameterHandler.PureParams<>();
                    handle.setType(paramType);
                } else {
                    handle = new ParameterHandler.PostParams<>(valueArrays[0]);
                    handle.setType(paramType);
                }
            } else if (annotation instanceof PutParams) {
                String[] valueArrays = ((PutParams) annotation).value();
                if (StringToolUtils.isEmpty(valueArrays[0])) {
                    handle = new ParameterHandler.PureParams<>();
                    handle.setType(paramType);
                } else {
                    handle = new ParameterHandler.PutParams<>(valueArrays[0]);
                    handle.setType(paramType);
                }
            } else if (annotation instanceof DeleteParams) {
                String[] valueArrays = ((DeleteParams) annotation).value();
                if (StringToolUtils.isEmpty(valueArrays[0])) {
                    handle = new ParameterHandler.PureParams<>();
                    handle.setType(paramType);
                } else {
                    handle = new ParameterHandler.DeleteParams<>(valueArrays[0]);
                    handle.setType(paramType);
                }
            } else if (annotation instanceof Header) {
                String[] valueArrays = ((Header) annotation).value();
                // Header parameters must be single values, so any Iterable or array type is
                // rejected; no parameter type is stored on this handler.
                Class arrayType = Checker.getRawType(paramType);
                if (Iterable.class.isAssignableFrom(arrayType)) {
                    throw this.parameterError(i, "not support array current");
                } else if (arrayType.isArray()) {
                    throw this.parameterError(i, "not support array current");
                } else {
                    handle = new ParameterHandler.Headers<>(valueArrays[0]);
                }
            }
            return handle;
        }

        private ParameterHandler<?> parseParameterAnnotations(int i, Type paramType, Annotation[] annotations) {
            ParameterHandler<?> handle = null;
            boolean isIgnoreNull = false;

            for (Annotation annotation : annotations) {
                if (annotation instanceof NullIgnore) {
                    isIgnoreNull = true;
                    continue;
                }
                ParameterHandler<?> item = parseParameterAnnotation(i, paramType, annotation);
                if (item != null) {
                    if (handle != null) {
                        throw this.parameterError(i, "only support one annotations");
                    }
                    handle = item;
                }
            }

            // Also reached when the parameter has no annotations at all or only NullIgnore.
            if (handle == null) {
                throw this.parameterError(i, "No annotation found");
            }
            handle.setNullIgnore(isIgnoreNull);


            return handle;
        }

        private RuntimeException errorWithMessage(String message, Object... args) {
            return createException(null, message, args);
        }

        /**
         * Formats the message with args and appends the declaring class's simple name and the
         * method name, e.g. "cannot return void.\n    for method ExampleApi.getUser"; cause may be
         * null.
         */
        private RuntimeException createException(Throwable cause, String message, Object... args) {
            message = String.format(message, args);
            return new IllegalArgumentException(message +
                    "\n    for " + "method" + ' '
                    + targetMethod.getDeclaringClass().getSimpleName()
                    + '.' + targetMethod.getName(), cause);
        }

        /**
         * p is zero-based, so the first parameter is reported as "(parameter #1)"; the suffix is
         * added before formatting, so args still fill the placeholders in message.
         */
        private RuntimeException parameterError(int p, String message, Object... args) {
            return errorWithMessage(message + " (parameter #" + (p + 1) + ")", args);
        }
    }

    /**
     * Writes args into the argument-bound handlers in order. With 2 fixed handlers and 3
     * parameters, paramStartIndex is 2, the list has 5 entries, and args[0..2] go to handlers
     * 2..4. Fewer args than parameters throws ArrayIndexOutOfBoundsException, and a method with no
     * parameters never reads args.
     */
    public void applyParams(Object... args) {
        int j = 0;
        for (int i = paramStartIndex; i < parameterHandlers.size(); i++) {
            parameterHandlers.get(i).setValue(args[j]);
            j++;
        }
    }

    /**
     * Any non-null value makes later calls of this method return it without a network request;
     * passing null turns that off again.
     */
    public void setCachedResult(Object cachedData) {
        cachedResult = cachedData;
    }
}
