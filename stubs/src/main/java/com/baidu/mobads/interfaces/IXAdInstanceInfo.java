package com.baidu.mobads.interfaces;

/** Stand-in for the Baidu mobads SDK: no ads for this device. */
public class IXAdInstanceInfo {
}
