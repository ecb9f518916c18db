// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the host's look for the message list; a size
// of 0 or less, or a colour of 0, keeps the SDK's own.
package com.qiyukf.unicorn.api;

public class UICustomization {
    /** Text size (sp) of the centred tips in the message list. */
    public float tipsTextSize;
    public int tipsTextColor;
    /** Drawable ids of the bubbles of received (left) and sent (right) messages; 0 keeps the SDK's. */
    public int msgItemBackgroundLeft;
    public int msgItemBackgroundRight;
    /** 1: a dark title bar (light icons on it). */
    public int titleBarStyle;
}
