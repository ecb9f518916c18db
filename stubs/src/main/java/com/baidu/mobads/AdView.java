package com.baidu.mobads;

/** Stand-in for the Baidu mobads SDK: no ads for this device. */
public class AdView {
}
