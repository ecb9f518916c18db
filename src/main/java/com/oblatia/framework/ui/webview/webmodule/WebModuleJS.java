package com.oblatia.framework.ui.webview.webmodule;

import android.webkit.JavascriptInterface;

import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;

/**
 * The "local_obj" bridge of a template page: WebModule.saveHtml has the page hand its rendered
 * HTML to showSource, which keeps it beside the template as its "-cache.html" copy; the next
 * WebHtmlModule.requestWebModuleHtml of that template loads the copy first.
 */
public class WebModuleJS {

    private final WebHtmlModule mHtmlModule;

    public WebModuleJS(WebHtmlModule htmlModule) {
        mHtmlModule = htmlModule;
    }

    /** Writes nothing until the module has read a template, or when the page gives no HTML. */
    @JavascriptInterface
    public void showSource(String html) {
        String path = mHtmlModule == null ? null : mHtmlModule.getCurrentHtmlDataPath();
        if (StringUtils.isEmpty(path) || StringUtils.isEmpty(html)) {
            return;
        }
        BufferedSink sink = null;
        try {
            sink = Okio.buffer(Okio.sink(new File(path + "-cache.html")));
            sink.writeUtf8(html);
            sink.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (sink != null) {
                    sink.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
