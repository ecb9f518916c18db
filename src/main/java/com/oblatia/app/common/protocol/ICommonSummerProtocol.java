package com.oblatia.app.common.protocol;

import android.content.Context;

import com.oblatia.framework.summer.ProtocolShadow;

import org.json.JSONObject;

/**
 * Door (remote switch) handling that the app module does for the framework: the auto-link colour,
 * the H5 resources door and the web view cache door. Answered by the "CommonSummerProtocol" protocol.
 */
@ProtocolShadow("CommonSummerProtocol")
public interface ICommonSummerProtocol {
    int getConvertStringAutoLinkColor();

    void handleH5ResourcesDoor(Context context, String moduleUnique, JSONObject data, boolean switchStatus);

    void handleWebViewCache(Context context, JSONObject data, boolean switchStatus);
}
