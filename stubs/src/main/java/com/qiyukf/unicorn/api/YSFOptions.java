// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the options a host starts the SDK with; a
// null part means that part is not customised.
package com.qiyukf.unicorn.api;

import com.qiyukf.unicorn.api.customization.title_bar.TitleBarConfig;

public class YSFOptions {
    public TitleBarConfig titleBarConfig;
    public UICustomization uiCustomization;
}
