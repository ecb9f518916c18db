package com.alibaba.alibcprotocol.param;

import java.util.Map;

/** Stand-in for the Alibaba Baichuan trade SDK 5.x (alibc*): pages open in the app's own WebView; no Taobao login happens. */
public class AlibcTaokeParams {
    public String pid;
    public String unionId;
    public String subPid;
    public String materialSourceUrl;
    public Map<String, String> extParams;

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
        this.pid = pid;
        this.unionId = unionId;
        this.subPid = subPid;
    }
}
