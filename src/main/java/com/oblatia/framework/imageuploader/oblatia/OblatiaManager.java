/*
 * Uploads a file in parts to the app's own upload server over OkHttp and keeps resume state on the
 * device. A caller runs startUpload to get an upload id, then uploadPart once per part, then
 * endUpload to get the stored file's url; execute offers a pool of three threads for the part
 * calls. Each request goes through post, which adds the protocol's headers, and each answer goes
 * through dataOf, which accepts only a success with code 0. The last start and end answers, and
 * the start's failure and message, sit in fields that each call overwrites. The upload id and
 * stored part indexes live in SharedPreferences under "id_" and "parts_" plus the file key.
 */
package com.oblatia.framework.imageuploader.oblatia;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.sdk.common.http.mountain.HttpResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the app's own multipart upload server, the uploader's backup when OSS fails: start an
 * upload (get an upload id), put its parts, end it (get the stored file's url). Requests carry the
 * protocol's common headers. The upload id and the parts already stored are kept on the device per
 * file key, so a failed upload goes on where it stopped.
 */
public class OblatiaManager {

    /**
     * Base of every request url; post appends one of the paths below, and for parts also the query
     * string.
     */
    public static final String UPLOAD_HOST = "https://upload.appsvc.example";
    static final String START_PATH = "/v2/upload/start";
    static final String PART_PATH = "/v2/upload/part";
    static final String END_PATH = "/v2/upload/end";
    /** The server's code for an upload id that is unknown or expired. */
    static final int CODE_UPLOAD_ID_INVALID = 11001404;

    /**
     * Content type of the start and end bodies; parts carry their own type.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final String PREF_NAME = "oblatia_uploader";

    /**
     * Source of the common headers; when null, post sends only the extra headers.
     */
    private final VelmefenProtocol protocol;
    private final OkHttpClient client;
    /**
     * At most three runnables given to execute run at once; any further ones wait in the pool's
     * queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Answers of the last startUpload and endUpload; null when that call failed before an answer
     * came. One set of fields serves every thread, so a later call replaces them.
     */
    private HttpResult<String> startResult;
    private HttpResult<String> endResult;
    /**
     * Set by startUpload to the exception's message, or the text "null" when it had none
     * (String.valueOf), and to the server's message; both are reset at each start.
     */
    private String startException;
    private String startMessage;

    public OblatiaManager(VelmefenProtocol protocol) {
        this.protocol = protocol;
        // Connect in 15 s, read and write in 30 s each; the same client serves all three calls.
        this.client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Starts an upload. Null when the server did not answer with code 0; the answer, the failure
     * and the server's message are kept for the caller's report.
     */
    public OblatiaUploadStartResult startUpload(OblatiaUploadParams params, OblatiaUploadStartParams startParams) {
        // Reset first so the getters never report a previous start's outcome.
        startResult = null;
        startException = null;
        startMessage = null;
        try {
            JSONObject body = new JSONObject();
            // org.json drops a key whose value is null, so a missing file key or md5 is left out
            // of the body rather than sent as null.
            body.put("file_key", startParams.getFileKey());
            body.put("pub_type", startParams.getPubType());
            body.put("file_size", startParams.getFileSize());
            body.put("file_md5", startParams.getFileMd5());
            body.put("mime_type", startParams.getMimeType());
            body.put("block_size", startParams.getBlockSize());
            body.put("block_count", startParams.getBlockCount());
            startResult = post(START_PATH, RequestBody.create(body.toString(), JSON_TYPE), null);
            startMessage = startResult.getMessage();
            // dataOf yields an empty object for a success without "data", so a result with a null
            // upload id and a null object key can still come back.
            JSONObject data = dataOf(startResult);
            if (data == null) {
                return null;
            }
            OblatiaUploadStartResult result = new OblatiaUploadStartResult();
            result.setUploadId(data.optString("upload_id", null));
            result.setObjectKey(data.optString("object_key", null));
            return result;
        } catch (Exception e) {
            // Any failure, from building the body to the network, ends here with null; startResult
            // keeps whatever was set before the failure.
            startException = String.valueOf(e.getMessage());
            return null;
        }
    }

    /** Puts one part: 0 stored, -2 the upload id is no longer valid, -1 any other failure. */
    public int uploadPart(OblatiaUploadParams params, OblatiaUploadDoParams doParams) {
        try {
            Map<String, String> headers = new HashMap<>();
            // post skips a null header value, so a part without an md5 goes out without
            // Content-MD5.
            headers.put("Content-MD5", doParams.getMd5());
            // Id and number go into the query as given; for example id abc and part 3 give
            // /v2/upload/part?upload_id=abc&part_number=3.
            String path = PART_PATH + "?upload_id=" + doParams.getUploadId() + "&part_number=" + doParams.getPartNumber();
            // A null type falls back to application/octet-stream; a string MediaType can't parse
            // gives null, which OkHttp takes as no type.
            MediaType type = MediaType.parse(doParams.getMimeType() != null ? doParams.getMimeType() : "application/octet-stream");
            // Only the first dataLength bytes of data are sent; a length past the array's end
            // makes OkHttp throw, and the catch turns that into -1.
            HttpResult<String> result = post(path, RequestBody.create(doParams.getData(), type, 0, doParams.getDataLength()), headers);
            // Checked before dataOf, so this code is told apart from every other refusal.
            if (result.getCode() == CODE_UPLOAD_ID_INVALID) {
                return -2;
            }
            return dataOf(result) != null ? 0 : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Ends the upload: the stored file's url (or key), null when the server refused. */
    public String endUpload(OblatiaUploadParams params, OblatiaUploadEndParams endParams) {
        // Reset so getEndResult reflects only this call.
        endResult = null;
        try {
            JSONObject body = new JSONObject();
            body.put("upload_id", endParams.getUploadId());
            body.put("file_key", endParams.getFileKey());
            body.put("pub_type", endParams.getPubType());
            body.put("file_size", endParams.getFileSize());
            body.put("file_md5", endParams.getFileMd5());
            body.put("mime_type", endParams.getMimeType());
            endResult = post(END_PATH, RequestBody.create(body.toString(), JSON_TYPE), null);
            JSONObject data = dataOf(endResult);
            if (data == null) {
                return null;
            }
            String url = data.optString("url", null);
            // For example data {"object_key":"k"} gives "k"; an empty data object gives null, the
            // same as a refusal.
            return url != null ? url : data.optString("object_key", null);
        } catch (Exception e) {
            return null;
        }
    }

    public HttpResult getStartResult() {
        return startResult;
    }

    public String getStartException() {
        return startException;
    }

    public String getStartMessage() {
        return startMessage;
    }

    public HttpResult getEndResult() {
        return endResult;
    }

    public String getUploadId(String fileKey) {
        return prefs().getString("id_" + fileKey, null);
    }

    public void saveUploadId(String fileKey, String uploadId) {
        prefs().edit().putString("id_" + fileKey, uploadId).apply();
    }

    /**
     * Indexes are stored as strings, so index 2 is found as "2".
     */
    public boolean isPartUploaded(String fileKey, int index) {
        return prefs().getStringSet("parts_" + fileKey, new HashSet<String>()).contains(String.valueOf(index));
    }

    /**
     * Synchronized because two parts finishing at once on pool threads would otherwise both read
     * the old set and one index would be lost.
     */
    public synchronized void saveUploadedPart(String fileKey, int index) {
        // The set getStringSet returns must not be changed in place, so it is copied first.
        Set<String> parts = new HashSet<>(prefs().getStringSet("parts_" + fileKey, new HashSet<String>()));
        parts.add(String.valueOf(index));
        // apply updates the in-memory values at once and writes to disk later.
        prefs().edit().putStringSet("parts_" + fileKey, parts).apply();
    }

    /**
     * Leaves the saved upload id in place.
     */
    public void clearUploadedParts(String fileKey) {
        prefs().edit().remove("parts_" + fileKey).apply();
    }

    private SharedPreferences prefs() {
        // Gets the context from QuavolixFramework on each call; MODE_PRIVATE keeps the file to
        // this app.
        return QuavolixFramework.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private HttpResult<String> post(String path, RequestBody body, Map<String, String> extraHeaders) throws Exception {
        Request.Builder builder = new Request.Builder().url(UPLOAD_HOST + path).post(body);
        // Protocol headers are set first and extra headers after; header replaces a value, so an
        // extra header wins over one with the same name.
        if (protocol != null) {
            Map<String, String> headers = protocol.generate();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Entries with a null name or value are skipped, since OkHttp's header rejects
                    // null.
                    if (header.getKey() != null && header.getValue() != null) {
                        builder.header(header.getKey(), header.getValue());
                    }
                }
            }
        }
        if (extraHeaders != null) {
            for (Map.Entry<String, String> header : extraHeaders.entrySet()) {
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        // Closing the response frees its connection; the body is read fully before that.
        try (Response response = client.newCall(builder.build()).execute()) {
            String text = response.body() != null ? response.body().string() : null;
            // The HTTP status and the body text, passed twice, go into HttpResult; dataOf judges
            // success from what it holds.
            return new HttpResult<>(response.code(), text, text);
        }
    }

    /** The answer's data when it is a success with code 0, else null. */
    private static JSONObject dataOf(HttpResult<String> result) {
        // A null answer, a failure, a nonzero code or no content all mean no data.
        if (result == null || !result.isSuccess() || result.getCode() != 0 || result.getContent() == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(result.getContent());
            JSONObject data = json.optJSONObject("data");
            // A missing or non-object "data" still counts as success, as an empty object.
            return data != null ? data : new JSONObject();
        } catch (Exception e) {
            // Content that isn't a JSON object yields null.
            return null;
        }
    }
}
