/*
 * Serializable row of the city list, used for both group header rows and city rows, which
 * loadCities caches to a file. city_type is MyCityController.TYPE_GROUP or TYPE_CITY. Header rows
 * set only the type and the group title as city_zh_name, while city rows also carry city_id,
 * pinyin and initials.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile;

import java.io.Serializable;

public class MyCityModel implements Serializable {

    /**
     * Kept fixed so cached lists still deserialize while the fields remain compatible.
     */
    public static final long serialVersionUID = 12123121552L;

    public String city_id;
    public String city_zh_name;
    public String city_py_name;

    public String city_initial_name;
    public int city_type;

    public String getCity_zh_name() {
        return city_zh_name;
    }

    public void setCity_zh_name(String city_zh_name) {
        this.city_zh_name = city_zh_name;
    }

    public String getCity_py_name() {
        return city_py_name;
    }

    public void setCity_py_name(String city_py_name) {
        this.city_py_name = city_py_name;
    }

    public int getCity_type() {
        return city_type;
    }

    public void setCity_type(int city_type) {
        this.city_type = city_type;
    }

    public String getCity_initial_name() {
        return city_initial_name;
    }

    public void setCity_initial_name(String city_initial_name) {
        this.city_initial_name = city_initial_name;
    }

}
