package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * Popup picture of the video channel; rule decides how often it shows.
 */
public class VideoChannelPopupModel implements Serializable {
    public int rule;
    public String pict_url;
}
