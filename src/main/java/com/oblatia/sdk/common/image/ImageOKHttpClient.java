/*
 * Builds one shared OkHttpClient for image downloads, with a disk cache under the app's cache
 * directory and an interceptor that supplies a Referer header. getOrCreateClient creates it once
 * from getCacheDirectory and getCacheSize and then returns that same instance.
 */
package com.oblatia.sdk.common.image;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageOKHttpClient {



    public static OkHttpClient client;


    /**
     * Returns a directory used for caching HTTP responses
     */
    static File getCacheDirectory(Context context) {
        // Uses the application context's cache directory, so passing an Activity context gives the
        // same location.
        File cache = new File(context.getApplicationContext().getCacheDir(), "okHttp-cache");
        if (!cache.exists()) {
            cache.mkdirs();
        }
        return cache;
    }


    /**
     * Sizes the cache at one fiftieth of the whole filesystem holding dir (total blocks, not free
     * ones), clamped to 5–50 MB. Example: 16 GB total gives about 328 MB, cut to 50 MB; 100 MB
     * total gives 2 MB, raised to 5 MB. If StatFs rejects the path, the 5 MB default stands.
     */
    static long getCacheSize(File dir) {
        long size = 5 * 1024 * 1024; //default to 5mb
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            long available = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
            //缓存取磁盘总容量的1/50
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
        }
        // Bound inside min/max size for disk cache.
        return Math.max(Math.min(size, 50 * 1024 * 1024), 5 * 1024 * 1024);
    }


    public static  OkHttpClient getOrCreateClient(Context context, Interceptor interceptor){
        // Double-checked creation under the AbstractImageLoader class lock; only the first call's
        // context and interceptor are used, and later arguments are ignored.
        if(client == null)
            synchronized (AbstractImageLoader.class) {
                if (client == null) {
                    File cacheDirectory = getCacheDirectory(context);
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // The caller's interceptor is added before ReferInterceptor, so it runs first
                    // and sees requests before any Referer is added.
                    if (interceptor != null)
                        builder.addInterceptor(interceptor);
                    builder.cache(new Cache(cacheDirectory, getCacheSize(cacheDirectory)));
                    builder.addInterceptor(new ReferInterceptor());
                    client = builder.build();
                }

            }

        return client;
    }


    /**
     * 请求未带 Referer 时，以 scheme://host 作为 Referer 补上
     */
    private static class ReferInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            try {
                String refer = request.header("Referer");
                if(TextUtils.isEmpty(refer)) {
                    Request.Builder builder1 = request.newBuilder();
                    HttpUrl url = request.url();
                    String host = url.host();
                    String scheme = url.scheme();
                    refer = scheme +"://"+host;
                    builder1.header("Referer",refer);
                    return chain.proceed(builder1.build());
                }
                return chain.proceed(request);
            } catch (Exception e) {
                e.printStackTrace();
                return chain.proceed(request);
            }
        }
    }
}
