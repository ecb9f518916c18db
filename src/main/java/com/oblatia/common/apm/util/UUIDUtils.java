/*
 * Gives a per-install identifier that is built once and then reused: getUuid returns the value
 * stored under "uuid" through SPUtils and, when that is empty, builds one from device data and
 * stores it before returning.
 */
package com.oblatia.common.apm.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.oblatia.sdk.core.RandomUtils;

import java.util.UUID;

public class UUIDUtils {
    private static String generateUuid(Context context) {
        String androidId = DeviceUtils.getAndroidId(context);
        // androidId某些手机上没有这个值导致uuid相同，随机一个
        if ("9774d56d682e549c".equals(androidId)) {
            int randomInt1 = RandomUtils.nextInt();
            int randomInt2 = RandomUtils.nextInt();
            int randomInt3 = RandomUtils.nextInt();
            androidId = Integer.toHexString(randomInt1) + Integer.toHexString(randomInt2) + Integer.toHexString(randomInt3);
        }

        // Each hashCode is an int widened to long, so the UUID's high half comes from the Android
        // ID and its low half from the device info, each sign-extended from 32 bits.
        long id1 = androidId.hashCode();
        long id2 = DeviceUtils.getDeviceInfo().hashCode();
        return new UUID(id1, id2).toString();
    }

    public static String getUuid(Context context) {
        String uuid = readSavedUuid(context);
        if(TextUtils.isEmpty(uuid)) {
            uuid = generateUuid(context);
            saveUuid(context, uuid);
        }
        return uuid;
    }

    @Nullable
    private static String readSavedUuid(Context context) {
        return (String) SPUtils.get(context, "uuid", "");
    }

    private static void saveUuid(Context context, String uuid) {
        SPUtils.put(context,"uuid", uuid);
    }
}
