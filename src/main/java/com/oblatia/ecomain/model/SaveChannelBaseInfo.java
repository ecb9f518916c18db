package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * Head of the money-saving channel: title, slogan, two course entries (the first may be a video)
 * and the footer text.
 */
public class SaveChannelBaseInfo implements Serializable {
    public String title;
    public String bottom_tip;
    public String slogan_url;
    public String slogan_redirect_url;
    public String course1_url;
    public String course1_video_url;
    public String course1_redirect_url;
    public String course2_url;
    public String course2_redirect_url;
}
