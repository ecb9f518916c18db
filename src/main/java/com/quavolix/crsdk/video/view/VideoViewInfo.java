package com.quavolix.crsdk.video.view;

import java.io.Serializable;

/**
 * What an ad video view shows: its cover picture, the video, its length and size as text, its
 * title and the title shown when it has played to the end.
 */
public class VideoViewInfo implements Serializable {
    public final String imageUrl;
    public final String videoUrl;
    public final String totalTimeStr;
    public String title;
    public final String finishTitle;
    public final String totalSizeStr;

    public VideoViewInfo(String imageUrl, String videoUrl, String totalTimeStr, String title, String finishTitle, String totalSizeStr) {
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
        this.totalTimeStr = totalTimeStr;
        this.title = title;
        this.finishTitle = finishTitle;
        this.totalSizeStr = totalSizeStr;
    }
}
