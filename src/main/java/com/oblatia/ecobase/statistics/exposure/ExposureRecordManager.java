/*
 * Stores exposure records as lines in text files in a directory beside the app's files directory,
 * and reads them back for upload. writeRecord appends lines under a static lock, adding a page
 * header line when the file is new. readRecordFile feeds each line, then END_MARK, to a
 * ReadExposureCallBack and deletes the file. uploadRecords handles this instance's file and then
 * resets its sent and exists flags. uploadAllRecords walks every file in the directory.
 * setFileName must be called first, since an empty name makes recordExposure, writeRecord and
 * uploadRecords return at once.
 */
package com.oblatia.ecobase.statistics.exposure;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.statistics.ReadExposureCallBack;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.TreeMap;

/**
 * 这是一个专门把曝光记录写入txt文件或者读取出来的管理工具。
 */
public class ExposureRecordManager {
    /**
     * Appended to the parent of getFilesDir(), giving the directory "<parent>/app_eco_exposure".
     */
    public static final String DIR_EXPOSURE = "/app_eco_exposure";
    public static final String LINE_SEPARATOR = "\n";
    public static final String KEY_VALUE_SEPARATOR = "=";
    public static final String END_MARK = "end";
    String TAG = getClass().getSimpleName();
    Context context;
    static Gson gson;
    private String fileName;
    private String pageJson;
    private boolean recordSent;
    private boolean fileExists;
    /**
     * The lock is static, so writes and reads are serialized across all instances, not just within
     * one manager.
     */
    private static final Object RECORD_LOCK = new Object();

    public ExposureRecordManager(Context context) {
        this.context = context;
    }

    private String getParentDir() {
        return getContext().getFilesDir().getParent();
    }

    /**
     * Created on first use and shared with ReadExposureImp for parsing record lines.
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * For example, {a=1} becomes the line page={"a":"1"}. The "page" prefix is what
     * ReadExposureImp uses to tell the header apart from item lines.
     */
    public static String buildPageRecord(Map<String, String> map) {
        JsonObject jsonObject = new JsonObject();
        for (Map.Entry<String, String> it : map.entrySet()) {
            jsonObject.addProperty(it.getKey(), it.getValue());
        }
        return "page" + KEY_VALUE_SEPARATOR + jsonObject.toString();
    }

