/*
 * Pairs an AdapterModel with an integer cache position as a plain record of earlier list ad state.
 * Both fields are public and also reachable by getters and setters.
 */
package com.quavolix.adsdk.model;

/**
 * 列表显示广告信息历史数据<br>
 */
public class AdapterModelCache {



    public int cachePosition;
    public AdapterModel model;


    public int getCachePosition() {
        return cachePosition;
    }

    public void setCachePosition(int cachePosition) {
        this.cachePosition = cachePosition;
    }

    public AdapterModel getModel() {
        return model;
    }

    public void setModel(AdapterModel model) {
        this.model = model;
    }
}
