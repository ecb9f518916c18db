/*
 * An empty public class with no fields and no methods, only the implicit constructor.
 */
package com.oblatia.yunqi.base.utils;

public class YunqiAbTestUtil {
}
