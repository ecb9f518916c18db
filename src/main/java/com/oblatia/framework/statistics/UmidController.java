/*
 * Reads a small JSON file from the app's private storage on a background task and reports its
 * "umid" value as a statistics event. Callers get the single instance from getInstance and call
 * uploadUmid. That submits a named local task, which reads the file with readFile, parses the
 * text, and passes a one-entry map to GaController under the event path "/umeng_umid". When the
 * file is missing or empty, readFile returns "" and no event is sent.
 */
package com.oblatia.framework.statistics;

import android.content.Context;

import com.oblatia.framework.base.FrameworkController;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 上传UMID用户唯一标识
 */
public class UmidController extends FrameworkController {

    /**
     * The holder class is only initialised on the first getInstance call, and class initialisation
     * runs once, so every caller gets the same object.
     */
    private static class UmidControllerHodler {
        public static final UmidController INSTANCE = new UmidController();
    }

    public static UmidController getInstance() {
        return UmidControllerHodler.INSTANCE;
    }

    private UmidController() {

    }

    private static final String EXID_FILE_NAME = "exid.dat";

    public void uploadUmid(final Context context) {
        submitLocalTask("postUmidGa", new HttpRunnable() {

            @Override
            public void run() {
                try {
                    String result = readFile(context, EXID_FILE_NAME);
                    // An empty string means the file was absent, empty or unreadable, so the event
                    // is skipped.
                    if (StringUtils.isNotEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        // optString returns "" when the key is absent, so valid JSON without
                        // "umid" still sends an event with an empty value.
                        String umid = jsonObject.optString("umid");
                        HashMap<String, String> maps = new HashMap<String, String>();
                        maps.put("umid", umid);
                        GaController.getInstance(context).onEvent("/umeng_umid",maps);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Copies the whole file into memory in 1024-byte chunks and decodes it with the platform
     * default charset; any exception, such as a missing file, gives "".
     */
    public static String readFile(Context context, String fileName) {
        try {
            FileInputStream fis = context.openFileInput(fileName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = -1;
            while ((len = fis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            fis.close();
            byte[] data = bos.toByteArray();
            return new String(data);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
