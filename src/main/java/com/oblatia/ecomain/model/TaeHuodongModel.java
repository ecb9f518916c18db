package com.oblatia.ecomain.model;

import com.oblatia.app.common.util.StringUtil;
import com.quavolix.eco.model.BrandItemModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An activity ("huodong") page: its title, whether it shows tabs, and its brand list. code stays
 * -1 when the response could not be read.
 */
public class TaeHuodongModel implements Serializable {

    public int code = -1;//错误code
    public String code_error_message;//错误消息
    public String name;//活动名
    public String layer_tab;//是否显示tab
    public List<BrandItemModel> list;//品牌集合

    public TaeHuodongModel() {
    }

    /**
     * list stays null when the key is absent.
     */
    public TaeHuodongModel(JSONObject object) {
        code = StringUtil.getJsonInt(object, "code");
        code_error_message = StringUtil.getJsonString(object, "message");
        name = object.optString("name");
        layer_tab = object.optString("layer_tab");
        JSONArray array = object.optJSONArray("list");
        if (array != null) {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject child = array.optJSONObject(i);
                if (child != null) {
                    list.add(new BrandItemModel(child));
                }
            }
        }
    }
}
