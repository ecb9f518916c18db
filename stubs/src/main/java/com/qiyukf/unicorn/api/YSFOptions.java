// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the options a host starts the SDK with; a
// null part means that part is not customised.
package com.qiyukf.unicorn.api;

import com.qiyukf.unicorn.api.customization.title_bar.TitleBarConfig;

public class YSFOptions {
    public TitleBarConfig titleBarConfig;
    public UICustomization uiCustomization;
    /** How the staff-group question pops up: 0 only in the list, 1 a dialog in the middle, 2 at the bottom. */
    public int categoryDialogStyle;
}
