package com.oblatia.sdk.common.http.volley.toolbox;

import com.oblatia.sdk.common.http.volley.NetworkResponse;
import com.oblatia.sdk.common.http.volley.ParseError;
import com.oblatia.sdk.common.http.volley.Response;
import com.oblatia.sdk.common.http.volley.Response.ErrorListener;
import com.oblatia.sdk.common.http.volley.Response.Listener;
import com.oblatia.sdk.core.StringUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for retrieving a {@link JSONArray} response body at a given URL.
*/
public class JsonArrayRequest extends JsonRequest<JSONArray> {

	public JsonArrayRequest(int method, String url, String requestBody,
			Listener<JSONArray> listener, ErrorListener errorListener) {
		super(method, url, requestBody, listener, errorListener);
	}

	/**
	 * Returns true only when the text parses as a JSONArray. Null, the empty string and the exact
	 * literal "null" are rejected before parsing. A top-level object such as "{}" also returns
	 * false.
	 */
	protected boolean checkValidJsonArray(String json) {
		if (StringUtils.isEmpty(json)) {
			return false;
		}

		if(StringUtils.isEqual(json,"null")){
			return false;
		}
		try {
			JSONArray array = new JSONArray(json);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	/**
	 * 包装JsonBoject到JsonArray中
	 */
	protected JSONArray wrapJsonObjectInArray(String json) {
		// Returns an array holding just that one object. If json does not parse as a JSON object,
		// the error is printed and the array comes back empty, never null.
		JSONArray array = new JSONArray();
		try {
			JSONObject jsonObject = new JSONObject(json);
			array.put(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * Creates a new request.
	 * 
	 * @param url
	 *            URL to fetch the JSON at
	 * @param listener
	 *            Listener to receive the JSONArray response
	 * @param errorListener
	 *            Error listener, or null to ignore errors
	 */
	public JsonArrayRequest(String url, Listener<JSONArray> listener,
			ErrorListener errorListener) {
		super(0, url, null, listener, errorListener);
	}

	/**
	 * Creates a new request.
	 * 
	 * @param method
	 *            the HTTP method to use
	 * @param url
	 *            URL to fetch the JSON at
	 * @param listener
	 *            Listener to receive the JSONArray response
	 * @param errorListener
	 *            Error listener, or null to ignore errors
	 */
	public JsonArrayRequest(int method, String url,
			Listener<JSONArray> listener, ErrorListener errorListener) {
		super(method, url, null, listener, errorListener);
	}

	public JsonArrayRequest(int method, String url, JSONArray extras,
			Listener<JSONArray> listener, ErrorListener errorListener) {
		super(method, url, (extras == null) ? null : extras.toString(),
				listener, errorListener);
	}

	public JsonArrayRequest(int method, String url, JSONObject params,
			Listener<JSONArray> listener, ErrorListener errorListener) {
		super(method, url, (params == null) ? null : params.toString(),
				listener, errorListener);
	}

	public JsonArrayRequest(String url, JSONArray jsonRequest,
			Listener<JSONArray> listener, ErrorListener errorListener) {
		// A null body gives method 0 (GET), otherwise 1 (POST), using the codes that
		// OkHttp3Stack.applyMethod maps.
		this((jsonRequest == null) ? 0 : 1, url,
				jsonRequest, listener, errorListener);
	}

	public JsonArrayRequest(String url, JSONObject jsonRequest,
			Listener<JSONArray> listener, ErrorListener errorListener) {
		this((jsonRequest == null) ? 0 : 1, url,
				jsonRequest, listener, errorListener);
	}

	/**
	 * Delivers the body as decoded text and does not parse it into a JSONArray. The charset comes
	 * from the response headers, with utf-8 as the fallback. An unsupported charset or any other
	 * exception becomes a ParseError instead of being thrown.
	 */
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(
					response.data,
					HttpHeaderParser
							.parseCharset(
									response.headers,
									PROTOCOL_CHARSET));
			return Response.success(response==null?200:response.statusCode,jsonString,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (Exception je) {
			return Response.error(new ParseError(je));
		}
	}

}
