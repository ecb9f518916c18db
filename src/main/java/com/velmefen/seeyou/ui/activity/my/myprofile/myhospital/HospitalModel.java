package com.velmefen.seeyou.ui.activity.my.myprofile.myhospital;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A province, city or hospital of the hospital picker: a its id, b its name, c the id of the area
 * it lies in (0 for a province).
 */
public class HospitalModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int a;
    public String b;
    public int c;

    public HospitalModel(JSONObject object) {
        a = object.optInt("id");
        b = object.optString("name");
        c = object.optInt("pid");
    }
}
