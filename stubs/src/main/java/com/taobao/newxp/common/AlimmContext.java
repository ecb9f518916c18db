package com.taobao.newxp.common;

/** Stand-in for the Alimama (taobao newxp/munion) ads SDK: no ads for this device. */
public class AlimmContext {
}
