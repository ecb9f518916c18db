package com.baidu.mobads.interfaces;

/**
 * Stand-in for the Baidu mobads SDK: no ads for this device.
 * <p>
 * The data of one delivered ad: al() the ad id, a() the creative id.
 */
public interface IXAdInstanceInfo {
    String al();

    String a();
}
