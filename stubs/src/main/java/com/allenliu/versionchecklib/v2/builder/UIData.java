package com.allenliu.versionchecklib.v2.builder;

/**
 * Stand-in for the allenliu version checker: no update is offered here.
 * <p>
 * Title, content and download URL of an update. Obfuscated: h/d title, f/b content, g download URL.
 */
public class UIData {
    private String title;
    private String content;
    private String downloadUrl;

    public static UIData create() {
        return new UIData();
    }

    public UIData h(String title) {
        this.title = title;
        return this;
    }

    public UIData f(String content) {
        this.content = content;
        return this;
    }

    public UIData g(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public String d() {
        return title;
    }

    public String b() {
        return content;
    }
}
