/*
 * Reads the app's raw resource named json into a single string, resolving the resource by name at
 * runtime and joining its lines.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * 文件类(读取raw资源文件)
 */

public class FileUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 需要手动在res下创建raw文件夹,并创建json.txt
     */
    public static String readRawJson(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 1563, new Class[]{Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 1563, new Class[]{Context.class}, String.class);
        }
        StringBuffer json = new StringBuffer();
        String line;

        // getIdentifier returns 0 when no raw resource called json exists, and openRawResource
        // then throws Resources.NotFoundException before the try is entered.
        int rawId = context.getResources().getIdentifier("json", "raw", context.getPackageName());
        InputStream is = context.getResources().openRawResource(rawId);
        InputStreamReader reader;
        try {
            reader = new InputStreamReader(is, "UTF-8");
            BufferedReader in = new BufferedReader(reader);
            // readLine drops line terminators, so the lines are joined with nothing between them;
            // a file holding { and } on two lines yields {}.
            while ((line = in.readLine()) != null) {
                json.append(line);
            }

            // The stream is closed in the finally block below.
            return json.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after a caught exception, returning whatever lines were appended before the
        // failure, possibly an empty string.
        return json.toString();
    }


    public static void setup(Context context, String filePath) {
    }

}
