/*
 * Plain holder for a device name plus lists of permissions and hardware features, each starting
 * empty rather than null.
 */
package com.oblatia.common.apm.db.bean;

import com.oblatia.common.apm.core.Proguard;

import java.util.ArrayList;

@Proguard
public class DeviceBean {

    /**
     * 设备名称
     */
    public String deviceName = "";

    /**
     * 权限
     */
    public ArrayList<String> permissions = new ArrayList<>();

    /**
     * 硬件 特征
     */
    public ArrayList<String> features = new ArrayList<>();
}
