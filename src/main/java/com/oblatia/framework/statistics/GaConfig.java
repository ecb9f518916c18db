/*
 * Holds GA reporting settings: per-instance flags, a type and an upload interval, plus class-wide
 * lists of excluded activity names and excluded request paths. The static block seeds six fixed
 * activity names, the page name from ChannelUtil and three paths. shouldReport returns true only
 * when filterEnabled is true and the exact path is not in excludedPaths.
 */
package com.oblatia.framework.statistics;

import com.oblatia.framework.util.ChannelUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GaConfig {
    public static ArrayList<String> excludedActivities = new ArrayList<>();

    public static List<String> excludedPaths = Collections.synchronizedList(new ArrayList<String>());

    static {
        excludedActivities.add("GaMainActivity");
        excludedActivities.add("SeeyouActivity");
        excludedActivities.add("WelcomeActivity");
        excludedActivities.add("MainActivity");
        excludedActivities.add("LiveActivity");
        excludedActivities.add("QuavolixFlutterActivity");
        excludedActivities.add(ChannelUtil.getPageName());

        excludedPaths.add("/bi_information");
        excludedPaths.add("/bi_active");
        excludedPaths.add("/hello_chick");
    }

    /**
     * Adds a leading slash when missing, so "bi_x" and "/bi_x" become one entry; null and
     * duplicates are ignored.
     */
    public static synchronized void addExcludedPath(String path) {
        if (path == null)
            return;
        if (!path.startsWith("/"))
            path = "/" + path;
        if (!excludedPaths.contains(path))
            excludedPaths.add(path);
    }

    /**
     * 是否开启ga
     */
    public boolean enabled = true;

    /**
     * 上传时间间隔
     */
    public long uploadIntervalMillis = 20 * 1000;//20s上传一次

    /**
     * 是否启动过滤
     */
    public boolean filterEnabled = true;
    /**
     * 实时上传，不是为批量上传
     */
    public boolean realtimeUpload = false;
    /**
     * 是否强制上传
     */
    public boolean forceUpload = false;

    /**
     * 类型，默认为 0
     */
    public int type = 0;

    /**
     * Wi-Fi details are left out of the records.
     */
    public boolean closeWifiCollect = false;


    public synchronized boolean shouldReport(String path) {
        // Matches whole strings only, so "bi_active" without the slash is not found in the list,
        // while "/bi_active" is.
        return filterEnabled && !excludedPaths.contains(path);
    }
}
