// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the client of the SDK's own HTTP server. That
// server is not rebuilt and has nothing for this device, so every question is answered with
// nothing (null), as the SDK's client does when its request fails.
package com.qiyukf.unicorn.protocol;

import com.qiyukf.unicorn.model.CompanySettingResponse;

public final class YSFClient {
    private YSFClient() {
    }

    /** The company's UI settings; none here (see above). */
    public static CompanySettingResponse getCompanySetting() {
        return null;
    }
}
