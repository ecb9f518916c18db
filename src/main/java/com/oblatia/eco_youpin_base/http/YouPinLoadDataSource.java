/*
 * Supplies requestOrderPrice with the verb choice, the method name and the parameters as one JSON
 * string.
 */
package com.oblatia.eco_youpin_base.http;

/**
 * 请求的时候,配置请求方式获取参数列表
 *
 */
public interface YouPinLoadDataSource {
    boolean isPost();

    String getMethod();

    String getParamsMap();

}
