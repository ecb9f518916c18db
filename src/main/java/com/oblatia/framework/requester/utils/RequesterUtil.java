package com.oblatia.framework.requester.utils;

import com.alibaba.fastjson.JSON;

/**
 * Turns an argument of a service method into the value a request carries.
 */
public final class RequesterUtil {

    private RequesterUtil() {
    }

    /**
     * Strings, numbers, booleans and characters go as they are; any other object (a bean, a
     * collection, a map) becomes its JSON tree so that it nests in a JSON body.
     */
    public static Object toParamValue(Object value) {
        if (value == null || value instanceof CharSequence || value instanceof Number
                || value instanceof Boolean || value instanceof Character) {
            return value;
        }
        return JSON.toJSON(value);
    }
}
