package com.oblatia.sdk.common.http.mountain;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;

/**
 * A request being built: method, path (or absolute URL), query parameters, headers, and a body
 * (text) or form fields. build() gives the call that runs it.
 */
public class RequestBuilder {

    /** The media type of a JSON body, and the Content-Type header value that names it. */
    public static final String PROTOCOL_TYPE = "application/json";
    public static final String PROTOCOL_CONTENT_TYPE = PROTOCOL_TYPE + "; charset=utf-8";

    private final Mountain mountain;
    private String method = "GET";
    private String path = "";
    private String url;
    private String body;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> form = new LinkedHashMap<>();
    private boolean acceptErrorResponse;
    private Object tag;

    RequestBuilder(Mountain mountain) {
        this.mountain = mountain;
    }

    /** A builder for an absolute URL outside any Mountain, e.g. to gather headers for it. */
    public RequestBuilder(HttpUrl url, MediaType contentType, Headers headers) {
        this.mountain = null;
        this.url = url == null ? null : url.toString();
        if (contentType != null) {
            addHeader("Content-Type", contentType.toString());
        }
        if (headers != null) {
            for (String name : headers.names()) {
                String value = null;
                for (String v : headers.values(name)) {
                    value = value == null ? v : value + ", " + v;
                }
                addHeader(name, value);
            }
        }
    }

    Mountain getMountain() {
        return mountain;
    }

    // ---- target ----

    /** Whether a cached response may answer; false asks for a fresh one (Cache-Control: no-cache). */
    public RequestBuilder cache(boolean useCache) {
        if (useCache) {
            removeHeader("Cache-Control");
        } else {
            addHeader("Cache-Control", "no-cache");
        }
        return this;
    }

    public RequestBuilder method(String method) {
        this.method = method == null ? "GET" : method.toUpperCase();
        return this;
    }

    public RequestBuilder setMethod(String method) {
        return method(method);
    }

    public String getMethod() {
        return method;
    }

    String getPath() {
        return path;
    }

    public RequestBuilder path(String path) {
        this.path = path == null ? "" : path;
        return this;
    }

    public RequestBuilder setPath(String path) {
        return path(path);
    }

    /** An absolute URL, used instead of the host and path. */
    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder setUrl(String url) {
        return url(url);
    }

    /** The URL the request goes to, without its query parameters. */
    public String getUrl() {
        if (url != null && !url.isEmpty()) {
            return url;
        }
        String host = mountain.getHost();
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        if (host.endsWith("/") && path.startsWith("/")) {
            return host + path.substring(1);
        }
        if (!host.endsWith("/") && !path.startsWith("/") && !path.isEmpty()) {
            return host + "/" + path;
        }
        return host + path;
    }

    // ---- body ----

    public RequestBuilder body(String body) {
        this.body = body;
        return this;
    }

    public RequestBuilder setBody(String body) {
        return body(body);
    }

    public String getBody() {
        return body;
    }

    /** A request that sends data (not a GET). */
    public boolean isDynamicRequest() {
        return !"GET".equals(method) && !"HEAD".equals(method);
    }

    /** A body that is a JSON object, whose fields may travel as parameters. */
    public boolean hasDynamicParams() {
        return body != null && body.trim().startsWith("{");
    }

    // ---- query parameters ----

    public RequestBuilder addParam(String key, Object value) {
        if (key != null) {
            if (value == null) {
                params.remove(key);
            } else {
                params.put(key, String.valueOf(value));
            }
        }
        return this;
    }

    public RequestBuilder addStringParam(String key, String value) {
        return addParam(key, value);
    }

    public RequestBuilder addIntParam(String key, int value) {
        return addParam(key, value);
    }

    public RequestBuilder addLongParam(String key, long value) {
        return addParam(key, value);
    }

    public RequestBuilder addFloatParam(String key, float value) {
        return addParam(key, value);
    }

    public RequestBuilder addDoubleParam(String key, double value) {
        return addParam(key, value);
    }

    public RequestBuilder addBooleanParam(String key, boolean value) {
        return addParam(key, value);
    }

    Map<String, String> getParams() {
        return params;
    }

    // ---- headers ----

    public RequestBuilder addHeader(String name, Object value) {
        if (name != null) {
            headers.put(name, value == null ? "" : String.valueOf(value));
        }
        return this;
    }

    public RequestBuilder putHeader(String name, Object value) {
        return addHeader(name, value);
    }

    public RequestBuilder addHeaderString(String name, String value) {
        return addHeader(name, value);
    }

    public RequestBuilder addHeaderInt(String name, Integer value) {
        return addHeader(name, value);
    }

    public RequestBuilder addHeaderLong(String name, Long value) {
        return addHeader(name, value);
    }

    public RequestBuilder addHeaderFloat(String name, Float value) {
        return addHeader(name, value);
    }

    public RequestBuilder addHeaderDouble(String name, Double value) {
        return addHeader(name, value);
    }

    public RequestBuilder addHeaderBoolean(String name, Boolean value) {
        return addHeader(name, value);
    }

    public RequestBuilder removeHeader(String name) {
        headers.remove(name);
        return this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** The headers as OkHttp headers. */
    public Headers.Builder getHeadersBuilder() {
        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.add(header.getKey(), header.getValue());
        }
        return builder;
    }

    // ---- form fields ----

    public RequestBuilder addForm(String name, Object value) {
        if (name != null) {
            form.put(name, value == null ? "" : String.valueOf(value));
        }
        return this;
    }

    public RequestBuilder addFormString(String name, String value) {
        return addForm(name, value);
    }

    public RequestBuilder addFormInt(String name, Integer value) {
        return addForm(name, value);
    }

    public RequestBuilder addFormLong(String name, Long value) {
        return addForm(name, value);
    }

    public RequestBuilder addFormFloat(String name, Float value) {
        return addForm(name, value);
    }

    public RequestBuilder addFormDouble(String name, Double value) {
        return addForm(name, value);
    }

    public RequestBuilder addFormBoolean(String name, Boolean value) {
        return addForm(name, value);
    }

    Map<String, String> getForm() {
        return form;
    }

    /** A form request: no body of its own, its fields go out as the form body Mountain builds. */
    public boolean isMultipart() {
        return body == null && !form.isEmpty();
    }

    // ---- handling ----

    /** With true, an error status still hands the body to the caller as a result. */
    public RequestBuilder acceptErrorResponse(boolean accept) {
        this.acceptErrorResponse = accept;
        return this;
    }

    boolean isAcceptErrorResponse() {
        return acceptErrorResponse;
    }

    public RequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    Object getTag() {
        return tag;
    }

    public IQuavolixCall<Object> build() {
        return new MountainCall<Object>(this, Object.class);
    }
}
