package com.taobao.newxp.view.feed;

/** Stand-in for the Alimama (taobao newxp/munion) ads SDK: no ads for this device. */
public class Feed {
}
