package com.oblatia.sdk.common.download.entities;

import java.io.File;

/**
 * One thread's part of a download: the byte range from start to end, by id.
 */
public class ThreadInfo extends DLInfo {

    private static final long serialVersionUID = 1L;

    public int start;
    public int end;
    public String id;

    public ThreadInfo(File dlLocalFile, String baseUrl, String realUrl, int start, int end, String id, String ip) {
        super(dlLocalFile, baseUrl, realUrl);
        this.start = start;
        this.end = end;
        this.id = id;
        this.ip = ip;
    }
}
