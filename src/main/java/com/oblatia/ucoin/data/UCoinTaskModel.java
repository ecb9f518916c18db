/*
 * Describes one coin task with its reward, icon, issue and completion totals and request link,
 * filled from a JSON object by the second constructor.
 */
package com.oblatia.ucoin.data;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 幼币列表model
 */
public class UCoinTaskModel implements Serializable{
    /**
     * A fixed serialization version, so serialized instances stay readable while this value is
     * unchanged.
     */
    static final long serialVersionUID = 1256922L;
    public int id;
    public String name;
    public int award;// 幼币
    public String icon;
    public int total_times;// 发放总量
    public int total_completion;// 完成总量
    public String url;// 请求地址

    public UCoinTaskModel(){

    }
    public UCoinTaskModel(JSONObject json){
        try {
            id = StringUtils.getJsonInt(json,"id");
            name = StringUtils.getJsonString(json, "name");
            award = StringUtils.getJsonInt(json, "award");
            icon = StringUtils.getJsonString(json,"icon");
            total_times = StringUtils.getJsonInt(json, "total_times");
            total_completion = StringUtils.getJsonInt(json, "total_completion");
            url = StringUtils.getJsonString(json,"url");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
