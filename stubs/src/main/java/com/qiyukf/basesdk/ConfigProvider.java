// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): what the SDK's host hands BaseSdk.init: the app
// key, the server addresses, upload tokens and thumbnail size.
package com.qiyukf.basesdk;

import com.qiyukf.basesdk.sdk.ServerAddresses;

public interface ConfigProvider {
    void fetchTokens(int count);

    String getAppKey();

    ServerAddresses getAddresses();

    int getThumbnailSize();

    String getNosUpload();

    String getNosDown();

    String getNosLbs();
}
