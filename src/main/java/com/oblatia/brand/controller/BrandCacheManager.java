/*
 * Keeps one process-wide instance that writes and reads a single BaseModel through FileUtils,
 * under a file name built from Contants.cacheFileName plus the current date formatted by
 * CalendarUtil.
 */
package com.oblatia.brand.controller;

import android.content.Context;

import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.brand.constant.Contants;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.sdk.core.FileUtils;

import java.util.Calendar;

/**
 * MethodName: BrandCacheManager <br>
 * <p/>
 * Description: 品牌精选 缓存管理<br>
 */
public class BrandCacheManager {
    /**
     * getInstance获取单例
     */
    public static BrandCacheManager getInstance() {
        return SingleBrandHttpManager.instance;
    }

    /**
     * The instance is created when the JVM first initialises this holder, on the first getInstance
     * call.
     */
    private static class SingleBrandHttpManager {
        private static BrandCacheManager instance = new BrandCacheManager();
    }

    /**
     * 构造方法
     */
    private BrandCacheManager() {

    }

    public void saveModel(Context context, BaseModel model) {
        if (model == null) {
            return;
        }
        try {
            // Because of the date suffix, loadModel finds this file only while formatDate returns
            // the same value. A null model is ignored, and write errors are only printed.
            FileUtils.saveObject(context, model, Contants.cacheFileName + CalendarUtil.formatDate(Calendar.getInstance()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BaseModel loadModel(Context context) {
        BaseModel model = null;
        try {
            // Returns null when reading or the cast fails, since the exception is caught here.
            model = (BaseModel) FileUtils.readObject(context, Contants.cacheFileName + CalendarUtil.formatDate(Calendar.getInstance()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }
}
