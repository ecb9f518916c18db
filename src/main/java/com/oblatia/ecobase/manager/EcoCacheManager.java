/*
 * Builds directory paths under an "eco_cache" folder, either in the cache area (getCachePath and
 * its helpers) or in the files area (getExternalPath and getExternalCacheDir). Both are resolved
 * by SDKDiskCacheUtils with the framework context, after subfolder keys are joined to the folder
 * name.
 */
package com.oblatia.ecobase.manager;

import com.oblatia.framework.entry.QuavolixFramework;

import java.io.File;

public class EcoCacheManager {
    private static final String CACHE_DIR_NAME = "eco_cache";
    private static class Instatnce {
        private static EcoCacheManager instance = new EcoCacheManager();
    }

    public static EcoCacheManager getInstance() {
        return Instatnce.instance;
    }
    private EcoCacheManager() {
    }
    public String getFilesCachePath() {
        return getCachePath("files");
    }

    public String getPicturesCachePath() {
        return getCachePath("Pictures");
    }

    public String getCacheDirPath(){
        return  SDKDiskCacheUtils.getCacheDirPathIn(QuavolixFramework.getContext(),CACHE_DIR_NAME);
    }

    /**
     * A key with a leading slash is appended directly, otherwise a separator is inserted. So
     * "/Pictures" and "Pictures" both give "eco_cache/Pictures" where the separator is "/".
     */
    public String getCachePath(String key) {
        if(key != null && key.startsWith("/")){
            key = CACHE_DIR_NAME+key;
        }else {
            key=CACHE_DIR_NAME+ File.separator+key;
        }
        return SDKDiskCacheUtils.getCacheDirPathIn(QuavolixFramework.getContext(),key
                );
    }
    //获取eco_cache目录下的文件夹
    public String getExternalCacheDir(){
        return  SDKDiskCacheUtils.getFilesDirPathIn(QuavolixFramework.getContext(),CACHE_DIR_NAME);
    }
    //获取eco_cache目录下的子文件夹
    public String getExternalPath(String key){
        // Same joining rule as getCachePath, but the result goes to the files-area resolver.
        if(key != null && key.startsWith("/")){
            key = CACHE_DIR_NAME+key;
        }else {
            key=CACHE_DIR_NAME+ File.separator+key;
        }
        return SDKDiskCacheUtils.getFilesDirPathIn(QuavolixFramework.getContext(),key);
    }
}
