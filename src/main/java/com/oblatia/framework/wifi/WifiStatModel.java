/*
 * Holds one scanned network's SSID and BSSID, plus an IS_CURRENT flag that buildWifiModels sets to
 * 1 for the connected network. Equality and hashing use only SSID and BSSID, and toString renders
 * the fields as JSON through Gson.
 */
package com.oblatia.framework.wifi;

import android.net.wifi.ScanResult;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 描述：wifi实体
 * 1、相关信息
 *
 */
public class WifiStatModel implements Serializable {
    private String SSID;// wifi名字
    private String BSSID;// MACaddress

    private int IS_CURRENT = 0;// 是否是当前连接的wifi

    public WifiStatModel(ScanResult result) {
        SSID = result.SSID;
        BSSID = result.BSSID;
    }

    /**
     * 如果mac地址和SSID都一样，则相等
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof WifiStatModel)) {
            return false;
        }
        // Both fields are compared null-safely and IS_CURRENT is ignored, so the same network with
        // flag 0 and with flag 1 counts as equal.
        boolean macEqual = BSSID == null ? ((WifiStatModel) obj).getBSSID() == null : BSSID.equals(((WifiStatModel) obj).getBSSID());
        boolean ssidEqual = SSID == null ? ((WifiStatModel) obj).getSSID() == null : SSID.equals(((WifiStatModel) obj).getSSID());
        return macEqual && ssidEqual;
    }

    @Override
    public int hashCode() {
        // Matches equals by mixing the same two fields; when both BSSID and SSID are null, the
        // hash is 0.
        int result = BSSID == null ? 0 : BSSID.hashCode();
        result = 31 * result + (SSID == null ? 0 : SSID.hashCode());
        return result;
    }

    public String getBSSID() {
        return BSSID;
    }

    public int getIS_CURRENT() {
        return IS_CURRENT;
    }

    public String getSSID() {
        return SSID;
    }

    public WifiStatModel setBSSID(String bSSID) {
        BSSID = bSSID;
        return this;
    }

    public void setIS_CURRENT(int iS_CURRENT) {
        IS_CURRENT = iS_CURRENT;
    }

    public void setSSID(String sSID) {
        SSID = sSID;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
