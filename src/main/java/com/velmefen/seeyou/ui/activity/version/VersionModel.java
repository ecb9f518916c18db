/*
 * Holds one update description parsed from the server JSON: shown version, release notes, download
 * URL, MD5, build number, forced flag and reminder interval. A parsing error is printed and leaves
 * the fields not yet assigned at their defaults.
 */
package com.velmefen.seeyou.ui.activity.version;

import com.oblatia.app.common.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 版本升级
 *
 */
public class VersionModel implements Serializable {

    private String version;                // 对外展示的版本号
    private String whats_new;              // 更新内容
    private String download_url;           // 下载地址
    private String md5_verify;             // 文件校验
    private String build_v;                // buildNumber
    /**
     * The default 2 (non-forced) remains with the no-argument constructor or when parsing fails
     * before this field.
     */
    private int is_forced = 2;             // 是否强制升级
    /**
     * Passed to shouldShowDialog as the minimum gap between non-forced reminders.
     */
    private int interval_time;             // 升级提醒间隔时间

    public static final int FORCED_UPDATE_VERSION =1;  //强制更新
    public static final int NO_FORCED_UPDATE_VERSION = 2; //非强制更新

    public VersionModel() {
    }

    public VersionModel(String source) {
        try {
            // Fields are assigned in order, so an exception keeps the values parsed before it.
            JSONObject jsonObject = new JSONObject(source);
            version = StringUtil.optStringNotNull(jsonObject, "version");
            whats_new = StringUtil.optStringNotNull(jsonObject, "whats_new");
            download_url = StringUtil.optStringNotNull(jsonObject, "download_url");
            md5_verify = StringUtil.optStringNotNull(jsonObject, "md5_verify");
            build_v = StringUtil.optStringNotNull(jsonObject, "build_v");
            is_forced = StringUtil.optInteger(jsonObject, "is_forced");
            interval_time = StringUtil.optInteger(jsonObject, "interval_time");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getBuild_v() {
        return build_v;
    }

    public String getDownload_url() {
        return download_url;
    }

    public int getInterval_time() {
        return interval_time;
    }

    public int getIs_forced() {
        return is_forced;
    }

    public String getMd5_verify() {
        return md5_verify;
    }

    public String getVersion() {
        return version;
    }

    public String getWhats_new() {
        return whats_new;
    }

    /**
     * 是否是强制更新版本
     * @return
     */
    public boolean isForcedUpdateVersion() {
        // Only exactly 1 counts as forced; 2, 0 or any other value is treated as non-forced.
        return is_forced == FORCED_UPDATE_VERSION;
    }

    public boolean isSuccess() {
        // Usable only when both the download URL and the version string are non-empty.
        return !StringUtil.isEmptyString(download_url) && !StringUtil.isEmptyString(version);
    }

    /**
     * Updates only the four text fields and leaves build_v, is_forced and interval_time unchanged.
     */
    public void parseVersionExplainModel(String source) {
        try {
            JSONObject jsonObject = new JSONObject(source);
            version = StringUtil.optStringNotNull(jsonObject, "version");
            whats_new = StringUtil.optStringNotNull(jsonObject, "whats_new");
            download_url = StringUtil.optStringNotNull(jsonObject, "download_url");
            md5_verify = StringUtil.optStringNotNull(jsonObject, "md5_verify");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setBuild_v(String build_v) {
        this.build_v = build_v;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setInterval_time(int interval_time) {
        this.interval_time = interval_time;
    }

    public void setIs_forced(int is_forced) {
        this.is_forced = is_forced;
    }

    public void setMd5_verify(String md5_verify) {
        this.md5_verify = md5_verify;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWhats_new(String whats_new) {
        this.whats_new = whats_new;
    }
}
