/*
 * Serializable row of the city list, used both for header rows holding an index letter and for
 * city rows with an id and spellings.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile.city;

import java.io.Serializable;

public class MyCityModel implements Serializable {

    /**
     * The whole list is saved with Java serialization, so changing this value makes old caches
     * fail to read; readCache then returns empty and loadCities rebuilds from the asset.
     */
    public static final long serialVersionUID = 12123121552L;

    /**
     * Either TYPE_HEADER or TYPE_CITY from MyCityController; header rows set only this and the
     * name.
     */
    public int city_type;

    public String city_zh_name;

    public String city_initial_name;

    public String city_py_name;

    public String city_id;

    public MyCityModel() {
        super();
    }

    public int getCity_type() {
        return city_type;
    }

    public void setCity_type(int city_type) {
        this.city_type = city_type;
    }

    public String getCity_zh_name() {
        return city_zh_name;
    }

    public void setCity_zh_name(String city_zh_name) {
        this.city_zh_name = city_zh_name;
    }

    public String getCity_initial_name() {
        return city_initial_name;
    }

    public void setCity_initial_name(String city_initial_name) {
        this.city_initial_name = city_initial_name;
    }

    public String getCity_py_name() {
        return city_py_name;
    }

    public void setCity_py_name(String city_py_name) {
        this.city_py_name = city_py_name;
    }

}
