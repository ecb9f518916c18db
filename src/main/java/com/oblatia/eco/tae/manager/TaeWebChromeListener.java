package com.oblatia.eco.tae.manager;

import android.webkit.WebView;

/**
 * The page a TaeWebChromeClient shows its titles in: the page decides on a received title first,
 * then takes a title as it is or the fixed title of a page type.
 */
public interface TaeWebChromeListener {

    /** True when the page has handled the title itself. */
    boolean receivedTitle(WebView view, String title);

    void setTitle(String title);

    /** The fixed title of page type 0 (order detail), 1 (cart), 2 (order list), 3 or 4 (item). */
    String getTaeTitle(int type);

    void setTitleForType(int type);
}
