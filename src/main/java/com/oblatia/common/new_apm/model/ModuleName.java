/*
 * First-level error categories with the strings TraceErrorModel writes as category, where OTHER's
 * "others" is the default.
 */
package com.oblatia.common.new_apm.model;

public enum ModuleName {

    COMMUNITY("community"),
    JINGQI("jingqi"),
    YUNYU("yunyu"),
    AD("ad"),
    ECO("ecommerce"),
    USER("user"),
    IM("im"),
    FANHUAN("fanhuan"),
    OSS("oss"),
    RIGHTS("rights"),
    OTHER("others"),
    API_COMMON("apicommon"),
    ;

    private String name;

    ModuleName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
