package com.oblatia.framework.ui.webview;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The tool bar of a mini-tool web page, as the page's protocol call describes it; handed to
 * WebViewFragment in its arguments.
 */
public class WebViewToolParams implements Serializable {
    public boolean isFullScreen;
    public String toolTitle;
    public String closeKeyboard;
    public String shortcutIcon;
    /** The right buttons, one name each. */
    public ArrayList<String> mores;
    public int toolRightButtonStyle;
    public int toolBackgroundColor;
    public int titleColor;
}
