/*
 * request does the blocking HTTP call and returns the answer's JSON or null. loadData, ReloadData
 * and loadListData run it on the shared pool and differ in what they do with "data": hand on its
 * text, parse it into one object, or parse it into a list. Each then posts to the main thread,
 * where a missing answer or status false becomes loadFail before any success is handed on. The
 * cache helpers name every file through cacheFile, so a key written by saveCache or putAndSaveFile
 * is read back by getCache, loadCacheFile or loadCacheListFile.
 */
package com.oblatia.ecobase.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.http.base.NetWorkCallBack;
import com.oblatia.ecobase.http.base.RequestUpload;
import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.ecobase.listener.CommonListCallback;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.http.HttpResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs eco API requests off the main thread and hands the parsed answer back on the main thread;
 * keeps small JSON caches in the app's cache directory.
 * An answer is {"status":..,"code":..,"msg":..,"data":..}; status false or no answer is a failure.
 */
public class DataManager {
    /**
     * This class passes these codes to loadFail itself: -1 when request returned null, and -2 when
     * "data" could not be parsed. Other codes come from the answer's "code".
     */
    public static final int CODE_NO_RESPONSE = -1;
    public static final int CODE_PARSE_ERROR = -2;
    /**
     * Every request and every cache read share these three threads, so a fourth task waits in the
     * queue until one of them finishes.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();
    /**
     * volatile, together with the second null check inside the lock in get(), stops two threads
     * from each creating an instance.
     */
    private static volatile DataManager instance;

