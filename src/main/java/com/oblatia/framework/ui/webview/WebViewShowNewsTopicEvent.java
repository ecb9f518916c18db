package com.oblatia.framework.ui.webview;

import android.app.Activity;

/**
 * Posted when a web page asks to open the topic of an article (its id and text) over activity.
 */
public class WebViewShowNewsTopicEvent {
    public final Activity activity;
    public final int attrId;
    public final String attrText;

    public WebViewShowNewsTopicEvent(Activity activity, int attrId, String attrText) {
        this.activity = activity;
        this.attrId = attrId;
        this.attrText = attrText;
    }
}
