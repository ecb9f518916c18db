/*
 * Runs a Volley Request synchronously over OkHttp and converts the okhttp3 Response into an Apache
 * HttpResponse. performRequest copies the headers, applyMethod picks the verb and body, and
 * selectClient picks one of three lazily built clients by URL scheme and exclusion list. The
 * newCall and execute steps are each handed to AspectjUtil.handleOkHttp as closures that call back
 * into createCall and executeCall. The first request seen by each client fixes that client's
 * timeouts. Every throwable is rethrown unchanged.
 */
package com.oblatia.sdk.common.http.volley.toolbox;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.http.config.OKHttpConfig;
import com.oblatia.sdk.common.http.volley.AuthFailureError;
import com.oblatia.sdk.common.http.volley.Request;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.OkHttpClient.Builder;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * An HttpStack that performs request over an OkHttpClient.
 */
public class OkHttp3Stack implements HttpStack {
	private static final String CONTENT_TYPE_HEADER = "Content-Type";
	/**
	 * Built once by the static initializer and reused by Factory.makeJP for every request.
	 */
	private static JoinPoint.StaticPart newCallStaticPart;
	private static JoinPoint.StaticPart executeStaticPart;
	/**
	 * Each client is built on first use and then reused for the life of this stack.
	 */
	private OkHttpClient httpClient;
	private OkHttpClient httpsClient;
	private OkHttpClient exHttpsClient;
	/**
	 * This is null with the no-arg constructor, in which case no ExHostnameVerifier is installed.
	 */
	private HttpConfig config;
	private List<Interceptor> interceptors;

	static {
		// Runs before any instance exists, so both static parts are set before performRequest
		// reads them.
		initJoinPoints();
	}

	/**
	 * Writes the request body, if any, to the connection.
	 */
	private static void writeRequestBody(HttpURLConnection connection,
			Request<?> request) throws IOException, AuthFailureError {
		byte[] body = request.getBody();
		if (body != null) {
			connection.setDoOutput(true);
			connection.addRequestProperty("Content-Type", request.getBodyContentType());
			DataOutputStream out = new DataOutputStream(
					connection.getOutputStream());
			out.write(body);
			out.close();
		}

	}

	/**
	 * Static parts of the woven newCall and execute join points.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("OkHttp3Stack.java", OkHttp3Stack.class);
		newCallStaticPart = factory.makeSJP("method-call",
				factory.makeMethodSig("1", "newCall", "okhttp3.OkHttpClient", "okhttp3.Request", "request", "", "okhttp3.Call"),
				108);
		executeStaticPart = factory.makeSJP("method-call",
				factory.makeMethodSig("401", "execute", "okhttp3.Call", "", "", "java.io.IOException", "okhttp3.Response"), 109);
	}

	/**
	 * Returns an empty body when the request has no body. Otherwise the media type is taken from
	 * getBodyContentType.
	 */
	private static RequestBody createRequestBody(Request r)
			throws AuthFailureError {
		// A null body becomes a zero-length body with no media type, because post, put and patch
		// on the builder need a non-null body.
		final byte[] body = r.getBody();
		if (body == null)
			return RequestBody.create(null, new byte[0]);

		if (StringUtils.contains(r.getBodyContentType(), "json")) {
			return RequestBody.create(MediaType.parse(r.getBodyContentType()), body);
		}

		// The media type is parsed from getBodyContentType; for a JsonRequest this is
		// "application/json; charset=utf-8".
		return RequestBody.create(MediaType.parse(r.getBodyContentType()), body);

	}

	private static HttpEntity toHttpEntity(Response response) throws IOException {
		BasicHttpEntity entity = new BasicHttpEntity();

		ResponseBody body = response.body();

		// The entity wraps the live response stream rather than a copy, and OkHttp reports -1 as
		// the length when it is unknown.
		entity.setContent(body.byteStream());
		entity.setContentLength(body.contentLength());
		entity.setContentEncoding(response.header("Content-Encoding"));

		if (body.contentType() != null) {
			// Only the top-level type is kept, so "application/json; charset=utf-8" becomes
			// "application".
			entity.setContentType(body.contentType().type());
		}
		return entity;
	}

