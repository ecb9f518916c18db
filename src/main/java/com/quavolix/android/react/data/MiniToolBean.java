package com.quavolix.android.react.data;

import java.util.ArrayList;

/**
 * How a mini tool page dresses its React screen (the "miniTool" JSON of its link): immersive mode,
 * the top bar, and the entries of its "more" menu.
 */
public class MiniToolBean {
    /** "1" lays the page under the status bar. */
    public String immersive;
    public TopBar topBar;
    /** Titles of the "more" menu; an empty menu greys the button out. */
    public ArrayList<String> more;

    public static class TopBar {
        public String toolTitle;
        /** A colour such as "#333333". */
        public String titleColor;
        /** "1" is the light-on-dark bar. */
        public String style;
        public String backgroundColor;
        /** Icon of the home-screen shortcut. */
        public String shortcutIcon;
    }
}
