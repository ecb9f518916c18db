/*
 * Calls must follow FileDownloader's order: headers and method go onto this connection's request
 * builder, execute() builds the request once and runs it on the client, then code, headers and
 * body are read, and ending() closes the response and clears both fields. Creator builds a single
 * client on first use, under its lock, then drops the builder.
 */
package com.liulishuo.filedownloader;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the OkHttp connection of the FileDownloader fork (the served 1.7.7 has none):
 * a {@link FileDownloadConnection} that runs each download request through OkHttp.
 */
public class OkHttp3Connection implements FileDownloadConnection {
    private final OkHttpClient client;
    private final Request.Builder requestBuilder;
    private Request request;
    private Response response;

    OkHttp3Connection(Request.Builder requestBuilder, OkHttpClient client) {
        this.requestBuilder = requestBuilder;
        this.client = client;
    }

    @Override
    public void addHeader(String name, String value) {
        requestBuilder.addHeader(name, value);
    }

    /** FileDownloader then sends the Range header itself. */
    @Override
    public boolean dispatchAddResumeOffset(String etag, long offset) {
        return false;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        ResponseBody body = response == null ? null : response.body();
        if (body == null) {
            throw new IOException("no response body: execute() first");
        }
        return body.byteStream();
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        if (request == null) {
            request = requestBuilder.build();
        }
        return request.headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return response == null ? null : response.headers().toMultimap();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return response == null ? null : response.header(name);
    }

    @Override
    public boolean setRequestMethod(String method) {
        requestBuilder.method(method, null);
        return true;
    }

    @Override
    public void execute() throws IOException {
        if (request == null) {
            request = requestBuilder.build();
        }
        response = client.newCall(request).execute();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (response == null) {
            throw new IllegalStateException("execute() first");
        }
        return response.code();
    }

    @Override
    public void ending() {
        if (response != null) {
            response.close();
        }
        request = null;
        response = null;
    }

    /** Builds one OkHttpClient from the given builder, on the first connection. */
    public static class Creator implements FileDownloadHelper.ConnectionCreator {
        private OkHttpClient.Builder builder;
        private OkHttpClient client;

        public Creator(OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        @Override
        public synchronized FileDownloadConnection create(String url) throws IOException {
            if (client == null) {
                client = builder != null ? builder.build() : new OkHttpClient();
                builder = null;
            }
            return new OkHttp3Connection(new Request.Builder().url(url), client);
        }
    }
}
