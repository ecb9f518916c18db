/*
 * Receives the page's HTML from JavaScript through the HTMLOUT bridge that WebModule.saveHtml sets
 * up, and writes it to the file given by setFile, replacing its contents.
 */
package com.oblatia.framework.ui.webview.module;

import android.webkit.JavascriptInterface;

import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;

@Deprecated
public class WebModuleJS {

    private String mFile;
    /**
     * Does nothing when no file is set or the HTML is empty; write errors are printed, and a sink
     * that was opened is closed in the finally block.
     */
    @JavascriptInterface
    public void processHTML(String html) {
        BufferedSink bufferedSink = null;
        try {
            if(!StringUtils.isEmpty(mFile) && !StringUtils.isEmpty(html)){
                bufferedSink = Okio.buffer(Okio.sink(new File(mFile)));
                // getBytes() with no argument encodes with the platform default charset.
                bufferedSink.write(html.getBytes());
                bufferedSink.flush();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                if(null!=bufferedSink) {
                    bufferedSink.close();
                }
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }
    public void setFile(String mFile){
        this.mFile = mFile;
    }
}
