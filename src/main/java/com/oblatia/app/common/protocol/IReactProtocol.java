package com.oblatia.app.common.protocol;

import android.content.Context;
import android.content.Intent;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * The React Native host as the other modules see it: link checks, RN screen intents, preloading and
 * the RN link config. Answered by the "QuavolixReactProtocol" protocol.
 */
@ProtocolShadow("QuavolixReactProtocol")
public interface IReactProtocol {
    boolean checkReactLinks(String url, String localBundle);

    Intent getRNIntent(Context context, String url, String title);

    void handleRNPreload(String url, String localBundle);

    void handleReactLinks(String nativeConfig, boolean delete);

    Intent getRNIntent(Context context, String source, String url, String moduleName, String params, String title,
                       boolean showLoadingView, boolean cool, String navBarStyle, String localBundle);
}
