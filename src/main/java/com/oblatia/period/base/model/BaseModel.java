package com.oblatia.period.base.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Base of the user models the server sends as JSON: the VIP flag every user carries (isvip, 0 when
 * absent). Subclasses read their own fields after this constructor.
 */
public class BaseModel implements Serializable {

    public int isvip;

    public BaseModel() {
    }

    public BaseModel(JSONObject obj) {
        if (obj != null) {
            isvip = obj.optInt("isvip");
        }
    }
}
