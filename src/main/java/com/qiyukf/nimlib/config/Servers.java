/*
 * Resolves server endpoints for lookup, link connection and file upload and download. Each static
 * getter prefers addresses configured in BaseSdk and otherwise uses a built-in default or the
 * compiled-in server environment. Addresses are read again on every call, so configuration changes
 * apply to the next lookup.
 */
package com.qiyukf.nimlib.config;

import android.text.TextUtils;

import com.qiyukf.basesdk.BaseSdk;
import com.qiyukf.nimlib.SDKCache;

public class Servers {

    public static final String DEFAULT_LINK = "link.im-provider.example:8080"; // 默认link_ip+端口

    public static final String DEFAULT_LINK_TEST = "test.im-provider.example:8000"; // 默认link测试服务器地址
    // 预发布环境link服务器地址
    public static final String DEFAULT_LINK_PRE = "203.0.113.10:8080";
    public static final String NOS_UPLOAD = "upload.cdn-provider.example"; // 上传地址
    public static final String LBS = "https://lbs.im-provider.example/lbs/conf.jsp"; // 默认lbs服务器地址
    public static final String LBS_TEST = "http://test.im-provider.example/lbs/conf"; // 测试服务器地址
    // 预发布环境lbs服务器地址
    public static final String LBS_PRE = "http://203.0.113.20/lbsrc/conf.jsp";
    // SSL加密的NOS安全代理地址
    private static final String NOS_LBS = "https://proxy.cdn-provider.example/lbs";


    // 默认lbs服务器地址
    public static final String getLBS() {
        // Whether SDKCache holds addresses decides the branch, but the returned value is then read
        // from BaseSdk's address set.
        if (SDKCache.getAddresses() != null) {
            return BaseSdk.getAddresses().lbs;
        }
        return ServerEnvs.SERVER.getLbsAddress();
    }

    public static final String getLink() {
        if (SDKCache.getAddresses() != null) {
            return BaseSdk.getAddresses().defaultLink;
        }
        return ServerEnvs.SERVER.getLinkAddress();
    }

    public static final String getNosUpload() {
        String address = BaseSdk.getAddresses() == null ? null : BaseSdk.getAddresses().nosUpload;
        // A null or empty configured value both fall back to the constant, so an unset nosUpload
        // yields NOS_UPLOAD.
        return TextUtils.isEmpty(address) ? NOS_UPLOAD : address;
    }

    public static final String getNosAccess() {
        String address = null;
        return TextUtils.isEmpty(address) ? null : address;
    }

    public static final String getNosDown() {
        String address = BaseSdk.getAddresses() == null ? null : BaseSdk.getAddresses().nosDownload;
        return TextUtils.isEmpty(address) ? "download.storage-provider.example" : address;
    }

    public static final String getNosLbs() {
        String address = BaseSdk.getAddresses() == null ? null : BaseSdk.getAddresses().lbs;
        // Reuses the general lbs address for storage lookups when it is set; only a missing or
        // empty one selects the SSL proxy default.
        return TextUtils.isEmpty(address) ? NOS_LBS : address;
    }

}