    public static DataManager get() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    /** The answer's JSON, or null when the request failed. */
    protected JSONObject request(LoadDataSource source) {
        Context context = QuavolixFramework.getContext();
        EcoHttpManager http = EcoHttpManager.getInstance();
        // For GET each value becomes a string in a TreeMap, so the parameters are ordered by key
        // and a null value becomes "". For example, {"b":2,"a":null} goes out as a="" and b="2".
        // The POST body is the untouched map as JSON with nulls kept, so the same map sends
        // "a":null, and a source with no map sends "{}".
        Map<String, ?> sourceParams = source.getParamsMap();
        Map<String, String> params = null;
        if (sourceParams != null) {
            params = new java.util.TreeMap<>();
            for (Map.Entry<String, ?> entry : sourceParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        HttpResult result;
        if (source.isPost()) {
            result = http.requestEcoPost(context, source.getMethod(), "",
                    sourceParams == null ? "{}" : new GsonBuilder().serializeNulls().create().toJson(sourceParams));
        } else {
            result = http.requestWithStringMap(context, source.getMethod(), params);
        }
        // A failed result, an empty result and a body that is not a JSON object all collapse to
        // null, which callers report as CODE_NO_RESPONSE.
        if (result == null || !result.isSuccess() || result.getResult() == null) {
            return null;
        }
        try {
            return new JSONObject(result.getResult().toString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A missing or JSON-null "data" gives null. A string is returned as it is, and an object or
     * array as its JSON text, so {"data":{"x":1}} yields {"x":1}.
     */
    private static String dataText(JSONObject json) {
        Object data = json.opt("data");
        return data == null || data == JSONObject.NULL ? null : data.toString();
    }

    public void loadData(final LoadDataSource source, final LoadCallBack<String> callBack) {
        EXECUTOR.execute(() -> {
            JSONObject json = request(source);
            MAIN.post(() -> {
                if (callBack == null) {
                    return;
                }
                if (json == null) {
                    callBack.loadFail(CODE_NO_RESPONSE, null);
                } else if (!json.optBoolean("status", true)) {
                    callBack.loadFail(json.optInt("code"), json.optString("msg"));
                } else {
                    callBack.loadSuccess(dataText(json));
                }
            });
        });
    }

    @SuppressWarnings("unchecked")
    public <T> void ReloadData(final LoadDataSource source, final ReLoadCallBack<T> callBack) {
        // This binding runs on the calling thread before the request is queued, so it is in place
        // before any result arrives.
        if (callBack instanceof NetWorkCallBack) {
            ((NetWorkCallBack) callBack).bindSource(source);
        }
        if (callBack instanceof RequestUpload) {
            ((RequestUpload) callBack).reportSource(source);
        }
        EXECUTOR.execute(() -> {
            JSONObject json = request(source);
            T data = null;
            boolean parsed = true;
            // Parsing runs on the worker thread and only for a successful answer. A null "data"
            // leaves the value null but still ends in loadSuccess.
            if (json != null && callBack != null && json.optBoolean("status", true)) {
                String text = dataText(json);
                Class<T> cls = callBack.getDataClass();
                try {
                    if (text != null) {
                        // A null class or String.class hands on the raw text through an unchecked
                        // cast; Gson parses any other class.
                        data = cls == null || cls == String.class ? (T) text : GSON.fromJson(text, cls);
                    }
                } catch (Exception e) {
                    parsed = false;
                }
            }
            final T value = data;
            final boolean ok = parsed;
            MAIN.post(() -> {
                if (callBack == null) {
                    return;
                }
                if (json == null) {
                    callBack.loadFail(CODE_NO_RESPONSE, null);
                } else if (!json.optBoolean("status", true)) {
                    callBack.loadFail(json.optInt("code"), json.optString("msg"));
                } else if (!ok) {
                    callBack.loadFail(CODE_PARSE_ERROR, json.optString("msg"));
                } else {
                    // The first argument is the request URL from getMethod, not the answer's
                    // "code" as in loadListData.
                    callBack.loadSuccess(source.getMethod(), value);
                }
            });
        });
    }

    public <T> void loadListData(final LoadDataSource source, final LoadListCallBack<T> callBack) {
        loadListData(source, callBack, null);
    }

    @SuppressWarnings("unchecked")
    public <T> void loadListData(final LoadDataSource source, final LoadListCallBack<T> callBack, final Class<T> cls) {
        EXECUTOR.execute(() -> {
            JSONObject json = request(source);
            List<T> list = new ArrayList<>();
            boolean parsed = true;
            // A "data" that is absent or not an array gives an empty list, which still reaches
            // loadSuccess when status is not false.
            JSONArray array = json == null ? null : json.optJSONArray("data");
            if (array != null) {
                try {
                    for (int i = 0; i < array.length(); i++) {
                        String item = array.opt(i).toString();
                        // If one element fails to parse, the whole list fails with
                        // CODE_PARSE_ERROR and the items parsed before it are dropped.
                        list.add(cls == null ? (T) item : GSON.fromJson(item, cls));
                    }
                } catch (Exception e) {
                    parsed = false;
                }
            }
            final boolean ok = parsed;
            MAIN.post(() -> {
                if (callBack == null) {
                    return;
                }
                if (json == null) {
                    callBack.loadFail(CODE_NO_RESPONSE, null);
                } else if (!json.optBoolean("status", true)) {
                    callBack.loadFail(json.optInt("code"), json.optString("msg"));
                } else if (!ok) {
                    callBack.loadFail(CODE_PARSE_ERROR, json.optString("msg"));
                } else {
                    callBack.loadSuccess(String.valueOf(json.optInt("code")), list);
                }
            });
        });
    }

    /**
     * Every cache method goes through here, so the key "banner" always maps to eco_data_banner in
     * the app's cache directory.
     */
    private static File cacheFile(Context context, String name) {
        return new File(context.getCacheDir(), "eco_data_" + name);
    }

    private static String readText(File file) {
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length, and the loop stops early at end of stream,
            // so only the bytes actually read are decoded. A missing file or a read error gives
            // null.
            byte[] bytes = new byte[(int) file.length()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(bytes, 0, n, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A missing file, a read error and text that Gson rejects all give null, so a null result does
     * not say which of these happened.
     */
    public <T> T getCache(Context context, String name, Class<T> cls) {
        String text = readText(cacheFile(context, name));
        try {
            return text == null ? null : GSON.fromJson(text, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean saveCache(Context context, Object data, String name) {
        try (FileOutputStream out = new FileOutputStream(cacheFile(context, name))) {
            out.write(GSON.toJson(data).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Writes text as the cache named key (what loadCacheFile reads back). */
    public static boolean putAndSaveFile(String key, String text) {
        try (FileOutputStream out = new FileOutputStream(cacheFile(QuavolixFramework.getContext(), key))) {
            // Null text is stored as an empty file, whereas saveCache writes the Gson JSON of an
            // object.
            out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Reads the cache named key off the main thread and hands the object (or null) back on it. */
    public static <T> void loadCacheFile(final String key, final CommonCallback<T> callback, final Class<T> cls) {
        // The context is read on the calling thread. The callback is called without a null check,
        // so one must be passed.
        final Context context = QuavolixFramework.getContext();
        EXECUTOR.execute(() -> {
            T value = get().getCache(context, key, cls);
            MAIN.post(() -> callback.onResult(value));
        });
    }

    public static <T> void loadCacheListFile(final String key, final CommonListCallback<T> callback, final Class<T> cls) {
        final Context context = QuavolixFramework.getContext();
        EXECUTOR.execute(() -> {
            List<T> list = new ArrayList<>();
            String text = readText(cacheFile(context, key));
            try {
                // No file gives an empty array, and any parse failure clears the list, so the
                // callback always gets a list, never null and never a partial one.
                JSONArray array = text == null ? new JSONArray() : new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    list.add(GSON.fromJson(array.opt(i).toString(), cls));
                }
            } catch (Exception e) {
                list.clear();
            }
            MAIN.post(() -> callback.onResult(list));
        });
    }
}
