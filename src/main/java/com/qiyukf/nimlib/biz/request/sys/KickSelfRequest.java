/*
 * Builds a request for service 2, command 8 that carries one device id wrapped in a list, so the
 * packing goes through the generic collection writer.
 */
package com.qiyukf.nimlib.biz.request.sys;

import com.qiyukf.nimlib.biz.request.Request;
import com.qiyukf.nimlib.push.packet.pack.Pack;
import com.qiyukf.nimlib.push.packet.pack.PackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 自己踢自己（断开其他端的连接） request
 */
public class KickSelfRequest extends Request {

    List<String> deviceIdList;

    /**
     * @param deviceId 要断开的设备id
     */
    public KickSelfRequest(String deviceId) {
        // A capacity of 1 matches the single id added here.
        deviceIdList = new ArrayList<>(1);
        deviceIdList.add(deviceId);
    }

    @Override
    public Pack packRequest() {
        Pack pack = new Pack();
        PackHelper.packCollection(pack, deviceIdList);
        return pack;
    }

    @Override
    public byte getCommandId() {
        return 8;
    }

    @Override
    public byte getServiceId() {
        return 2;
    }
}
