/*
 * Holds one logged-in client of the same account, built from a presence Property whose keys come
 * from IAuthService.PresTag, and exposes it through the OnlineClient getters. Identity rests on
 * deviceId alone. equals and hashCode ignore type, OS, IP, connection id and login time, so two
 * records from the same device compare equal even when those fields differ.
 */
package com.qiyukf.nimlib.biz;

import android.text.TextUtils;

import com.qiyukf.nimlib.biz.constant.IAuthService;
import com.qiyukf.nimlib.push.packet.marshal.Property;
import com.qiyukf.nimlib.sdk.auth.OnlineClient;

public class OnlineClientImpl implements OnlineClient {

    private static final long serialVersionUID = 1L;

    private int clientType;
    private String os;
    private String consId;
    private int loginTime;
    private String deviceId;
    private String clientIp;

    /**
     * Each field is read by its PresTag key. The integer fields clientType and loginTime go
     * through getInteger, and the text fields go through get.
     */
    public static OnlineClientImpl fromProperty(Property property) {
        OnlineClientImpl client = new OnlineClientImpl();

        client.setClientType(property.getInteger(IAuthService.PresTag.clientType));
        client.setOs(property.get(IAuthService.PresTag.os));
        client.setLoginTime(property.getInteger(IAuthService.PresTag.loginTime));
        client.setClientIp(property.get(IAuthService.PresTag.clientIp));
        client.setConsId(property.get(IAuthService.PresTag.consid));
        client.setDeviceId(property.get(IAuthService.PresTag.deviceId));

        return client;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof OnlineClientImpl)) {
            return false;
        }
        final OnlineClientImpl that = (OnlineClientImpl) o;
        // TextUtils.equals treats two null deviceIds as equal, which keeps this consistent with
        // hashCode mapping null to 0.
        return TextUtils.equals(deviceId, that.deviceId);
    }

    @Override
    public int hashCode() {
        // This must agree with equals: the same deviceId gives the same hash, and every client
        // without a deviceId gets 0.
        return deviceId == null ? 0 : deviceId.hashCode();
    }

    @Override
    public String getClientIp() {
        return clientIp;
    }

    @Override
    public int getClientType() {
        return clientType;
    }

    public String getConsId() {
        return consId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public int getLoginTime() {
        return loginTime;
    }

    @Override
    public String getOs() {
        return os;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setConsId(String consId) {
        this.consId = consId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLoginTime(int loginTime) {
        this.loginTime = loginTime;
    }

    public void setOs(String os) {
        this.os = os;
    }
}
