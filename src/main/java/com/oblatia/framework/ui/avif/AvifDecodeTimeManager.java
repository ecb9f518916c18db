/*
 * Collects decode times per image URL and writes their averages to a text file in the app cache
 * directory. addDecodeTime appends each timing to a list keyed by URL; saveDecodeTimes builds one
 * line per URL on an IO task, replaces the file and hands the file's absolute path, or an empty
 * string, to the callback. The map is read and written under its own lock, and the writing flag
 * drops a save request while another is running.
 */
package com.oblatia.framework.ui.avif;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * AVIF解码时间管理器
 */
public class AvifDecodeTimeManager {

    /**
     * Raw map from URL string to ArrayList<Long> of decode times; it also serves as the lock for
     * every read and write of its contents.
     */
    private HashMap decodeTimeMap = new HashMap();
    /**
     * Set at the start of a save and cleared when the IO task finishes or fails, or when there is
     * nothing to save.
     */
    private boolean writing = false;

    private AvifDecodeTimeManager() {

    }

    private static AvifDecodeTimeManager instance;
    /**
     * Integer mean that truncates: 10, 11 and 12 ms give 33/3 = 11, while 10 and 11 give 21/2 =
     * 10. Returns -1 for a null or empty list.
     */
    private long averageDecodeTime(ArrayList<Long> timeList){
        if(timeList == null || timeList.size() <= 0){
            return -1;
        }
        int count = timeList.size();
        long sum = 0L;
        for(long time : timeList){
        	sum += time;
        }
        long time = sum / count;
        return time;
    }
    public static AvifDecodeTimeManager getInstance(){
        if(instance == null){
            instance = new AvifDecodeTimeManager();
        }
        return instance;
    }

    public void clear(){
        synchronized (decodeTimeMap) {
            decodeTimeMap.clear();
        }
    }
    /**
     * 保存AVIF图片的解码时间日志
     */
    public void saveDecodeTimes(final CommomCallBack callback){
        if(writing){
            return;
        }
        writing = true;
        // The size check is made outside the map lock; with an empty map the flag is reset and the
        // callback is never called.
        boolean dta = decodeTimeMap != null && decodeTimeMap.size() > 0;
                if(!dta){
                    writing = false;
                    return;
                }
                ThreadUtil.addTaskForIoMsg(QuavolixFramework.getContext(), "",new ThreadUtil.ITasker() {
                    @Override
                    public Object onExcute() {
                        try {
                            String logString = "";
                            // The whole log is built while holding the lock, so addDecodeTime
                            // calls wait until every URL has been written into the string.
                            synchronized (decodeTimeMap) {
                            Set keys = decodeTimeMap.keySet();
                            if(keys != null && keys.size() > 0){
                                Iterator it = keys.iterator();
                                while (it.hasNext()){
                                    String key = (String) it.next();
                                    ArrayList<Long> timeList = (ArrayList<Long>) decodeTimeMap.get(key);
                                    logString += "AVIF格式的图片地址是：" + key + ", 它对应的解码的时间是" + averageDecodeTime(timeList) + "毫秒"+"\n";
                                }
                            }
                            }
                            String path = "";
                            if(StringUtils.isNotEmpty(logString)){
                                String fileName ="";
                                // The file name depends on the AVIF interceptor switch at save
                                // time, so the two modes write separate logs.
                                if (!ImageloaderAvifInterceptorManager.getInstance().getEnabled()){
                                    fileName = "community_webp_decode_time.txt";
                                }else {
                                    fileName = "community_avif_decode_time.txt";
                                }
                                File file = new File(CacheDisc.getCacheDir(QuavolixFramework.getContext()), fileName);
                                // An existing file is deleted and recreated, so each save
                                // overwrites the previous log instead of appending to it.
                                if(file.isFile()){
                                    file.delete();
                                }
                                file.createNewFile();
                                path = file.getAbsolutePath();
                                FileWriter writer = new FileWriter(file);
                                writer.write(logString);
                                writer.flush();
                                writer.close();
                            }

                            // On success the path is returned; on any exception the flag is
                            // cleared and an empty string goes to the callback through onFinish.
                            writing = false;
                            return path;
                        } catch (Exception e) {
                            writing = false;
                            e.printStackTrace();
                        }
                        return "";
                    }

                    @Override
                    public void onFinish(Object o) {
                        callback.onResult(o);
                    }
                });

    }


    public void addDecodeTime(String url, long time){
        synchronized (decodeTimeMap) {
        ArrayList<Long> timeList = null;
        // An existing list for the URL is appended in place and all duplicate timings are kept;
        // the put only matters when a new list was created.
        if(decodeTimeMap.containsKey(url)){
            timeList = (ArrayList<Long>) decodeTimeMap.get(url);
        }
        if(timeList == null){
            timeList = new ArrayList<>();
        }
        timeList.add(time);
        decodeTimeMap.put(url ,timeList);
        }
    }
}
