package com.oblatia.framework.download;

/**
 * What a web page attaches to a download it starts (in {@link DownloadConfig#object}): the kind,
 * the page it came from, whether it is an app, and whether it is the page's latest app download.
 */
public class DownloadExtra {
    public int type;
    public String originUrl;
    public boolean arg2;
    public boolean isLastApk = true;
}
