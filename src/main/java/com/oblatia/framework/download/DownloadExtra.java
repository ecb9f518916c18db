package com.oblatia.framework.download;

import java.io.Serializable;

/**
 * What a web page's download carries for the page (DownloadConfig.object): its type, the page url
 * it started from, whether it is the page's latest apk download and whether the page is an apk
 * download page (arg2).
 */
public class DownloadExtra implements Serializable {
    public int type;
    public String originUrl;
    public boolean isLastApk;
    public boolean arg2;
}
