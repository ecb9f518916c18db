/*
 * Holds one coin task parsed from JSON: its id, name, award, icon, target count, completed count
 * and link.
 */
package com.quavolix.ecoucoin.model;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Serializable;

import org.json.JSONObject;

public class UCoinTaskModel implements Serializable {
    /**
     * Fixed so serialized instances stay readable after compatible field changes.
     */
    static final long serialVersionUID = 1256922L;


    public int id;//特权id
    public String name;//名字
    public int award;//特权奖励
    public String icon;//特权图标
    public int total_times;//总共次数
    public int total_completion;//完成次数
    public String url;//完成地址


    public UCoinTaskModel() {
    }

    /**
     * opt reads do not throw for missing keys, which become zero or empty strings; a null
     * jsonObject throws inside the try and leaves every field at its default.
     */
    public UCoinTaskModel(JSONObject jsonObject) {
        try {
            id = jsonObject.optInt("id");
            name = jsonObject.optString("name");
            award = jsonObject.optInt("award");
            icon = jsonObject.optString("icon");
            total_times = jsonObject.optInt("total_times");
            total_completion = jsonObject.optInt("total_completion");
            url = jsonObject.optString("url");

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


}