    /**
     * A missing file returns without any callback, so the callback never gets END_MARK. Each line
     * is passed with isEnd false, then END_MARK with true. The file is deleted in the finally
     * block, even after a read error.
     */
    private void readRecordFile(String fileName, ReadExposureCallBack callBack) {
        File file = getRecordFile(fileName);
        if (!file.exists()) {
            return;
        }

        FileInputStream inputStream;
        InputStreamReader streamReader;
        BufferedReader bufferedReader;
        try {
            inputStream = new FileInputStream(file);
            streamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(streamReader);
            String readLine = new String();
            try {
                while ((readLine = bufferedReader.readLine()) != null) {
                    if (callBack != null) {
                        callBack.onExposureStatus(readLine, false);
                    }
                }
                if (callBack != null) {
                    callBack.onExposureStatus(END_MARK, true);
                }
            } catch (IOException e) {
                LogUtils.logException("Exception", e);
            } finally {
                inputStream.close();
                bufferedReader.close();
                streamReader.close();
                file.delete();
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    private void setRecordSent(boolean recordSent) {
        this.recordSent = recordSent;
    }

    private void setFileExists(boolean fileExists) {
        this.fileExists = fileExists;
    }

    /**
     * record1 is empty here, so this path never writes a page header line.
     */
    public void recordExposure(String exposureRecord) {
        if (TextUtils.isEmpty(getFileName())) {
            return;
        }

        writeRecord("", exposureRecord);
    }

    public Context getContext() {
        if (context == null) {
            context = QuavolixFramework.getContext();
        }
        return context;
    }

    /**
     * ".txt" is added unless the name already ends in "txt": "home_12" becomes "home_12.txt",
     * while "mytxt" stays as it is. The directory is created as a side effect.
     */
    public File getRecordFile(String fileName) {
        if (!fileName.endsWith("txt")) {
            fileName += ".txt";
        }
        File dir = new File(getParentDir() + DIR_EXPOSURE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir + "/" + fileName);
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPageJson() {
        return pageJson;
    }

    public boolean isRecordSent() {
        return recordSent;
    }

    public boolean isFileExists() {
        return fileExists;
    }

    /**
     * Nothing is scheduled without a network. On the IO task, the lock is taken per file, so
     * writers can run between files. Each file gets its own ReadExposureImp, so the collected data
     * never mixes across files.
     */
    public void uploadAllRecords() {
        Context context = QuavolixFramework.getContext();
        if (!EcoNetWorkStatusUtils.isNetworkAvailable()) {
            return;
        }

        ThreadUtil.addTaskIoMsg(context, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                File dir = new File(getParentDir() + DIR_EXPOSURE);
                if (dir.exists()) {
                    File[] files = dir.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        synchronized (RECORD_LOCK) {
                            readRecordFile(files[i].getName(), new ReadExposureImp());
                        }
                    }
                }
                return null;
            }

            @Override
            public void onFinish(Object result) {

            }
        });
    }

    /** The records left from earlier pages: all the record files, as uploadAllRecords. */
    public void uploadHistoryRecords() {
        uploadAllRecords();
    }

    /**
     * getFileName() is read inside the task, so a setFileName call made before the task runs
     * changes which file is uploaded.
     */
    public void uploadRecords() {
        Context context = QuavolixFramework.getContext();

        if (TextUtils.isEmpty(getFileName())) {
            return;
        }

        ThreadUtil.addTaskIoMsg(context, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                synchronized (RECORD_LOCK) {
                    readRecordFile(getFileName(), new ReadExposureImp());
                    // These resets run under the lock after the file has been read and deleted.
                    // The next writeRecord then sees fileExists false and can write a new header.
                    setRecordSent(true);
                    setPageInfo(null);
                    setFileExists(false);
                }
                return null;
            }

            @Override
            public void onFinish(Object result) {

            }
        });
    }

    /**
     * The name is the two parts joined with no separator, e.g. "home" and "_12" give "home_12".
     */
    public void setFileName(String key, String value) {
        this.fileName = key + value;
    }

    /**
     * The passed map is changed in place: URL params for "page_path" are added, and that value is
     * copied to "path". The path is read before putAll, so a URL param named page_path does not
     * change the path used.
     */
    public void setPageInfo(TreeMap<String, String> pageInfo) {
        if (pageInfo == null) {
            return;
        }

        String path = pageInfo.get("page_path");

        Map<String, String> map = EcoStatisticsManager.getInstance().getCreateUrlParams(path);
        pageInfo.putAll(map);
        pageInfo.put("path", path);

        this.pageJson = buildPageRecord(pageInfo);
    }

    /**
     * record1 is the page header. It is written only when the file did not exist before this call
     * and record1 is not empty. record2 is always appended. Every line ends with "\n" and is
     * encoded with the platform default charset.
     */
    public void writeRecord(String record1, String record2) {
        synchronized (RECORD_LOCK) {

            if (isRecordSent()) {
                setRecordSent(false);
            }

            String fileName = getFileName();
            if (TextUtils.isEmpty(fileName)) {
                return;
            }

            FileOutputStream outputStream = null;

            try {
                File file = getRecordFile(fileName);

                // Existence must be checked before the FileOutputStream is opened, because opening
                // it creates the file.
                setFileExists(file.exists());

                outputStream = new FileOutputStream(file, true);
                boolean needRecordPage = !isFileExists() && !TextUtils.isEmpty(record1);

                try {
                    if (needRecordPage) {
                        outputStream.write((record1 + LINE_SEPARATOR).getBytes());
                    }
                    outputStream.write((record2 + LINE_SEPARATOR).getBytes());
                } catch (IOException e) {
                    LogUtils.logException("Exception", e);
                } finally {
                    outputStream.close();
                }
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }
    }
}
