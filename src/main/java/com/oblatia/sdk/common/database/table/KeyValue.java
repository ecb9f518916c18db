package com.oblatia.sdk.common.database.table;

/**
 * A column name and the value an entity holds for it.
 */
public class KeyValue {

    public final String key;
    public final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
