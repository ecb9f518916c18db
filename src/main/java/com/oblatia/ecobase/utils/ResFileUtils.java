/*
 * Loads a raw resource by name as a single string on a background task and hands it to a callback.
 * readRawResourceAsync queues the work through ThreadUtil; onExcute runs readRawResource, which
 * looks up the resource id from the name and reads the stream as UTF-8 line by line. onFinish
 * passes the text to the callback when one is given.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;

import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class ResFileUtils {

    private static String readRawResource(String name) {
        Context context = QuavolixFramework.getContext();
        StringBuilder result = new StringBuilder();

        // getIdentifier returns 0 for an unknown name, and opening id 0 throws
        // Resources.NotFoundException, which is not caught in this method.
        int resId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        InputStream inputStream = context.getResources().openRawResource(resId);

        try {
            InputStreamReader inputReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputReader);

            String line = "";

            while ((line = bufferedReader.readLine()) != null) {
                // readLine drops line terminators and none are re-added, so lines "a" and "b"
                // become "ab".
                result.append(line);
            }
        } catch (UnsupportedEncodingException e) {
            LogUtils.logError(ResFileUtils.class.getSimpleName(), e);
        } catch (IOException e) {
            LogUtils.logError(ResFileUtils.class.getSimpleName(), e);
        } finally {
            try {
                // Closing in finally releases the stream after a read error too; whatever text was
                // read before the error is still returned.
                inputStream.close();
            } catch (IOException e) {
                LogUtils.logError(ResFileUtils.class.getSimpleName(), e);
            }
        }
        return result.toString();
    }

    public static void readJsonAsync(final CommonCallback<String> callback) {
        // Reads the raw resource named json.
        readRawResourceAsync("json", callback);
    }


    public static void readRawResourceAsync(final String name, final CommonCallback<String> callback) {
        ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                return readRawResource(name);
            }

            @Override
            public void onFinish(Object result) {
                if (callback != null) {
                    // result is the String returned by readRawResource from onExcute.
                    callback.onResult((String) result);
                }
            }
        });
    }
}
