package com.oblatia.framework.ui.webview;

import android.widget.ImageView;

/**
 * The web page's bottom bar: its back and forward buttons work (and look it) only when the page can
 * go that way.
 */
public class WebViewBottomBarController {
    private final ImageView backView;
    private final ImageView forwardView;

    public WebViewBottomBarController(ImageView backView, ImageView forwardView) {
        this.backView = backView;
        this.forwardView = forwardView;
    }

    public void updateBottomBarState(boolean canGoBack, boolean canGoForward) {
        update(backView, canGoBack);
        update(forwardView, canGoForward);
    }

    private static void update(ImageView view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
            view.setAlpha(enabled ? 1f : 0.3f);
        }
    }
}
