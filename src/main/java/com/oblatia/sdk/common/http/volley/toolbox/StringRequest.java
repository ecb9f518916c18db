/*
 * Turns a raw network response into a String decoded with the charset named in its headers, and
 * passes that string to the listener given at construction.
 */
package com.oblatia.sdk.common.http.volley.toolbox;

import com.oblatia.sdk.common.http.volley.NetworkResponse;
import com.oblatia.sdk.common.http.volley.Request;
import com.oblatia.sdk.common.http.volley.Response;

import java.io.UnsupportedEncodingException;

public class StringRequest extends Request<String> {
    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    public StringRequest(String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        this(0, url, listener, errorListener);
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        // Defaults used when response is null: status 200 and a null body. A response with null
        // data also gives a null body but keeps its own status code.
        int statusCode = 200;
        String str = null;
        if (response != null){
            statusCode = response.statusCode;
            if(response.data != null){

                try {
                    str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    // An unsupported charset name falls back to the platform default charset
                    // instead of failing the parse.
                    str = new String(response.data);
                }
            }
        }
        return Response.success(statusCode,str, HttpHeaderParser.parseCacheHeaders(response));
    }

}
