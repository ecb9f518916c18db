/*
 * Holds a single key and value pair as public mutable fields.
 */
package com.oblatia.framework.biz.normal;

public class Property {
    public String key;
    public String value;

    public Property(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