	/**
	 * Body of the woven Call.execute() join point, run through the around closure.
	 */
	static final Response executeCall(OkHttp3Stack stack, Call call, JoinPoint joinPoint) {
		try {
			// Any throwable, including IOException, leaves unchecked through sneakyThrow, so the
			// closure's run method need not declare it.
			return call.execute();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	private OkHttpClient getExHttpsClient(Request<?> request) {
		// The field is checked again under the class-wide lock, so concurrent first calls build
		// one client; the lock is shared by all instances.
		if (exHttpsClient == null) {
			synchronized (OkHttp3Stack.class) {
				if (exHttpsClient == null) {
					Builder builder = new OkHttpClient.Builder();
					// The timeout from the request that triggers construction applies to every
					// later request on this client.
					long timeout = request.getTimeoutMs();
					builder.connectTimeout(timeout, MILLISECONDS);
					builder.readTimeout(timeout, MILLISECONDS);
					builder.writeTimeout(timeout, MILLISECONDS);
					try {
						// This client installs the cache unconditionally; if creation fails, the
						// error is only printed and the client is built without a cache.
						builder.cache(OKHttpConfig.createCache());
					} catch (Exception e) {
						e.printStackTrace();
					}
					builder.addInterceptor(new GzipRequestInterceptor());
					if (config != null && config.isExHostnameVerifierEnabled()) {
						builder.hostnameVerifier(new ExHostnameVerifier());
					}
					// Caller interceptors run after the gzip interceptor, in list order.
					if (interceptors != null && interceptors.size() > 0) {
						for (Interceptor interceptor : interceptors) {
							builder.addInterceptor(interceptor);
						}
					}
					// The pool keeps up to 10 idle connections alive for 5 minutes and belongs to
					// this client only.
					ConnectionPool pool = new ConnectionPool(10, 5,
							TimeUnit.MINUTES);
					builder.connectionPool(pool);
					exHttpsClient = builder.build();
				}
			}
		}
		return exHttpsClient;
	}

	/**
	 * Create a OkHttpClient.
	 */
	private OkHttpClient getHttpClient(Request<?> request) {
		// No connection pool is set here, so this client uses OkHttp's default pool.
		if (httpClient == null) {
			synchronized (OkHttp3Stack.class) {
				if (httpClient == null) {
					Builder builder = new OkHttpClient.Builder();
					long timeout = request.getTimeoutMs();
					builder.connectTimeout(timeout, MILLISECONDS);
					builder.readTimeout(timeout, MILLISECONDS);
					builder.writeTimeout(timeout, MILLISECONDS);
					try {
						// The plain and regular HTTPS clients get a cache only when debug is
						// enabled.
						if (OKHttpConfig.isDebugEnabled()) {
							builder.cache(OKHttpConfig.createCache());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					builder.addInterceptor(new GzipRequestInterceptor());
					if (config != null && config.isExHostnameVerifierEnabled()) {
						builder.hostnameVerifier(new ExHostnameVerifier());
					}
					if (interceptors != null && interceptors.size() > 0) {
						for (Interceptor interceptor : interceptors) {
							builder.addInterceptor(interceptor);
						}
					}
					httpClient = builder.build();
				}
			}
		}
		return httpClient;
	}

	private OkHttpClient getHttpsClient(Request<?> request) {
		if (httpsClient == null) {
			synchronized (OkHttp3Stack.class) {
				if (httpsClient == null) {
					Builder builder = new OkHttpClient.Builder();
					long timeout = request.getTimeoutMs();
					builder.connectTimeout(timeout, MILLISECONDS);
					builder.readTimeout(timeout, MILLISECONDS);
					builder.writeTimeout(timeout, MILLISECONDS);
					try {
						if (OKHttpConfig.isDebugEnabled()) {
							builder.cache(OKHttpConfig.createCache());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					builder.addInterceptor(new GzipRequestInterceptor());
					if (config != null && config.isExHostnameVerifierEnabled()) {
						builder.hostnameVerifier(new ExHostnameVerifier());
					}
					if (interceptors != null && interceptors.size() > 0) {
						for (Interceptor interceptor : interceptors) {
							builder.addInterceptor(interceptor);
						}
					}
					ConnectionPool pool = new ConnectionPool(10, 5,
							TimeUnit.MINUTES);
					builder.connectionPool(pool);
					httpsClient = builder.build();
				}
			}
		}
		return httpsClient;
	}

	private OkHttpClient selectClient(Request<?> request) {
		if (isHttps(request.getUrl())) {
			if (OKHttpConfig.isExcluded(request.getUrl())) {
				return getExHttpsClient(request);
			}
			return getHttpsClient(request);
		}
		return getHttpClient(request);
	}

	private boolean isHttps(String url) {
		return StringUtils.startsWith(url, "https://")
				|| StringUtils.startsWith(url, "HTTPS://");
	}

	/**
	 * Body of the woven OkHttpClient.newCall() join point, run through the around closure.
	 */
	static final Call createCall(OkHttp3Stack stack, OkHttpClient client, okhttp3.Request request, JoinPoint joinPoint) {
		// Reached only through AjcClosure1 once the advice proceeds.
		return client.newCall(request);
	}

	private static ProtocolVersion toProtocolVersion(Protocol protocol) {
		switch (protocol) {
        case HTTP_1_0:
            return new ProtocolVersion("HTTP", 1, 0);
        case HTTP_1_1:
            return new ProtocolVersion("HTTP", 1, 1);
        case SPDY_3:
            // SPDY_3 is reported as SPDY/3.1; any protocol not listed reaches the throw below.
            return new ProtocolVersion("SPDY", 3, 1);
        case HTTP_2:
            return new ProtocolVersion("HTTP", 2, 0);
		}
		throw new IllegalAccessError("Unkwown protocol");
	}

	private static void applyMethod(okhttp3.Request.Builder b, Request<?> r)
			throws IOException, AuthFailureError {
		switch (r.getMethod()) {
        // Code -1 posts only when getPostBody is non-null; otherwise the builder keeps its default
        // GET.
        case -1: {
            final byte[] postBody = r.getPostBody();
            if (postBody != null) {
                b.post(RequestBody.create(
                        MediaType.parse(r.getPostBodyContentType()),
                        postBody));
            }
            break;
        }
        case 0:
            b.get();
            break;
        case 1:
            // Codes 1, 2 and 7 use createRequestBody, so a missing body is sent as an empty one.
            b.post(createRequestBody(r));
            break;
        case 2:
            b.put(createRequestBody(r));
            break;
        case 3:
            b.delete();
            break;
        case 4:
            b.head();
            break;
        case 5:
            // OPTIONS and TRACE are set with a null body.
            b.method("OPTIONS", null);
            break;
        case 6:
            b.method("TRACE", null);
            break;
        case 7:
            b.patch(createRequestBody(r));
            break;
        default:
            throw new IllegalStateException("Unknown method type.");
		}
	}

	@Override
	@Cost
	public HttpResponse performRequest(Request<?> request,
			Map<String, String> additionalHeaders) throws IOException,
			AuthFailureError {
		try {
			okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
			final String url = request.getUrl();
			builder.url(url);
			Map<String, String> headers = request.getHeaders();
			// Null values are replaced with "" in the request's own map, and removeHeader before
			// addHeader keeps one value per name.
			for (final String name : headers.keySet()) {
				if (headers.get(name) == null) {
					headers.put(name, "");
				}
				builder.removeHeader(name);
				builder.addHeader(name, headers.get(name));
			}

			// Applied after the request's headers, so an additional header replaces a same-named
			// request header.
			for (final String name : additionalHeaders.keySet()) {
				if (additionalHeaders.get(name) == null) {
					additionalHeaders.put(name, "");
				}
				builder.removeHeader(name);
				builder.addHeader(name, additionalHeaders.get(name));
			}

			// The verb and body are set after the headers, and the request is built only once both
			// are in place.
			applyMethod(builder, request);
			okhttp3.Request req = builder.build();
			LogUtils.i("OkhttpStack","url start "+req.url());
			long b=System.currentTimeMillis();
			OkHttpClient client = selectClient(request);
			// newCall and execute run through the AspectJ advice
			JoinPoint newCallPoint = Factory.makeJP(newCallStaticPart, this, client, req);
			AspectjUtil newCallAspect = AspectjUtil.aspectOf();
			Object[] newCallState = {this, client, req, newCallPoint};
			Call call = (Call) newCallAspect.handleOkHttp(new OkHttp3Stack$AjcClosure1(newCallState)
					.linkClosureAndJoinPoint(4112));
			JoinPoint executePoint = Factory.makeJP(executeStaticPart, this, call);
			AspectjUtil executeAspect = AspectjUtil.aspectOf();
			// execute is handled the same way, with the state {this, call, join point} unpacked by
			// AjcClosure3.
			Object[] executeState = {this, call, executePoint};
			Response response = (Response) executeAspect.handleOkHttp(new OkHttp3Stack$AjcClosure3(executeState)
					.linkClosureAndJoinPoint(4112));
			// The status line combines the mapped protocol, the code and the message; an unmapped
			// protocol throws here, and the error is rethrown by the catch below.
			StatusLine responseStatus = new BasicStatusLine(
					toProtocolVersion(response.protocol()), response.code(),
					response.message());
			BasicHttpResponse httpResponse = new BasicHttpResponse(responseStatus);
			httpResponse.setEntity(toHttpEntity(response));
			Headers hs = response.headers();
			// Headers are copied by index, so repeated names keep every value; entries with a null
			// name are skipped.
			for (int i = 0; i < hs.size(); i++) {
				String name = hs.name(i);
				String value = hs.value(i);
				if (name != null) {
					httpResponse.addHeader(new BasicHeader(name, value));
				}
			}
			// The logged duration covers client selection, the advised calls and the response
			// conversion.
			LogUtils.i("OkhttpStack","url end "+(System.currentTimeMillis()-b)+","+req.url());
			return httpResponse;
		} catch (Throwable e) {
			// Checked exceptions such as IOException and AuthFailureError reach callers unwrapped,
			// as do runtime errors.
			throw sneakyThrow(e);
		}
	}

	public OkHttp3Stack(HttpConfig httpconfig, List<Interceptor> _interceptors) {
		// Both values are read only when each client is first built.
		this.config = httpconfig;
		this.interceptors = _interceptors;
	}

	public OkHttp3Stack() {
	}

	@Override
	public boolean isAsync() {
		// Returning false tells callers that performRequest blocks until the response arrives.
		return false;
	}

	/**
	 * Rethrows any throwable without wrapping it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown as is; the return type lets
		// callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}
}
