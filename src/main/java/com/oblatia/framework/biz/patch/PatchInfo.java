/*
 * Carries the download URL, app version and patch version that PatchRefreshManager uses to decide
 * whether a patch is new.
 */
package com.oblatia.framework.biz.patch;

import com.oblatia.sdk.core.LogUtils;

public class PatchInfo {

    /**
     * 资源下载地址
     */
    public String downloadUrl;

    /**
     * 当前的app版本号
     */
    public String appVersion;

    /**
     * 当前补丁的版本号
     */
    public String patchVersion;

    @Deprecated
    public PatchInfo(String patchVersion, String downloadUrl, String appVersion) {
        // This constructor never sets patchVersion, so it stays null and later maps to the key
        // "null".
        LogUtils.d("Patch","no patch version!!!");
        this.downloadUrl = downloadUrl;
        this.appVersion = appVersion;
    }

    public PatchInfo(String patchVersion, String patchReleaseVersion, String downloadUrl, String appVersion) {
        this.downloadUrl = downloadUrl;
        this.appVersion = appVersion;
        // patchVersion takes the patchReleaseVersion argument; the first argument is not stored.
        this.patchVersion = patchReleaseVersion;
    }
}
