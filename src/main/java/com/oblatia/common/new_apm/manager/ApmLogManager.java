/*
 * Keeps named text buffers in one process-wide instance. appendLog grows the buffer for a key,
 * peekLog reads it, and drainLog reads and removes it. Reads of an empty or unknown key return an
 * empty string.
 */
package com.oblatia.common.new_apm.manager;

import com.oblatia.sdk.core.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 日志缓冲区管理器
 */
public class ApmLogManager {

   /**
    * Created lazily by getInstance, which is synchronized on the class.
    */
   private static ApmLogManager instance;

    private Map<String,String> logBuffers= Collections.synchronizedMap(new HashMap<String,String>());

    /**
     * 冷启动日志
     */
    public static final String COLD_START_KEY="COLD_START";

    public static synchronized   ApmLogManager getInstance(){
        if(instance==null){
            instance=new ApmLogManager();
        }
        return instance;
    }

    /**
     * 添加日志
     * @param key
     * @param log
     */
    public void appendLog(String key,String log){
        try {
            // An empty key or text is dropped without changing the buffer.
            if(StringUtils.isEmpty(key)||StringUtils.isEmpty(log)){
                return;
            }
            if(logBuffers.containsKey(key)){
                String orignalLog=logBuffers.get(key);
                 // Pieces are joined with no separator; appending a then b under one key leaves
                 // ab.
                 String fullLog=orignalLog+log;
                 logBuffers.put(key,fullLog);
            }else{
               logBuffers.put(key,log);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 读取完整的日志，但不会删除日志
     * @param key
     * @return
     */
    public String peekLog(String key){
        try {
            if(StringUtils.isEmpty(key)){
                return "";
            }
            // The buffer stays in place, so repeated peeks return the same text until it is
            // drained.
            if(logBuffers.containsKey(key)){
                return logBuffers.get(key);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 读取完整的日志，并且删除
     * @param key
     * @return
     */
    public String drainLog(String key){
        try {
            if(StringUtils.isEmpty(key)){
                return "";
            }
            if(logBuffers.containsKey(key)){
                String value= logBuffers.get(key);
                // After removal, the next append for this key starts a fresh buffer.
                logBuffers.remove(key);
                return value;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
}
