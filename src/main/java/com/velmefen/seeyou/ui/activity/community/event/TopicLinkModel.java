package com.velmefen.seeyou.ui.activity.community.event;

import java.io.Serializable;

/**
 * The link a topic carries under its content: a uri to open (or an error to show instead), its
 * text and icon; type 1 shows it with a cover image and tips (tips_style not 0).
 */
public class TopicLinkModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public String uri;
    public String error;
    public String text;
    public String icon;
    public String tips;
    public int tips_style;
}
