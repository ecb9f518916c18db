/*
 * Abstracts a web engine so callers can run script and read the page URL.
 */
package com.oblatia.framework.ui.newwebview;

public interface IWebViewDelegate {

    void evaluateJavascript(String js);

    /**
     * 返回实际的Url, H5跳转后的动态Url
     */
    String getUrl();

}
