/*
 * Decides from remote config whether the running device is on a block list, using Build.MODEL,
 * Build.MANUFACTURER and Build.VERSION.SDK_INT. isForbiddenDevice reads five keys from the config
 * center. It widens the model and manufacturer lists with built-in defaults through
 * mergeConfigValues, and checks SDK levels with isSdkVersionListed. A device is blocked if its SDK
 * level is disabled outright, if its manufacturer is disabled outright, or if its model and
 * manufacturer both match (plus its SDK level when a version list is set). No state is kept, so
 * every call reads the config afresh.
 */
package com.velmefen.seeyou.ui.activity.community.util;

import android.os.Build;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK;
import com.oblatia.sdk.core.StringUtils;

public class CheckPhoneModelUtils {
    private static final String FORBIDDEN_SDK_MODULE = "forbiddentecentsdk";
    private static final String CONFIG_GROUP= "apptech";

    /**
     * Returns baseValue when addValue is empty. Otherwise it appends addValue after a comma,
     * unless addValue already contains baseValue, in which case addValue alone is used: base
     * "HONOR" with add "OPPO" gives "HONOR,OPPO", while add "HONOR,OPPO" is kept as is.
     */
    private static String mergeConfigValues(String baseValue,String addValue){
        String list = baseValue;
        if (!StringUtils.isEmpty(addValue)) {
            if(StringUtils.isNotEmpty(addValue) && !addValue.contains(baseValue)){
                list=list+","+addValue;
            }else{
                list=addValue;
            }
        }
        return list;
    }
    private static boolean isSdkVersionListed(String sdkVersionList) {
        int currentSdkInt = Build.VERSION.SDK_INT;
        if (!StringUtils.isNotEmpty(sdkVersionList)) {
            return false;
        }
        // Entries are compared exactly with SDK_INT written as text, with no trimming, so "29,30"
        // matches level 30 but "29, 30" does not.
        String[] split = sdkVersionList.split(",");
        if (split == null || split.length <= 0) {
            return false;
        }
        for (String version : split) {
            if (version.equals(currentSdkInt + "")) {
                return true;
            }
        }
        return false;
    }
    public static boolean isForbiddenDevice(){
        String model = Build.MODEL;
        String manufacturer =Build.MANUFACTURER;
        String dictModel = ConfigCenterSDK.getSharedInstance().getString(QuavolixFramework.getContext(), CONFIG_GROUP, FORBIDDEN_SDK_MODULE, "model");
        String dictManufacturer = ConfigCenterSDK.getSharedInstance().getString(QuavolixFramework.getContext(), CONFIG_GROUP, FORBIDDEN_SDK_MODULE, "manufacturer");
        String dictVersion = ConfigCenterSDK.getSharedInstance().getString(QuavolixFramework.getContext(), CONFIG_GROUP, FORBIDDEN_SDK_MODULE, "version");
        String dictDisableVersion = ConfigCenterSDK.getSharedInstance().getString(QuavolixFramework.getContext(), CONFIG_GROUP, FORBIDDEN_SDK_MODULE, "disable_version");
        String dictDisableManufacturer = ConfigCenterSDK.getSharedInstance().getString(QuavolixFramework.getContext(), CONFIG_GROUP, FORBIDDEN_SDK_MODULE, "disable_manufacturer");
        dictModel = mergeConfigValues("ALI-AN00",dictModel);
        dictManufacturer = mergeConfigValues("HONOR",dictManufacturer);
        boolean isBlackVersion = false;
        boolean isBlackManufacturer = false;
        boolean isBlack = false;
        // 优先判断是否禁用该版本 不区分手机
        if (StringUtils.isNotEmpty(dictDisableVersion) && isSdkVersionListed(dictDisableVersion)) {
            isBlackVersion = true;
        }
        if (StringUtils.isNotEmpty(dictDisableManufacturer) && dictDisableManufacturer.contains(manufacturer)){
            isBlackManufacturer = true;
        }
        if (StringUtils.isNotEmpty(dictVersion)) {
            // contains tests for a substring of the joined list, not for a whole entry, and the
            // match is case-sensitive.
            if (dictModel.contains(model) && dictManufacturer.contains(manufacturer) && isSdkVersionListed(dictVersion)){
                isBlack = true;
            }
        }else {
            if (dictModel.contains(model) && dictManufacturer.contains(manufacturer)){
                isBlack = true;
            }
        }
        return isBlackVersion || isBlackManufacturer || isBlack;
    }
}
