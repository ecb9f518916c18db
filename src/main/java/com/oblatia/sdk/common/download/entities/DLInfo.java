package com.oblatia.sdk.common.download.entities;

import java.io.File;
import java.io.Serializable;

/**
 * A download: where it goes, the URL it was asked for, the URL it is fetched from, and the IP to
 * reach that host by, if one is known.
 */
public class DLInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public File dlLocalFile;
    public String baseUrl;
    public String realUrl;
    public String ip;

    public DLInfo(File dlLocalFile, String baseUrl, String realUrl) {
        this.dlLocalFile = dlLocalFile;
        this.baseUrl = baseUrl;
        this.realUrl = realUrl;
    }
}
