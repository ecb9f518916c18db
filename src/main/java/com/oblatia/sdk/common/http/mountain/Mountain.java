/*
 * Builds and sends HTTP requests for one base URL through a shared OkHttp client. A request starts
 * as a RequestBuilder, either from newRequest or from a call on an API interface made by create.
 * perform passes it through each RequestBuilderExecutor from RequestExecutorManager and turns it
 * into an OkHttp request with the protocol's headers and the builder's. It then sends the request,
 * lets the same executors change the Response, and reads its body into the wanted type with
 * fastjson. Background work and the host switch come from the static IMountainMaker when one is
 * set.
 */
package com.oblatia.sdk.common.http.mountain;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.mountain.http.Body;
import com.oblatia.sdk.common.http.mountain.http.GET;
import com.oblatia.sdk.common.http.mountain.http.POST;
import com.oblatia.sdk.common.http.mountain.http.Query;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Requests to one host over OkHttp: built by hand (newRequest) or declared as an API interface
 * (create). Every request passes the {@link RequestExecutorManager} interceptors and carries the
 * headers of the Mountain's business protocol. The app's {@link IMountainMaker} may switch the
 * host and run the background work. Several factories keep the names their callers use.
 */
public class Mountain {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType TEXT_TYPE = MediaType.parse("text/plain; charset=utf-8");
    /**
     * A Handler on the main looper; onMain posts through it, so work runs later even when called
     * from the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Fallback pool for background work when no maker is set.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    /**
     * Guarded by the class lock, since addInterceptor and client are both synchronized.
     */
    private static final List<Interceptor> OKHTTP_INTERCEPTORS = new ArrayList<>();

    private static volatile IMountainMaker maker;
    private static volatile boolean debug;
    /**
     * Built lazily from the interceptor list and reset to null when that list grows, so the next
     * request gets a client with the new interceptor.
     */
    private static OkHttpClient client;

    private final String baseUrl;
    private final HttpBizProtocol protocol;

    private Mountain(String baseUrl, HttpBizProtocol protocol) {
        // A null base URL is kept as the empty string.
        this.baseUrl = baseUrl == null ? "" : baseUrl;
        this.protocol = protocol;
    }

    // ---- factories ----

    public static Mountain create(String baseUrl, HttpBizProtocol protocol) {
        return new Mountain(baseUrl, protocol);
    }

    public static Mountain from(String baseUrl, HttpBizProtocol protocol) {
        return create(baseUrl, protocol);
    }

    public static Mountain with(String baseUrl, HttpBizProtocol protocol) {
        return create(baseUrl, protocol);
    }

    /**
     * The one-argument factories make a Mountain with no protocol, so its requests carry only
     * their own headers.
     */
    public static Mountain with(String baseUrl) {
        return create(baseUrl, null);
    }

    public static Mountain getInstance(String baseUrl) {
        return create(baseUrl, null);
    }

    public static Mountain forHost(String baseUrl) {
        return create(baseUrl, null);
    }

    public static Mountain withHost(String baseUrl) {
        return create(baseUrl, null);
    }

    public static Mountain of(String baseUrl) {
        return create(baseUrl, null);
    }

    // ---- settings of all requests ----

