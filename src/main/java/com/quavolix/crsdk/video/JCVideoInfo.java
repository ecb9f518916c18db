/*
 * Holds what JCMediaManager needs to prepare a video: the path or URL, whether it is a local file
 * (which selects the blocking prepare), request headers and the output surface.
 */
package com.quavolix.crsdk.video;

import android.view.Surface;

import java.io.Serializable;
import java.util.Map;

public class JCVideoInfo implements Serializable{
    private String url;
    private boolean localFile;
    /**
     * Used as request headers only on API 14 and later.
     */
    private Map<String, String> mapHeadData;
    private Surface surface;

    public JCVideoInfo(String url, boolean localFile, Map<String, String> mapHeadData, Surface surface) {
        this.url = url;
        this.localFile = localFile;
        this.mapHeadData = mapHeadData;
        this.surface = surface;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLocalFile() {
        return localFile;
    }

    public Map<String, String> getMapHeadData() {
        return mapHeadData;
    }

    public Surface getSurface() {
        return surface;
    }
}
