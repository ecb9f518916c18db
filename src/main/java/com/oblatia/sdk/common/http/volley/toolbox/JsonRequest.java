package com.oblatia.sdk.common.http.volley.toolbox;

import com.oblatia.sdk.common.http.volley.NetworkResponse;
import com.oblatia.sdk.common.http.volley.Request;
import com.oblatia.sdk.common.http.volley.Response;
import com.oblatia.sdk.common.http.volley.Response.ErrorListener;
import com.oblatia.sdk.common.http.volley.Response.Listener;
import com.oblatia.sdk.common.http.volley.VolleyLog;
import com.oblatia.sdk.core.StringUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * A request for retrieving a T type response body at a given URL that also
 * optionally sends along a JSON body in the request specified.
 * 
 * @param
 *            <T>
 *            JSON type of response expected
 */
public abstract class JsonRequest<T> extends Request<T> {
	/** Charset for request. */
	protected static final String PROTOCOL_CHARSET = "utf-8";

	/** Content type for request. */
	private static final String PROTOCOL_CONTENT_TYPE = String.format(
			"application/json; charset=%s", PROTOCOL_CHARSET);

	/** Listener for successful responses. */
	private final Listener<T> listener;

	private final String requestBody;
	/**
	 * Returns true only for text that parses as a JSON object. Null, empty and the exact literal
	 * "null" give false, and so does a top-level array such as "[]".
	 */
	protected boolean checkValidJson(String json){
		if(StringUtils.isEmpty(json)){
			return false;
		}

		if(StringUtils.isEqual(json,"null")){
			return false;
		}
		try{
			JSONObject jsonObject = new JSONObject(json);
		}catch (Exception e){
			return false;
		}
		return true;
	}
	/**
	 * Constructor for a JsonRequest with method -1, which is sent as POST when
	 * {@link #getPostBody()} returns a body and as GET otherwise.
	 */
	public JsonRequest(String url, String requestBody, Listener<T> listener,
			ErrorListener errorListener) {
		this(-1, url, requestBody, listener,
				errorListener);
	}

	/**
	 * Constructor which accepts a request body to be sent with the request.
	 * 
	 * @param method
	 *            The request method to use
	 * @param url
	 *            URL to fetch the JSON at
	 * @param requestBody
	 *            Optional content to be sent to server
	 * @param listener
	 *            Listener to receive the JSON response
	 * @param errorListener
	 *            Error listener, or null to ignore errors
	 */
	public JsonRequest(int method, String url, String requestBody,
			Listener<T> listener, ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
		this.requestBody = requestBody;
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

	/**
	 * The body is always encoded as utf-8, whatever getParamsEncoding returns. A null body yields
	 * null, which applyMethod treats as "no body" for method -1.
	 */
	@Override
	public byte[] getBody() {
		try {
			return requestBody == null ? null : requestBody
					.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException uee) {
			VolleyLog
					.error("Unsupported Encoding while trying to get the bytes of %s using %s",
							requestBody, PROTOCOL_CHARSET);
			return null;
		}
	}

	@Override
	public String getBodyContentType() {
		return PROTOCOL_CONTENT_TYPE;
	}
	/**
	 * Delegates to getBody, so method -1 (which reads getPostBody) sends the same bytes as the
	 * explicit methods.
	 */
	@Override
	public byte[] getPostBody() {
		return getBody();
	}
	@Override
	public String getPostBodyContentType() {
		// Keeps the content type consistent with getBodyContentType for method -1.
		return getBodyContentType();
	}
	/**
	 * The generic K lets subclasses return Response<String> rather than Response<T>.
	 */
	@Override
	abstract protected <K> Response<K> parseNetworkResponse(
			NetworkResponse response);

}