    public static void setMaker(IMountainMaker value) {
        maker = value;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    /** Adds an OkHttp interceptor to every request from now on. */
    public static synchronized void addInterceptor(Interceptor interceptor) {
        // Null interceptors and ones already added are ignored.
        if (interceptor != null && !OKHTTP_INTERCEPTORS.contains(interceptor)) {
            OKHTTP_INTERCEPTORS.add(interceptor);
            client = null;
        }
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS);
            for (Interceptor interceptor : OKHTTP_INTERCEPTORS) {
                builder.addInterceptor(interceptor);
            }
            client = builder.build();
        }
        return client;
    }

    static void runInBackground(String name, Runnable work) {
        // Read once, so the null check and the call use the same maker.
        IMountainMaker current = maker;
        if (current != null) {
            current.submitTask("mountain", name, work);
        } else {
            BACKGROUND.execute(work);
        }
    }

    static void onMain(Runnable work) {
        MAIN.post(work);
    }

    // ---- requests ----

    /** The host requests go to: the one the app switches it to, else the one given. */
    public String getHost() {
        IMountainMaker current = maker;
        String switched = current == null ? null : current.getHost(baseUrl);
        // No maker, or a null or empty answer from it, keeps the base URL.
        return switched == null || switched.isEmpty() ? baseUrl : switched;
    }

    public RequestBuilder newRequest() {
        return new RequestBuilder(this);
    }

    public RequestBuilder newBuilder() {
        return newRequest();
    }

    public RequestBuilder newCallBuilder() {
        return newRequest();
    }

    <T> Response<T> perform(RequestBuilder builder, Type resultType, MountainCall<T> owner) throws IOException {
        RequestBuilder request = builder;
        // One snapshot serves both the request pass and the response pass, so an executor added in
        // between takes part in neither.
        List<RequestBuilderExecutor> interceptors = RequestExecutorManager.getInstance().snapshot();
        for (RequestBuilderExecutor interceptor : interceptors) {
            RequestBuilder changed = interceptor.preprocessRequest(request);
            // An executor that returns null leaves the request as it was.
            request = changed == null ? request : changed;
        }
        HttpUrl parsed = HttpUrl.parse(request.getUrl());
        if (parsed == null) {
            // The URL is taken from the builder after every executor has run, and text OkHttp
            // cannot parse fails here before any network work.
            throw new IOException("not a URL: " + request.getUrl());
        }
        HttpUrl.Builder url = parsed.newBuilder();
        for (Map.Entry<String, String> param : request.getParams().entrySet()) {
            // Params always go into the query string, whatever the method.
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        Request.Builder okRequest = new Request.Builder().url(url.build());
        if (protocol != null) {
            Map<String, String> protocolHeaders = protocol.generate();
            if (protocolHeaders != null) {
                for (Map.Entry<String, String> header : protocolHeaders.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        okRequest.header(header.getKey(), header.getValue());
                    }
                }
            }
        }
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            // Builder headers are set after protocol headers, and header replaces by name, so a
            // builder header overrides a protocol header with the same name.
            okRequest.header(header.getKey(), header.getValue());
        }
        String method = request.getMethod();
        RequestBody body = null;
        if (request.getBody() != null) {
            String text = request.getBody().trim();
            // The media type is chosen from the trimmed text, but the untrimmed text is sent; e.g.
            // "  {"a":1}" goes out as JSON with its leading spaces.
            body = RequestBody.create(text.startsWith("{") || text.startsWith("[") ? JSON_TYPE : TEXT_TYPE, request.getBody());
        } else if (!request.getForm().isEmpty()) {
            // A form is built only when there is no text body.
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> field : request.getForm().entrySet()) {
                form.add(field.getKey(), field.getValue());
            }
            body = form.build();
        }
        boolean needsBody = "POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method);
        if (needsBody && body == null) {
            // OkHttp refuses POST, PUT and PATCH without a body, so these get an empty text body.
            body = RequestBody.create(TEXT_TYPE, "");
        }
        // Only POST, PUT, PATCH and DELETE carry a body; for GET and other methods any body built
        // above is dropped, since OkHttp rejects a body there.
        okRequest.method(method, needsBody || "DELETE".equals(method) ? body : null);
        Request sent = okRequest.build();
        okhttp3.Call call = client().newCall(sent);
        if (owner != null) {
            // Hands the OkHttp call to the owning MountainCall before it runs.
            owner.setRunning(call);
        }
        Response<T> response;
        boolean ok;
        // The answer is closed when the block ends, after its body has been read into a string.
        try (okhttp3.Response answer = call.execute()) {
            ok = answer.isSuccessful();
            String text = answer.body() == null ? null : answer.body().string();
            response = new Response<T>(sent, answer.code(), text, call.isCanceled(), request.getTag(), null);
        }
        for (RequestBuilderExecutor interceptor : interceptors) {
            @SuppressWarnings("unchecked")
            Response<T> changed = interceptor.interceptResponse(response);
            response = changed == null ? response : changed;
        }
        try {
            // Parses what the Response holds after the executors ran, so an executor that replaces
            // the response changes what is parsed.
            response.setResult(this.<T>parse(response.getBody(), resultType));
        } catch (RuntimeException e) {
            // A body that cannot be read fails the call only on a 2xx answer; for an error status,
            // e.g. a 500 with an HTML page, the Response is returned without a result.
            if (ok) {
                throw new IOException("answer could not be read", e);
            }
        }
        return response;
    }

    @SuppressWarnings("unchecked")
    private <T> T parse(String text, Type type) {
        // Null text, or a null, Object or String type, returns the text unparsed, so a call with
        // no result type gets the body text.
        if (text == null || type == null || type == Object.class || type == String.class) {
            return (T) text;
        }
        try {
            // fastjson reads the text into the full generic type, e.g. a List of a bean class for
            // a List<User> result.
            return JSON.parseObject(text, type);
        } catch (RuntimeException e) {
            throw e;
        }
    }

    // ---- API interfaces ----

    /**
     * An implementation of api whose methods, marked {@link GET} or {@link POST} with a path,
     * return a {@link Call} of the type the answer is read into; {@link Query} parameters go to
     * the query and the {@link Body} parameter is the body.
     */
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Object methods such as toString, equals and hashCode run on this handler and
                // send no request.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                RequestBuilder builder = newRequest();
                GET get = method.getAnnotation(GET.class);
                POST post = method.getAnnotation(POST.class);
                if (get != null) {
                    builder.method("GET").path(get.value());
                } else if (post != null) {
                    builder.method("POST").path(post.value());
                } else {
                    // A method marked neither GET nor POST fails when it is called, not when the
                    // proxy is made.
                    throw new IllegalArgumentException(method.getName() + " is marked neither GET nor POST");
                }
                Annotation[][] annotations = method.getParameterAnnotations();
                // Parameters without Query or Body are ignored; args is null for methods without
                // parameters.
                for (int i = 0; args != null && i < args.length; i++) {
                    for (Annotation annotation : annotations[i]) {
                        if (annotation instanceof Query) {
                            builder.addParam(((Query) annotation).value(), args[i]);
                        } else if (annotation instanceof Body) {
                            builder.body(bodyText(args[i]));
                        }
                    }
                }
                Type resultType = Object.class;
                Type returnType = method.getGenericReturnType();
                if (returnType instanceof ParameterizedType) {
                    // The first type argument of the return type is the result type: Call<User>
                    // reads the body into User, while a non-generic return type keeps Object and
                    // passes the text through.
                    resultType = ((ParameterizedType) returnType).getActualTypeArguments()[0];
                }
                // The call is returned unsent; the caller runs it with execute or enqueue.
                return new ApiCall<Object>(builder, resultType);
            }
        });
    }

    private static String bodyText(Object value) throws IOException {
        if (value == null) {
            return null;
        }
        if (value instanceof RequestBody) {
            // A ready RequestBody is written out and read back as UTF-8 text, so its own media
            // type is not kept and perform picks JSON or plain text again.
            okio.Buffer buffer = new okio.Buffer();
            ((RequestBody) value).writeTo(buffer);
            return buffer.readUtf8();
        }
        if (value instanceof CharSequence) {
            return value.toString();
        }
        // Gson's own trees (JsonObject, JsonArray) as the body or as a value of a body map are
        // written by Gson: fastjson would read them as beans.
        if (value instanceof com.google.gson.JsonElement || (value instanceof java.util.Map
                && hasGsonTree(((java.util.Map<?, ?>) value).values()))) {
            return new com.google.gson.Gson().toJson(value);
        }
        // Any other object, such as a bean, map or list, is written as JSON by fastjson.
        return JSON.toJSONString(value);
    }

    private static boolean hasGsonTree(java.util.Collection<?> values) {
        // Checks only the map's direct values; a Gson tree nested deeper goes to fastjson.
        for (Object item : values) {
            if (item instanceof com.google.gson.JsonElement) {
                return true;
            }
        }
        return false;
    }
}
