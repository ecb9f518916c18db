// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the host's title-bar icons (drawable ids) for
// the human-service, evaluation and quit buttons (0 keeps the SDK's own icon), and its text colour.
package com.qiyukf.unicorn.api.customization.title_bar;

public class TitleBarConfig {
    public int titleBarRightHumanBtnBack;
    public int titleBarRightEvaluatorBtnBack;
    public int titleBarRightQuitBtnBack;
    /** Colour of the title-bar menu texts; 0 keeps the SDK's. */
    public int titleBarRightTextColor;
}
