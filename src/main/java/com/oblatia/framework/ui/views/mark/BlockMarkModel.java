/*
 * Holds one selectable mark entry, made up of an id, a name and a selection flag, built either
 * empty or from a JSON object.
 */
package com.oblatia.framework.ui.views.mark;

import java.io.Serializable;

import org.json.JSONObject;

public class BlockMarkModel implements Serializable {
    
    public static final long serialVersionUID = 12906L;
    
    public boolean isSelect;    // 是否选中状态
    public int id;
    public String name;
    
    public boolean isEmpty() {
        // An id of 0, which optInt also yields for a missing key, marks the entry as empty.
        return id == 0;
    }
    
    public BlockMarkModel() {
    }
    
    public BlockMarkModel(JSONObject obj) {
        try {
            id = obj.optInt("id");
            name = obj.optString("name");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
