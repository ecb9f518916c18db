package com.oblatia.sdk.common.http.volley;

import com.oblatia.sdk.common.http.volley.toolbox.HttpConfig;
import com.oblatia.sdk.common.http.volley.toolbox.HttpStack;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runs a request on the calling thread: sends it through the stack, retries as its retry policy
 * allows, parses the answer, and keeps what the cache may keep. Errors come back in the
 * {@link Response}, never as exceptions.
 */
public class SyncNetworkPerformer {

    private final HttpStack stack;
    private final Cache cache;
    private final HttpConfig config;
    private volatile Request<?> current;

    public SyncNetworkPerformer(HttpStack stack, Cache cache) {
        this.stack = stack;
        this.cache = cache;
        this.config = null;
    }

    public SyncNetworkPerformer(HttpStack stack, HttpConfig config) {
        this.stack = stack;
        this.cache = null;
        this.config = config;
    }

    public HttpConfig getConfig() {
        return config;
    }

    /** Runs request and returns its parsed response or its error. */
    public <T> Response<T> perform(Request<?> request) {
        current = request;
        Cache.Entry cached = cache == null ? null : cache.get(request.getCacheKey());
        while (true) {
            if (request.isCanceled()) {
                return Response.error(new VolleyError("request canceled"));
            }
            long start = System.currentTimeMillis();
            NetworkResponse networkResponse = null;
            try {
                Map<String, String> additionalHeaders = new HashMap<>();
                if (cached != null && cached.etag != null) {
                    additionalHeaders.put("If-None-Match", cached.etag);
                }
                HttpResponse httpResponse = stack.performRequest(request, additionalHeaders);
                int status = httpResponse.getStatusLine().getStatusCode();
                Map<String, String> headers = toMap(httpResponse.getAllHeaders());
                long elapsed = System.currentTimeMillis() - start;
                if (status == 304 && cached != null) {
                    networkResponse = new NetworkResponse(304, cached.data, headers, true, elapsed);
                } else {
                    networkResponse = new NetworkResponse(status, readBody(httpResponse.getEntity()), headers, false, elapsed);
                }
                if (status == 401 || status == 403) {
                    throw new AuthFailureError(networkResponse);
                }
                if (status != 304 && (status < 200 || status > 299)) {
                    return Response.error(request.parseNetworkError(new VolleyError(networkResponse)));
                }
                Response<T> response = request.parseNetworkResponse(networkResponse);
                if (cache != null && response != null && response.isSuccess() && response.entry != null) {
                    cache.put(request.getCacheKey(), response.entry);
                }
                return response;
            } catch (SocketTimeoutException e) {
                VolleyError error = new TimeoutError(e);
                if (!retry(request, error)) {
                    return Response.error(error);
                }
            } catch (AuthFailureError e) {
                if (!retry(request, e)) {
                    return Response.error(e);
                }
            } catch (IOException e) {
                VolleyError error = networkResponse == null ? new VolleyError(e) : new VolleyError(networkResponse);
                return Response.error(request.parseNetworkError(error));
            } catch (RuntimeException e) {
                return Response.error(new VolleyError(e));
            }
        }
    }

    private static boolean retry(Request<?> request, VolleyError error) {
        try {
            request.getRetryPolicy().retry(error);
            return true;
        } catch (VolleyError exhausted) {
            return false;
        }
    }

    private static Map<String, String> toMap(Header[] headers) {
        Map<String, String> result = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (headers != null) {
            for (Header header : headers) {
                result.put(header.getName(), header.getValue());
            }
        }
        return result;
    }

    private static byte[] readBody(HttpEntity entity) throws IOException {
        if (entity == null) {
            return new byte[0];
        }
        InputStream in = entity.getContent();
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Cancels the request in progress; true once it is marked. */
    public boolean cancel() {
        Request<?> request = current;
        if (request != null) {
            request.cancel();
        }
        return true;
    }
}
