package com.oblatia.eco_youpin.model;

import java.io.Serializable;

/**
 * A video of a goods detail (slider_video, details_video): the video and its cover picture.
 */
public class DetailsVideoModel implements Serializable {

    private String video_url;
    private String cover_url;

    public String getVideo_url() {
        return video_url;
    }

    public String getCover_url() {
        return cover_url;
    }
}
