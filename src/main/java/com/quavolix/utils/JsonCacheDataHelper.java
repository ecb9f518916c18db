/*
 * Process-wide cache that stores values as fastjson JSON strings under a key. Reading parses the
 * string back into the requested class, so each read returns a new object rather than the instance
 * that was put. The map is a plain HashMap with no locking of its own.
 */
package com.quavolix.utils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class JsonCacheDataHelper {
    private Map<String,String> cache = new HashMap();

    private JsonCacheDataHelper(){}
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile JsonCacheDataHelper instance = null;
    public static JsonCacheDataHelper getInstance(){
        if(instance == null){
            synchronized (JsonCacheDataHelper.class){
                if(instance == null){
                    instance = new JsonCacheDataHelper();
                }
            }
        }
        return instance;
    }

    public <T> T get(String key , Class<T> clazz){
        // get removes the entry, so each value can be read only once through it.
        return take(key, clazz,true);
    }

    /**
     * 是否获取完成后从缓存中删除
     * @param key
     * @param clazz
     * @param removeAfterGet
     * @param <T>
     * @return
     */
    public <T> T take(String key , Class<T> clazz, boolean removeAfterGet){
        // A missing key returns null without parsing anything.
        if(!cache.containsKey(key)){
            return null;
        }
        // Parsing happens on every take, so repeated reads with removeAfterGet set to false return
        // separate objects.
        T result = JSON.parseObject(cache.get(key),clazz);
        if(removeAfterGet){
            cache.remove(key);
        }
        return result;
    }



    public void put(String key , Object value){
        cache.put(key,JSON.toJSONString(value));
    }

    public void remove(String key){
        cache.remove(key);
    }
}
