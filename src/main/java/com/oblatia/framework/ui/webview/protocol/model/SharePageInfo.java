package com.oblatia.framework.ui.webview.protocol.model;

import java.io.Serializable;

/**
 * What a web page opened by a route asks its share button to share.
 */
public class SharePageInfo implements Serializable {
    public String title;
    public String content;
    public String fromURL;
    public String imageURL;
}
