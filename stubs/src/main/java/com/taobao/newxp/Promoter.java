package com.taobao.newxp;

/** Stand-in for the Alimama (taobao newxp/munion) ads SDK: no ads for this device. */
public class Promoter {
}
