package com.velmefen.seeyou.ui.activity.user.countrycode;

import java.io.Serializable;

/**
 * A row of the country-code list: a country (type 2) or a letter heading (type 1), with the
 * Chinese name, its pinyin and initials for the search, and the dialling code.
 */
public class MyCountryCodeModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int country_code_type;
    public String country_code_zh_name;
    public String country_code_py_name;
    public String country_code_initial_name;
    public String country_code;
}
