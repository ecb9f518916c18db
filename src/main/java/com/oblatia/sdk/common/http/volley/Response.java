package com.oblatia.sdk.common.http.volley;

/**
 * The outcome of a request: the parsed result with its status and cache entry, or the error.
 */
public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final int statusCode;
    public final T result;
    public final Cache.Entry entry;
    public final VolleyError error;
    /** True when the cache answered and a fresh copy is still on its way. */
    public boolean intermediate;

    private Response(int statusCode, T result, Cache.Entry entry, VolleyError error) {
        this.statusCode = statusCode;
        this.result = result;
        this.entry = entry;
        this.error = error;
    }

    public static <T> Response<T> success(int statusCode, T result, Cache.Entry entry) {
        return new Response<>(statusCode, result, entry, null);
    }

    public static <T> Response<T> success(T result, Cache.Entry entry) {
        return success(200, result, entry);
    }

    public static <T> Response<T> error(VolleyError error) {
        int status = error != null && error.networkResponse != null ? error.networkResponse.statusCode : -1;
        return new Response<>(status, null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
