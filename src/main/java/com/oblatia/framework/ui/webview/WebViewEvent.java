package com.oblatia.framework.ui.webview;

/**
 * Posted on the EventBus to the open web pages. type says what to do: 3 go back twice, 4 reload
 * (the original url, or reloadUrl), 8 close, 12 reload, 14 answer a waiting JS call (jsName,
 * info), 16 call a JS listener (jsName, info), 17 listen for shares, 18 and 19 a news topic push
 * (attr_id, attr_text). Only the top page answers when isNeedTop is set.
 */
public class WebViewEvent {

    public int type;
    public String jsName;
    public String info;
    public String attr_id;
    public String attr_text;
    public String extra;
    public boolean isNeedTop;
    private String reloadUrl;
    private boolean reloadOriginUrl;

    public WebViewEvent(int type) {
        this.type = type;
    }

    public WebViewEvent(int type, String attrId, String attrText) {
        this.type = type;
        this.attr_id = attrId;
        this.attr_text = attrText;
    }

    public WebViewEvent(int type, String jsName, String info, String extra) {
        this.type = type;
        this.jsName = jsName;
        this.info = info;
        this.extra = extra;
    }

    public String getReloadUrl() {
        return reloadUrl;
    }

    public void setReloadUrl(String reloadUrl) {
        this.reloadUrl = reloadUrl;
    }

    public boolean isReloadOriginUrl() {
        return reloadOriginUrl;
    }

    public void setReloadOriginUrl(boolean reloadOriginUrl) {
        this.reloadOriginUrl = reloadOriginUrl;
    }
}
