package com.oblatia.sdk.common.http.volley.toolbox;

import com.oblatia.sdk.common.http.volley.NetworkResponse;
import com.oblatia.sdk.common.http.volley.ParseError;
import com.oblatia.sdk.common.http.volley.Response;
import com.oblatia.sdk.common.http.volley.Response.ErrorListener;
import com.oblatia.sdk.common.http.volley.Response.Listener;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * A request for retrieving a {@link JSONObject} response body at a given URL,
 * allowing for an optional {@link JSONObject} to be passed in as part of the
 * request body.
 */
public class JsonObjectRequest extends JsonRequest<JSONObject> {

	/**
	 * Creates a new request.
	 * 
	 * @param method
	 *            the HTTP method to use
	 * @param url
	 *            URL to fetch the JSON at
	 * @param data
	 *            A {@link JSONObject} to post with the request. Null is allowed
	 *            and indicates no parameters will be posted along with request.
	 * @param listener
	 *            Listener to receive the JSON response
	 * @param errorListener
	 *            Error listener, or null to ignore errors.
	 */
	public JsonObjectRequest(int method, String url, JSONObject data,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		// A null data object means the request carries no body.
		super(method, url, (data == null) ? null : data.toString(), listener,
				errorListener);
	}


	public JsonObjectRequest(int method, String url,String dataStr,
							 Listener<JSONObject> listener, ErrorListener errorListener) {
		super(method, url, dataStr, listener,
				errorListener);
	}

	public JsonObjectRequest(int method, String url,
							 Listener<JSONObject> listener, ErrorListener errorListener) {
		super(method, url, null, listener, errorListener);
	}
	/**
	 * Constructor which defaults to <code>GET</code> if <code>jsonRequest</code>
	 * is <code>null</code>, <code>POST</code> otherwise.
	 *
	 * @see #JsonObjectRequest(int, String, JSONObject, Listener, ErrorListener)
	 */
	public JsonObjectRequest(String url, JSONObject jsonRequest,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		// A null jsonRequest gives method 0 (GET), otherwise 1 (POST), as mapped in
		// OkHttp3Stack.applyMethod.
		this(jsonRequest == null ? 0 : 1, url, jsonRequest,
				listener, errorListener);
	}
	/**
	 * Always method 0 (GET) with no body.
	 */
	public JsonObjectRequest(String url,
							 Listener<JSONObject> listener, ErrorListener errorListener) {
		super(0, url, null, listener, errorListener);
	}
	/**
	 * Returns the decoded text rather than a parsed JSONObject. The charset comes from the
	 * response headers, falling back to utf-8. An unsupported charset or any other exception is
	 * turned into a ParseError.
	 */
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			String content=new String(
					response.data,
					HttpHeaderParser.parseCharset(
							response.headers,
							PROTOCOL_CHARSET));
			return Response.success(response == null ? 200
					: response.statusCode, content,HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (Exception je) {
			return Response.error(new ParseError(je));
		}
	}

}
