/*
 * Sends GET, form POST and multipart POST requests over HttpURLConnection, each opened through
 * open with its method and 15-second timeouts and finished through read. read answers null for any
 * status of 400 or more, unzips a gzip body, decodes it as UTF-8, and always disconnects. An
 * IOException at any step is printed and turned into null, so a null result can mean either a
 * failed connection or an error status.
 */
package com.oblatia.framework.share.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The plain HTTP calls that platform handlers make to a platform's open API (Weibo's, for
 * instance). Each call answers the response body, or null when the request failed.
 */
public class ShareHttpClient {

    /**
     * In milliseconds and used for both the connect and the read timeout. A request can therefore
     * wait up to 15 seconds to connect and up to 15 more for each read.
     */
    private static final int TIMEOUT = 15000;

    public String get(String url) {
        try {
            HttpURLConnection connection = open(url, "GET");
            return read(connection);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A form post of values the caller has already url-encoded; the headers may be null. */
    public String post(Map<String, String> headers, Map<String, String> params, String url, boolean gzip) {
        try {
            HttpURLConnection connection = open(url, "POST");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Only asks for gzip. Unzipping happens in read, and only when the response actually
            // says gzip.
            if (gzip) {
                connection.setRequestProperty("Accept-Encoding", "gzip");
            }
            connection.setDoOutput(true);
            // Set after the caller's headers, so a Content-Type passed in headers is replaced by
            // this one.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                // encode escapes nothing. For example, {a: "1", b: null} becomes "a=1&b=", in the
                // map's iteration order, so reserved characters must already be encoded.
                out.write(encode(params).getBytes("UTF-8"));
            }
            return read(connection);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A multipart post of files (by field name) with form fields. */
    public String upload(Map<String, byte[]> files, String url, Map<String, String> params) {
        // The boundary is the current time in milliseconds behind "----share". Every part below
        // opens with "--" plus this string.
        String boundary = "----share" + System.currentTimeMillis();
        try {
            HttpURLConnection connection = open(url, "POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = connection.getOutputStream()) {
                if (params != null) {
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        // Each form field is written as its own part, with the value as UTF-8
                        // text, before any file part.
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                                + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
                    }
                }
                if (files != null) {
                    for (Map.Entry<String, byte[]> file : files.entrySet()) {
                        // The filename repeats the field name, and every file is labelled
                        // application/octet-stream whatever its real type.
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                                + "\"; filename=\"" + file.getKey() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                                .getBytes("UTF-8"));
                        out.write(file.getValue());
                        out.write("\r\n".getBytes("UTF-8"));
                    }
                }
                // The closing boundary, with a trailing "--", ends the body. Without it the server
                // cannot tell where the last part ends.
                out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            }
            return read(connection);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    private static String encode(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // A null value becomes an empty value, and a null or empty map gives an empty
                // body.
                body.append(param.getKey()).append('=').append(param.getValue() == null ? "" : param.getValue());
            }
        }
        return body.toString();
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try {
            // Any status of 400 or more gives null without reading the error body. Lower codes are
            // read as a normal body.
            if (connection.getResponseCode() >= 400) {
                return null;
            }
            InputStream in = connection.getInputStream();
            if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                in = new java.util.zip.GZIPInputStream(in);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Stops when read returns -1 at end of stream. A blocking read with a non-empty buffer
            // returns at least one byte otherwise.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Always decodes as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // Runs on every path, including an early null or a thrown IOException, so each
            // connection is released.
            connection.disconnect();
        }
    }
}
