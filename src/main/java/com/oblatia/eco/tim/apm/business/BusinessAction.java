package com.oblatia.eco.tim.apm.business;

import org.json.JSONObject;

/**
 * 链路上的节点
 */
public interface BusinessAction {

    /**
     * 返回节点的名字
     */
    String getName();
    /**
     * 节点附带的数据，节点执行失败时随链路一起上报
     */
    JSONObject getData();

    /**
     * 返回节点是否执行成功，true成功，反之，执行失败！
     */
    boolean execute();
}
